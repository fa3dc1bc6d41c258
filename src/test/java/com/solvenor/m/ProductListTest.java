/*
 * Exercises the product-list screens (MenuGridItemActivity, MenuGridItemActivityNoTitle and
 * JinriShangxinActivity) against the fake server. Each test starts a screen from an intent, waits
 * for its grid to fill, then reads the last item/lists request the screen sent to see which
 * keyword, key, order, page or category it asked for. The grid helpers come from NineNineTest, so
 * the same scroll-to-end and pull-up paging drives every screen. Paging tests also count requests
 * to prove a screen stops asking once the last page is in. The failure tests stop the server to
 * check that a failed page is asked for again and that a failure arriving after the screen is gone
 * passes without error.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solvenor.m.copy.persist.AdList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** The product-list screens (with and without title) and 今日上新. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest extends ShopTest {

	/**
	 * Extras come as key, value pairs in order, so the count must be even; an odd count ends with
	 * an index error on extras[k + 1].
	 */
	private static Intent list(String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MenuGridItemActivity.class);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return i;
	}

	/**
	 * Builds and sets up the activity, then waits until its grid holds exactly the given number of
	 * items; the count goes into the wait's label for failure messages.
	 */
	private <T extends Activity> T open(Class<T> c, Intent i, int items) throws Exception {
		T a = Robolectric.buildActivity(c, i).setup().get();
		waitFor(items + " items", NineNineTest.count(NineNineTest.grid(a), items));
		return a;
	}

	/**
	 * The newest item/lists request body; at least one request must have been sent, or get(-1)
	 * throws.
	 */
	private JSONObject lastAsked() {
		List<JSONObject> asked = server.asked("item/lists");
		return asked.get(asked.size() - 1);
	}

	@Test
	public void listsByKeywordOrAdKeyOpenGoodsPage() throws Exception {
		// the search box's list
		MenuGridItemActivity a = open(MenuGridItemActivity.class, list("keyword", "裙", "title", "裙"), 2);
		assertEquals("裙", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals("裙", lastAsked().getString("keyword"));
		assertEquals("雪纺连衣裙", NineNineTest.title(NineNineTest.grid(a), 0));
		// Advances the main looper 100 ms so work posted after the items arrived has run before
		// the grid's children are clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The second visible item is the one whose goods page ends in id=3.
		NineNineTest.grid(a).getRefreshableView().getChildAt(1).findViewById(R.id.goodimg).performClick();
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertTrue(goods.getStringExtra("url").endsWith("/page/item?id=3"));

		// a home-page ad of type keywords: its key wins over the words
		open(MenuGridItemActivity.class, list("keywordsearch", "坚果", "keyword", "hots", "key", "hots", "title", "爆款"), 7);
		assertEquals("hots", lastAsked().getString("key"));
		assertNull(lastAsked().getString("keyword"));
	}

	@Test
	public void listSortsAndPagesToTheLastPage() throws Exception {
		// an empty search lists everything (26 items, 3 pages), titled 列表
		final MenuGridItemActivity a = open(MenuGridItemActivity.class, list("keyword", "", "title", ""), 10);
		assertEquals("列表", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals("纯棉衬衫", NineNineTest.title(NineNineTest.grid(a), 0));
		// the list starts by ordid, so the first tap on 默认 flips it
		a.findViewById(R.id.moren).performClick();
		waitFor("ordid ascending", NineNineTest.first(a, "海苔脆片"));
		a.findViewById(R.id.zuixin).performClick();
		waitFor("newest", NineNineTest.first(a, "高腰半身裙"));
		// A second tap on the same sort reverses it, which the request shows as order_by asc.
		a.findViewById(R.id.zuixin).performClick();
		waitFor("oldest", NineNineTest.first(a, "印花T恤"));
		assertEquals("asc", lastAsked().getString("order_by"));

		PullToRefreshGridView grid = NineNineTest.grid(a);
		// Scrolling to the end and pulling up asks for the next page; page 3 is the last one.
		NineNineTest.toEnd(grid);
		NineNineTest.pull(grid, true);
		waitFor("page 2", NineNineTest.count(grid, 20));
		NineNineTest.toEnd(grid);
		NineNineTest.pull(grid, true);
		waitFor("page 3", NineNineTest.count(grid, 26));
		assertEquals(3, lastAsked().getIntValue("page"));
		// Requests so far; another pull-up past the last page must add none, even after 600 ms of
		// main-looper time.
		int asked = server.asked("item/lists").size();
		NineNineTest.toEnd(grid);
		NineNineTest.pull(grid, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(asked, server.asked("item/lists").size());
		assertEquals(26, grid.getRefreshableView().getCount());
	}

	@Test
	public void closeAndBackOpenHomeOnlyWithGoHome() throws Exception {
		MenuGridItemActivity a = Robolectric.buildActivity(MenuGridItemActivity.class, list("cateid", "1", "title", "女装"))
				.setup().get();
		a.findViewById(R.id.close).performClick();
		// Without goHome, close only finishes the screen and starts nothing.
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());

		// With goHome true, both close and back start HomeActivity; a fresh activity is built for
		// back because the first one has finished.
		Intent home = list("cateid", "1", "title", "女装").putExtra("goHome", true);
		a = Robolectric.buildActivity(MenuGridItemActivity.class, home).setup().get();
		a.findViewById(R.id.close).performClick();
		assertTrue(a.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a = Robolectric.buildActivity(MenuGridItemActivity.class, home).setup().get();
		a.onBackPressed();
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The same intent is retargeted to the no-title screen to check it honours goHome the same
		// way.
		home.setClass(RuntimeEnvironment.getApplication(), MenuGridItemActivityNoTitle.class);
		MenuGridItemActivityNoTitle n = Robolectric.buildActivity(MenuGridItemActivityNoTitle.class, home).setup().get();
		n.findViewById(R.id.close).performClick();
		assertTrue(n.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
		// goHome false set explicitly behaves like no extra: back finishes and starts nothing.
		n = Robolectric.buildActivity(MenuGridItemActivityNoTitle.class, home.putExtra("goHome", false)).setup().get();
		n.onBackPressed();
		assertTrue(n.isFinishing());
		assertNull(shadowOf(n).getNextStartedActivity());
	}

	@Test
	public void doubleElevenTabListsTheAdsCategory() throws Exception {
		// An ad of app_type cate_id whose content is 5 makes the tab list category 5.
		AdList ad = new AdList();
		ad.setApp_type("cate_id");
		ad.setContent("5");
		ad.setName("9.9会场");
		// These Config fields are static, so they are reset in finally, even if tabIntent throws,
		// to keep the double-eleven state out of later tests. The activity opens only after the
		// reset, so category 5 must reach it through the intent itself.
		Config.isDouble11 = true;
		Config.ad2 = ad;
		Intent tab;
		try {
			tab = NineNineTest.tabIntent("9.9包邮");
		} finally {
			Config.isDouble11 = false;
			Config.ad2 = null;
		}
		MenuGridItemActivityNoTitle a = open(MenuGridItemActivityNoTitle.class, tab, 5);
		assertEquals("5", lastAsked().getString("cate_id"));
		assertEquals("芒果干", NineNineTest.title(NineNineTest.grid(a), 0));
	}

	@Test
	public void newItemsSortPageAndOpenGoodsPage() throws Exception {
		// MainPageActivity4's 今日上新 button starts it without extras
		JinriShangxinActivity a = open(JinriShangxinActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JinriShangxinActivity.class), 10);
		assertEquals("今日上新", ((TextView) a.findViewById(R.id.title)).getText().toString());
		// Started with no extras, the screen asks with key is_new.
		assertEquals("is_new", lastAsked().getString("key"));
		assertEquals("儿童保温杯", NineNineTest.title(NineNineTest.grid(a), 0));
		a.findViewById(R.id.xiaoliang).performClick();
		waitFor("by sales", NineNineTest.first(a, "海苔脆片"));

		PullToRefreshGridView grid = NineNineTest.grid(a);
		NineNineTest.toEnd(grid);
		NineNineTest.pull(grid, true);
		// 15 is 10 plus 5, so page 2 is already the last page here.
		waitFor("page 2", NineNineTest.count(grid, 15));
		int asked = server.asked("item/lists").size();
		NineNineTest.toEnd(grid);
		NineNineTest.pull(grid, true);
		// Runs every pending main-looper task; the request count must stay the same.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asked, server.asked("item/lists").size());

		GridView g = grid.getRefreshableView();
		// Position 14 is the last of the 15 items; the goods intent's content joins the price line
		// and the title with a newline.
		g.performItemClick(null, 14, 14);
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("仅售4.9元\n儿童保温杯", goods.getStringExtra("content"));
	}

	/** Taps 默认 with the server down and leaves the screen before the failure comes. */
	private void failAfterLeaving(ActivityController<?> c) throws Exception {
		// The server goes down before the tap, so the sort request fails. The screen is then
		// paused, stopped and destroyed before answersInFlight delivers that failure, and the test
		// passes only if handling it on the dead screen throws nothing.
		server.stop();
		c.get().findViewById(R.id.moren).performClick();
		c.pause().stop().destroy();
		answersInFlight();
	}

	@Test
	public void listAsksAFailedPageAgainAndFailsQuietlyOnceLeft() throws Exception {
		ActivityController<MenuGridItemActivity> c = Robolectric.buildActivity(MenuGridItemActivity.class,
				list("keyword", "", "title", "")).setup();
		waitFor("page 1", NineNineTest.count(NineNineTest.grid(c.get()), 10));
		// After a failed pull and a second pull, the last request is for page 2, so the failed
		// page is asked again rather than skipped.
		NineNineTest.pullFailsThenPull(this, NineNineTest.grid(c.get()));
		assertEquals(2, lastAsked().getIntValue("page"));
		failAfterLeaving(c);
	}

	@Test
	public void newItemsAskAFailedPageAgainAndFailQuietlyOnceLeft() throws Exception {
		ActivityController<JinriShangxinActivity> c = Robolectric.buildActivity(JinriShangxinActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JinriShangxinActivity.class)).setup();
		waitFor("page 1", NineNineTest.count(NineNineTest.grid(c.get()), 10));
		NineNineTest.pullFailsThenPull(this, NineNineTest.grid(c.get()));
		assertEquals(2, lastAsked().getIntValue("page"));
		failAfterLeaving(c);
	}
}
