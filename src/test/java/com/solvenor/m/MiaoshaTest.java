/*
 * Covers JinrimiaoshaActivity's three adapter views and MinriYuGaoActivity's preview grid. miaosha
 * builds the screen the way the home button starts it and waits until today's list, tomorrow's
 * list and the hot list hold 7, 3 and 6 entries. tap clicks a position, expects a
 * GoodsDetailActivity intent and returns its content extra, which joins price and title. The
 * preview test reuses NineNineTest's static grid helpers, and the last test checks that a screen
 * destroyed while a request is out neither crashes nor keeps receiving FavorEvent posts.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solvenor.m.event.FavorEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

/** 今日秒杀 (today's, tomorrow's and hot lists) and 明日预告. */
@RunWith(RobolectricTestRunner.class)
public class MiaoshaTest extends ShopTest {

	private JinrimiaoshaActivity miaosha() throws Exception {
		// MainPageActivity4's 今日秒杀 button starts it without extras
		final JinrimiaoshaActivity a = Robolectric.buildActivity(JinrimiaoshaActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JinrimiaoshaActivity.class)).setup().get();
		waitFor("three lists", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(a, R.id.today) == 7 && count(a, R.id.tomorrow) == 3 && count(a, R.id.biggv) == 6;
			}
		});
		return a;
	}

	private static int count(JinrimiaoshaActivity a, int id) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		// An adapter view has no adapter until its list arrives, so count returns 0 then instead
		// of failing.
		return v.getAdapter() == null ? 0 : v.getCount();
	}

	private static String tap(JinrimiaoshaActivity a, int id, int position) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		// performItemClick with a null view calls the item click listener directly for that
		// position and id.
		v.performItemClick(null, position, position);
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		return goods.getStringExtra("content");
	}

	@Test
	public void listsOpenGoodsPagesAndTheDialogCloses() throws Exception {
		JinrimiaoshaActivity a = miaosha();
		assertEquals("今日秒杀", ((TextView) a.findViewById(R.id.title)).getText().toString());
		// Runs 100 ms of main-looper work, so the rows are drawn and their posted event is
		// handled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// the lists' last rows, once drawn, post the FavorEvent that closes the progress dialog
		assertFalse(a.progressDialog.isShowing());
		assertEquals("仅售19.9元\n针织开衫", tap(a, R.id.today, 0));
		assertEquals("仅售39元\n高腰半身裙", tap(a, R.id.tomorrow, 0));
		assertEquals("仅售15.8元\n纸尿裤", tap(a, R.id.biggv, 0));
	}

	@Test
	public void titleBarRefreshReloads() throws Exception {
		JinrimiaoshaActivity a = miaosha();
		// One item/miaosha request so far, from creation; the refresh must add a second.
		assertEquals(1, server.asked("item/miaosha").size());
		a.findViewById(R.id.title_refresh).performClick();
		// Idles first so the work the click posted gets to start the request.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor("second request", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.asked("item/miaosha").size() == 2;
			}
		});
	}

	@Test
	public void tomorrowPreviewShowsDateListAndNotOnSale() throws Exception {
		// MainPageActivity4's 明日预告 button: the ad's key and name
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MinriYuGaoActivity.class);
		i.putExtra("key", "is_tomorrow");
		i.putExtra("title", "明日预告");
		MinriYuGaoActivity a = Robolectric.buildActivity(MinriYuGaoActivity.class, i).setup().get();
		PullToRefreshGridView grid = NineNineTest.grid(a);
		waitFor("tomorrow's items", NineNineTest.count(grid, 3));
		assertEquals("明日预告", ((TextView) a.findViewById(R.id.title)).getText().toString());
		// Tomorrow's date from the real clock plus 86,400,000 ms, in the screen's pattern; a run
		// on day 5 expects day 6 followed by " 10:00开抢".
		String tomorrow = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis() + 86400000L));
		assertEquals(tomorrow + " 10:00开抢", ((TextView) a.findViewById(R.id.timetxt)).getText().toString());
		assertEquals("黑巧克力", NineNineTest.title(grid, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		grid.getRefreshableView().getChildAt(0).findViewById(R.id.goodimg).performClick();
		// Tomorrow's goods are not on sale yet, so tapping an image toasts instead of opening a
		// goods page.
		assertEquals("开抢时间未到，请稍后光临", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingBeforeAnswerCrashesNothingAndEndsEvents() throws Exception {
		ActivityController<JinrimiaoshaActivity> c = Robolectric.buildActivity(JinrimiaoshaActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JinrimiaoshaActivity.class)).setup();
		// refresh, then back before the answer is taken in
		c.get().findViewById(R.id.title_refresh).performClick();
		// A real sleep lets the request go out, and the screen is destroyed before the main looper
		// handles the answer.
		Thread.sleep(500);
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// Two requests: the one from creation and the one from the refresh.
		assertEquals(2, server.asked("item/miaosha").size());
		// the destroyed screen is no longer called: a call would throw on the null dialog
		c.get().progressDialog = null;
		// Posting under my_tag with the dialog nulled passes only if the destroyed screen no
		// longer receives the event.
		EventBus.getDefault().post(new FavorEvent(), "my_tag");
	}
}
