/*
 * Covers the topic page that loads its topic in one answer, and the two paged topic pages whose
 * pull-to-refresh grids load further pages. The paged grids hold two header cells, so items(gv, n)
 * waits for an adapter count of n + 2. openFirstItem checks one cell's prices and the goods Intent
 * it starts. The paged test stops the server to make a page fail, then calls startShop again, so
 * the retry goes to a fresh server at a new base.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyPullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** 专题: the single-request topic page and the paged ones. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest extends ShopTest {

	@Test
	public void topicPageShowsTheTopicInOneRequest() throws Exception {
		// as a topic row of 女神说 or the splash ad opens it
		Activity a = Robolectric.buildActivity(TopicItemActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), TopicItemActivity.class).putExtra("id", "1")).setup().get();
		// The adapter is set only once the answer has been applied, so a non-null adapter means
		// the topic has arrived.
		final GridView gv = (GridView) a.findViewById(R.id.pptbiggv);
		waitFor("the topic", new Callable<Boolean>() {
			public Boolean call() {
				return gv.getAdapter() != null;
			}
		});
		assertEquals("春装上新", text(a, R.id.title));
		assertEquals("春装上新 新款女装男装一站购齐", text(a, R.id.pptnssText));
		assertEquals(View.GONE, a.findViewById(R.id.pptaixin).getVisibility());
		assertEquals(12, gv.getAdapter().getCount());
		openFirstItem(a, gv, 0);

		// close only finishes; without goHome nothing else is started.
		a.findViewById(R.id.close).performClick();
		assertTrue(a.isFinishing());

		a = Robolectric.buildActivity(TopicItemActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				TopicItemActivity.class).putExtra("id", "1").putExtra("goHome", true)).setup().get();
		// With goHome true, back also starts home before finishing.
		a.onBackPressed();
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());

		// left before the topic has come: its answer is dropped
		Robolectric.buildActivity(TopicItemActivity.class, a.getIntent()).create().destroy();
		// The destroyed page's request may still be answered. Idling the looper for its answer
		// passes as long as handling it throws nothing.
		answersInFlight();
	}

	@Test
	public void topicTileOpensThePagedTopic() throws Exception {
		Category11Activity tiles = Robolectric.buildActivity(Category11Activity.class).setup().get();
		tiles.findViewById(R.id.iv1).performClick();
		Intent next = shadowOf(tiles).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(TopicItemActivity2.class, next).setup().get();
		MyPullToRefreshGridView ptr = (MyPullToRefreshGridView) a.findViewById(R.id.gv);
		// The tile's Intent opens a first page of 6 items, which is a count of 8 with the header
		// cells.
		items(ptr.getRefreshableView(), 6);
		assertEquals("9.9分会场", text(a, R.id.tvTitle));
		assertEquals("9.9分会场 双119.9分会场", text(a, R.id.pptnssText));
	}

	@Test
	public void pagedTopicTakesTheNextPagesFromItemLists() throws Exception {
		// as a home ad (with title) or a Double-11 tab (without) opens it
		for (Class<? extends Activity> c : new Class[] { TopicItemActivity2.class, TopicItemActivityNoTitle2.class }) {
			Activity a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)
					.putExtra("id", "1")).setup().get();
			MyPullToRefreshGridView ptr = (MyPullToRefreshGridView) a.findViewById(R.id.gv);
			GridView gv = ptr.getRefreshableView();
			items(gv, 10);
			assertEquals("春装上新 新款女装男装一站购齐", text(a, R.id.pptnssText));
			// the network drops and page 2 fails; once it is back, the next pull brings page 2
			server.stop();
			// With the server stopped, the page-2 request fails and shows the network-error toast.
			BrandTest.pull(ptr, true);
			networkFailed();
			// startShop resets the app statics, starts a new server and moves the URI endpoints to
			// it. The @After stop then applies to this new server.
			startShop();
			BrandTest.pull(ptr, true);
			items(gv, 12);
			// At 12 items no third page is asked for. Half a second of looper time confirms the
			// count stays 12.
			BrandTest.pull(ptr, true); // no third page: nothing asked
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			items(gv, 12);
			// This pull is expected to reload from page 1, which brings the count back to 10.
			BrandTest.pull(ptr, false);
			items(gv, 10);
			// Position 2 is the first item, because positions 0 and 1 are the header cells.
			openFirstItem(a, gv, 2); // after the header row's two cells

			// Only the titled page has llBack; the other is closed with back.
			if (c == TopicItemActivity2.class) {
				a.findViewById(R.id.llBack).performClick();
			} else {
				a.onBackPressed();
			}
			assertTrue(a.isFinishing());
		}
	}

	/** The first item of topic 1 (item 7, highest ordid first) opens its goods page. */
	private void openFirstItem(Activity a, GridView gv, int position) {
		View cell = gv.getAdapter().getView(position, null, gv);
		assertEquals("¥129", ((TextView) cell.findViewById(R.id.money)).getText().toString());
		assertEquals("¥387", ((TextView) cell.findViewById(R.id.badmoney)).getText().toString());
		cell.findViewById(R.id.goodimg).performClick();
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		// The url extra is built from the server base plus the item path for id 7.
		assertEquals(server.base() + "/page/item?id=7", goods.getStringExtra("url"));
		assertEquals("仅售129元\n纯棉衬衫", goods.getStringExtra("content"));
	}

	/** Waits for n items below the header row (two cells). */
	private void items(final GridView gv, final int n) throws Exception {
		waitFor(n + " items", new Callable<Boolean>() {
			public Boolean call() {
				// Equality is exact, so a count above n + 2 keeps waiting until waitFor fails at
				// 10 s.
				return gv.getAdapter().getCount() == n + 2;
			}
		});
		// One more idle runs any work that was posted after the adapter changed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
