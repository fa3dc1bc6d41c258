/*
 * Tests NineNineActivity2, the 9.9包邮 home tab, and provides static helpers that other test classes
 * call. tabIntent takes the intent from HomeActivity's TabHost spec, so the activity starts
 * exactly as its tab does; grid, count, title, toEnd and pull then inspect and drive its
 * PullToRefreshGridView. Loads arrive asynchronously, so each step waits on a cell count or a
 * first title before asserting. server.asked reports which item/lists requests were made and with
 * which parameters.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solvenor.m.copy.persist.ItemBrandGet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The 9.9 包邮 tab: its grid, sorts, paging and the goods page. */
@RunWith(RobolectricTestRunner.class)
public class NineNineTest extends ShopTest {

	/** The intent of a home tab, as the TabHost would start it. */
	static Intent tabIntent(String tag) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Robolectric's TabHost shadow finds the spec by tag, and the TabSpec shadow yields its
		// content intent.
		return shadowOf(shadowOf(home.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	/** A finger drag on a pull-to-refresh view: down at its top, or up at its bottom (fromEnd). */
	static void pull(View v, boolean fromEnd) {
		// Starts 5 px inside the top or bottom edge and moves 30, then 200 px along dir; fromEnd
		// gives dir -1, so on a 400-px view the finger goes 395, 365, 195.
		float x = v.getWidth() / 2f;
		float y = fromEnd ? v.getHeight() - 5 : 5;
		float dir = fromEnd ? -1 : 1;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dir * 30, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dir * 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dir * 200, 0));
	}

	/** Scrolls a grid to its last cell and lays it out. */
	static void toEnd(PullToRefreshGridView grid) {
		GridView g = grid.getRefreshableView();
		// setSelection alone does not draw the grid; idling lets it scroll and lay out, so the
		// pull sees the end reached.
		g.setSelection(g.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static String title(PullToRefreshGridView grid, int position) {
		// Reads the data item, not a cell, so it also works for positions not drawn yet; the
		// adapter's items are ItemBrandGet objects.
		return ((ItemBrandGet) grid.getRefreshableView().getItemAtPosition(position)).getTitle();
	}

	static Callable<Boolean> count(final PullToRefreshGridView grid, final int n) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getRefreshableView().getCount() == n;
			}
		};
	}

	/** Pulls from the end while the server is down, then again once a new one runs, till it is asked. */
	static void pullFailsThenPull(final ShopTest t, PullToRefreshGridView grid) throws Exception {
		// The first pull goes to a stopped server; after networkFailed and startShop the second
		// pull must reach the new server, where exactly one item/lists request is awaited.
		t.server.stop();
		toEnd(grid);
		pull(grid, true);
		t.networkFailed();
		t.startShop();
		toEnd(grid);
		pull(grid, true);
		t.waitFor("a page asked", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return t.server.asked("item/lists").size() == 1;
			}
		});
	}

	private NineNineActivity2 nine() throws Exception {
		// Ten cells is the size of the first page.
		NineNineActivity2 a = Robolectric.buildActivity(NineNineActivity2.class, tabIntent("9.9包邮")).setup().get();
		waitFor("9.9 list", count(grid(a), 10));
		return a;
	}

	static PullToRefreshGridView grid(Activity a) {
		return (PullToRefreshGridView) a.findViewById(R.id.pull_refresh_grid);
	}

	@Test
	public void tabShowsBaoyouItemsAndOpensGoodsPage() throws Exception {
		NineNineActivity2 a = nine();
		// The first request is the initial load, and its key is baoyou.
		assertEquals("baoyou", server.asked("item/lists").get(0).getString("key"));
		assertEquals("儿童保温杯", title(grid(a), 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View cell = grid(a).getRefreshableView().getChildAt(0);
		assertEquals("儿童保温杯", ((TextView) cell.findViewById(R.id.goodname)).getText().toString());
		// goodimg takes the click that opens the goods page; its content extra joins price and
		// title.
		cell.findViewById(R.id.goodimg).performClick();
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertTrue(goods.getStringExtra("url").endsWith("/page/item?id=14"));
		assertEquals("仅售4.9元\n儿童保温杯", goods.getStringExtra("content"));
	}

	@Test
	public void sortsAndSecondTapFlipsOrder() throws Exception {
		final NineNineActivity2 a = nine();
		a.findViewById(R.id.xiaoliang).performClick();
		// The sales sort starts descending; a second tap on the same button flips it.
		waitFor("by sales", first(a, "婴儿湿巾"));
		a.findViewById(R.id.xiaoliang).performClick();
		waitFor("by sales, ascending", first(a, "儿童保温杯"));
		a.findViewById(R.id.zuixin).performClick();
		waitFor("newest", first(a, "不粘炒锅"));
		a.findViewById(R.id.moren).performClick();
		waitFor("default order", first(a, "儿童保温杯"));
		a.findViewById(R.id.moren).performClick();
		waitFor("default order, ascending", first(a, "不粘炒锅"));
		// Six requests by now (the load plus five sort taps), so index 5 is the last tap, which
		// asks for asc.
		assertEquals("asc", server.asked("item/lists").get(5).getString("order_by"));
		// Every sort reloads page 1, so the grid holds 10 cells instead of appending to them.
		assertEquals(10, grid(a).getRefreshableView().getCount());
	}

	static Callable<Boolean> first(final Activity a, final String title) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Checks the count first, so title is never asked for position 0 of an empty list.
				return grid(a).getRefreshableView().getAdapter().getCount() > 0 && title.equals(title(grid(a), 0));
			}
		};
	}

	@Test
	public void pullsPageToTheLastPageOnly() throws Exception {
		NineNineActivity2 a = nine();
		PullToRefreshGridView grid = grid(a);
		toEnd(grid);
		pull(grid, true);
		// Page 2 adds 3 cells, 10 to 13, which makes it the last page.
		waitFor("page 2", count(grid, 13));
		assertEquals(2, server.asked("item/lists").get(1).getIntValue("page"));
		// past the last page: no request, the footer closes
		toEnd(grid);
		pull(grid, true);
		// 600 ms lets the footer close; no third request and still 13 cells show paging stops at
		// the last page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(2, server.asked("item/lists").size());
		assertEquals(13, grid.getRefreshableView().getCount());
		// pull down: page 1 again
		grid.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pull(grid, false);
		waitFor("page 1 again", count(grid, 10));
		// The third request asks for page 1 again, from the pull at the top.
		assertEquals(1, server.asked("item/lists").get(2).getIntValue("page"));
	}

	@Test
	public void aFailedPageIsAskedAgain() throws Exception {
		pullFailsThenPull(this, grid(nine()));
		// The only request the new server sees asks for page 2 again, not page 3, so the failed
		// page is not skipped.
		assertEquals(2, server.asked("item/lists").get(0).getIntValue("page"));
	}
}
