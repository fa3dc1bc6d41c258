/*
 * Tests the home tab MainPageActivity4, built from the same explicit-component intent
 * HomeActivity's first tab uses, against what the shop server answers on index/get. open builds
 * the screen, enters touch mode and waits until the pull-to-refresh list has product rows. rows
 * and row read that list through its adapter and skip header and footer views, so they count rows
 * of two products and not views. Some tests edit server.data() before open, so the first load
 * already sees the change; others edit it afterwards and then trigger a reload. Config.isDouble11
 * is static, so it is reset after every test to keep Double 11 mode from leaking into the next
 * one.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The home tab (MainPageActivity4) against the shop server, started as HomeActivity's first TabSpec starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest extends ShopTest {

	/**
	 * page, rlv and lv are set by open; every helper below reads them, so open must run first in
	 * each test.
	 */
	private MainPageActivity4 page;
	private PullToRefreshListView rlv;
	private ListView lv;

	/**
	 * Runs even when a test fails, so the next test always starts with the flag false.
	 */
	@After
	public void resetDouble11() {
		Config.isDouble11 = false;
	}

	/** The home tab as the TabHost starts it, once index/get has filled it. */
	private void open() throws Exception {
		// a finger on the screen, as the user's: the list is in touch mode (no selected row)
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		// An intent with only a component and no extras, matching what the tab host passes.
		Intent tab = new Intent().setClass(RuntimeEnvironment.getApplication(), MainPageActivity4.class);
		page = Robolectric.buildActivity(MainPageActivity4.class, tab).setup().get();
		rlv = (PullToRefreshListView) page.findViewById(R.id.gv);
		// The inner ListView carries the header and footer views, so product positions must be
		// offset by getHeaderViewsCount.
		lv = rlv.getRefreshableView();
		// Waits for rows() > 0, so every test starts after the first index/get answer has filled
		// the list.
		waitFor("index/get", new Callable<Boolean>() {
			public Boolean call() {
				return rows() > 0;
			}
		});
	}

	private int rows() {
		// Adapter count minus headers and footers; with 20 products two to a row this gives the 10
		// rows the first test asserts.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Row i of the hot products, as the list's adapter makes it. */
	private View row(int i) {
		// Asks the adapter for a fresh view (convertView null), so a row is built even when it is
		// scrolled off screen.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private Intent tap(int id) {
		page.findViewById(id).performClick();
		// Returns null when the tap started nothing, which anAdButtonWithoutAKnownTypeOpensNothing
		// relies on.
		return shadowOf(page).getNextStartedActivity();
	}

	/** A vertical drag on the pull-to-refresh list from y0 to y1. */
	private void drag(View v, float y0, float y1) {
		// All events share the down time t; five moves follow 10 ms apart in equal steps, so a
		// drag from 50 to 350 passes 110, 170, 230, 290 and 350, then lifts at t+60.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	private void settle() {
		// Advances the main looper's clock by two seconds, so posted runnables, scroll animations
		// and delayed work run before the asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void pageShowsCarouselFlashSaleButtonsAndHotProducts() throws Exception {
		open();
		ViewPager pager = (ViewPager) page.findViewById(R.id.viewPager);
		// Four carousel pages are expected from the server's ads.
		assertEquals(4, pager.getAdapter().getCount());
		// today's two slots, labelled by their start time; the flash sale hides the brand strip
		LinearLayout llTime = (LinearLayout) page.findViewById(R.id.llTime);
		// Each child of llTime is a TextView labelled with a slot's start time, in order.
		assertEquals(2, llTime.getChildCount());
		assertEquals("10:00", ((TextView) llTime.getChildAt(0)).getText().toString());
		assertEquals("15:00", ((TextView) llTime.getChildAt(1)).getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.llPPG).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.llZcms).getVisibility());
		// 20 products of key "index" by ordid, two a row, with their badge
		assertEquals(10, rows());
		// Row 0 carries the first product in goodname and money and the second in goodname2.
		View r = row(0);
		assertEquals("纯棉衬衫", text(r, R.id.goodname));
		assertEquals("¥129", text(r, R.id.money));
		assertEquals("¥387", text(r, R.id.badmoney));
		assertEquals("儿童保温杯", text(r, R.id.goodname2));
		// A BitmapDrawable means the badge was set from a loaded bitmap instead of being left
		// empty.
		assertTrue(((ImageView) r.findViewById(R.id.tbortm)).getDrawable() instanceof BitmapDrawable);
		// the two rows of ad buttons show their pictures
		waitFor("ad buttons", new Callable<Boolean>() {
			public Boolean call() {
				// Returns false at the first button still without a drawable, so waitFor keeps
				// polling until all eight images have loaded.
				for (int id : new int[] { R.id.nzzcbtn, R.id.mzzcbtn, R.id.myzcbtn, R.id.jrmsbtn, R.id.mrsxbtn,
						R.id.lyhgbtn, R.id.mrygbtn, R.id.bkbtn }) {
					if (((ImageView) page.findViewById(id)).getDrawable() == null) {
						return false;
					}
				}
				return true;
			}
		});
	}

	@Test
	public void carouselTapOpensTheAdTarget() throws Exception {
		open();
		ViewPager pager = (ViewPager) page.findViewById(R.id.viewPager);
		// The pager's first child is taken as the first page; its click must open
		// TopicItemActivity with id 1.
		pager.getChildAt(0).performClick();
		Intent i = shadowOf(page).getNextStartedActivity();
		assertEquals(TopicItemActivity2.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("id"));
	}

	@Test
	public void timeLabelTapShowsThatSlotAndATileOpensItsItem() throws Exception {
		open();
		LinearLayout llTime = (LinearLayout) page.findViewById(R.id.llTime);
		LinearLayout llZC = (LinearLayout) page.findViewById(R.id.llZC);
		// the running slot (10:00 before 15:00, else 15:00) is red; the strip shows its items
		int sel = ((TextView) llTime.getChildAt(0)).getCurrentTextColor() == 0xffaa0000 ? 0 : 1;
		// Which slot runs depends on the real clock, so the test finds the red label and derives
		// the rest from it: if 10:00 is selected the strip shows 3 tiles, otherwise 4.
		assertEquals(0xffaa0000, ((TextView) llTime.getChildAt(sel)).getCurrentTextColor());
		assertEquals(sel == 0 ? 3 : 4, llZC.getChildCount());
		TextView other = (TextView) llTime.getChildAt(1 - sel);
		// Tapping the other label moves the red to it, turns the previous one 0xff222222 and swaps
		// the tile count.
		other.performClick();
		assertEquals(0xffaa0000, other.getCurrentTextColor());
		assertEquals(0xff222222, ((TextView) llTime.getChildAt(sel)).getCurrentTextColor());
		assertEquals(sel == 0 ? 4 : 3, llZC.getChildCount());
		((FrameLayout) llZC.getChildAt(0)).getChildAt(0).performClick();
		// The click went to the first child of the strip's first FrameLayout, which is the tile's
		// clickable view.
		Intent i = shadowOf(page).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
		// 15:00 starts with item 18, 10:00 with item 2; the text gives the original price
		assertEquals(server.base() + "/page/item?id=" + (sel == 0 ? "18" : "2"), i.getStringExtra("url"));
		assertEquals(server.base() + "/img/item" + (sel == 0 ? "18" : "2") + ".png", i.getStringExtra("img"));
		assertEquals(sel == 0 ? "仅售19.8元\n珊瑚绒毛毯" : "仅售79.6元\n针织开衫", i.getStringExtra("content"));
	}

	@Test
	public void theLastSlotShowsItsTilesFromTheStartAndASwipeScrollsThem() throws Exception {
		open();
		LinearLayout llTime = (LinearLayout) page.findViewById(R.id.llTime);
		LinearLayout llZC = (LinearLayout) page.findViewById(R.id.llZC);
		HorizontalScrollView hsvZC = (HorizontalScrollView) page.findViewById(R.id.hsvZC);
		// whichever slot is running, the user chooses 10:00, then 15:00
		llTime.getChildAt(0).performClick();
		// Tapping 10:00 first makes this tap on 15:00 a real switch whatever slot ran at start.
		llTime.getChildAt(1).performClick();
		settle();
		// A scrollX of 0 after settling shows the newly chosen slot starts at its first tile.
		assertEquals(0, hsvZC.getScrollX());
		// A leftward swipe from x 400 to 100 in 60-pixel steps; the scroll view must then report a
		// positive scrollX.
		long t = SystemClock.uptimeMillis();
		hsvZC.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 50, 0));
		for (int i = 1; i <= 5; i++) {
			hsvZC.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 400 - i * 60, 50, 0));
		}
		hsvZC.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 50, 0));
		settle();
		assertTrue(hsvZC.getScrollX() > 0);
		// 15:00's four tiles, the first of item 18
		assertEquals(4, llZC.getChildCount());
		((FrameLayout) llZC.getChildAt(0)).getChildAt(0).performClick();
		// The scroll does not change which tile comes first; the first still opens item 18.
		assertEquals(server.base() + "/page/item?id=18", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void beforeTheFirstSlotNoneIsFlaggedAndTheFirstIsShown() throws Exception {
		JSONArray slots = server.data().getJSONArray("miaosha");
		// today's slots have not started yet: the server flags none
		slots.getJSONObject(0).put("time", "23:59:58");
		// Both times are later than any test run before midnight, so neither slot has started, yet
		// the first label is red and its 3 tiles show.
		slots.getJSONObject(1).put("time", "23:59:59");
		open();
		settle();
		LinearLayout llTime = (LinearLayout) page.findViewById(R.id.llTime);
		LinearLayout llZC = (LinearLayout) page.findViewById(R.id.llZC);
		assertEquals(0xffaa0000, ((TextView) llTime.getChildAt(0)).getCurrentTextColor());
		assertEquals(3, llZC.getChildCount());
		llTime.getChildAt(1).performClick();
		assertEquals(0xff222222, ((TextView) llTime.getChildAt(0)).getCurrentTextColor());
		assertEquals(4, llZC.getChildCount());
	}

	@Test
	public void withoutFlashSaleTheBrandStripShowsAndATileOpensTheBrand() throws Exception {
		JSONArray slots = server.data().getJSONArray("miaosha");
		// Iterates backwards so each remove leaves the indices still to visit unchanged; once
		// every day-0 slot is gone, the page must show the brand strip instead.
		for (int i = slots.size() - 1; i >= 0; i--) {
			if (slots.getJSONObject(i).getIntValue("day") == 0) {
				slots.remove(i);
			}
		}
		open();
		assertEquals(View.GONE, page.findViewById(R.id.llZcms).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.llPPG).getVisibility());
		LinearLayout llBrands = (LinearLayout) page.findViewById(R.id.llBrands);
		// Six brand tiles; the second one opens brand id 2.
		assertEquals(6, llBrands.getChildCount());
		llBrands.getChildAt(1).performClick();
		Intent i = shadowOf(page).getNextStartedActivity();
		assertEquals(PinpaituanItemActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getExtras().getString("brand_id"));
	}

	@Test
	public void pullDownReloadsThePage() throws Exception {
		open();
		// Changed after open, so only a reload can show it; item 6 is the product shown first in
		// row 0.
		JSONArray items = server.data().getJSONArray("items");
		items.getJSONObject(6).put("title", "纯棉衬衫(新)");
		items.getJSONObject(6).put("price", "99");
		// A 300-pixel downward drag from near the top counts as a pull-down refresh.
		drag(rlv, 50, 350);
		waitFor("reload", new Callable<Boolean>() {
			public Boolean call() {
				return text(row(0), R.id.goodname).equals("纯棉衬衫(新)");
			}
		});
		assertEquals("¥99", text(row(0), R.id.money));
		// Two index/get requests: one from open, one from the pull.
		assertEquals(2, server.asked("index/get").size());
	}

	@Test
	public void pullFromTheEndAddsTheNextPage() throws Exception {
		open();
		// Selecting the last adapter position scrolls to the end, so the upward drag counts as a
		// pull from the end.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		settle();
		drag(rlv, 400, 100);
		waitFor("item/lists page 3", new Callable<Boolean>() {
			public Boolean call() {
				// Ten rows grow to twelve: the new page fills row 10 and at least the second slot
				// of row 11.
				return rows() == 12;
			}
		});
		JSONObject asked = server.asked("item/lists").get(0);
		// The first item/lists request must ask for page 3 with key index.
		assertEquals(3, asked.getIntValue("page"));
		assertEquals("index", asked.getString("key"));
		assertEquals("牛肉粒", text(row(10), R.id.goodname));
		assertEquals("阔腿牛仔裤", text(row(10), R.id.goodname2));
		assertEquals("不粘炒锅", text(row(11), R.id.goodname2));
	}

	@Test
	public void productTapOpensItsDetailPage() throws Exception {
		open();
		// ll2 is the row's right-hand product, so row 0 opens item 14, the 儿童保温杯 in goodname2.
		row(0).findViewById(R.id.ll2).performClick();
		Intent i = shadowOf(page).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(server.base() + "/page/item?id=14", i.getStringExtra("url"));
		assertEquals(server.base() + "/img/item14.png", i.getStringExtra("img"));
		assertEquals("仅售4.9元\n儿童保温杯", i.getStringExtra("content"));
	}

	@Test
	public void adButtonsOpenTheirTargets() throws Exception {
		open();
		// Each tap returns the intent the button started, or null if it started none.
		Intent i = tap(R.id.nzzcbtn);
		assertEquals(MenuGridItemActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("cateid"));
		assertEquals("女装专场", i.getStringExtra("title"));
		// outside Double 11: 今日秒杀, 今日上新 and 明日预告 open their own screens
		assertEquals(JinrimiaoshaActivity.class.getName(), tap(R.id.jrmsbtn).getComponent().getClassName());
		assertEquals(JinriShangxinActivity.class.getName(), tap(R.id.mrsxbtn).getComponent().getClassName());
		i = tap(R.id.mrygbtn);
		assertEquals(MinriYuGaoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("is_tomorrow", i.getStringExtra("key"));
		assertEquals("明日预告", i.getStringExtra("title"));
		// the ad_list3 buttons open the ad_list3 targets
		i = tap(R.id.lyhgbtn);
		assertEquals(PinpaituanItemActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("brand_id"));
		assertEquals("伊人坊", i.getStringExtra("title"));
		i = tap(R.id.bkbtn);
		assertEquals(MenuGridItemActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("爆款", i.getStringExtra("keywordsearch"));
		assertEquals("hots", i.getStringExtra("key"));
	}

	@Test
	public void anAdButtonWithoutAKnownTypeOpensNothing() throws Exception {
		// With app_type removed before the load, the first ad_list2 button has no target to start.
		server.data().getJSONArray("ad_list2").getJSONObject(0).remove("app_type");
		open();
		assertNull(tap(R.id.nzzcbtn));
	}

	@Test
	public void inDouble11TheDailyButtonsOpenTheirAds() throws Exception {
		// Set before open so the page reads it while building; the @After method resets it.
		Config.isDouble11 = true;
		open();
		Intent i = tap(R.id.jrmsbtn);
		assertEquals(MenuGridItemActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("坚果", i.getStringExtra("keywordsearch"));
		assertEquals("今日秒杀", i.getStringExtra("title"));
		i = tap(R.id.mrsxbtn);
		assertEquals(MenuGridItemActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("上新", i.getStringExtra("keywordsearch"));
		assertEquals("is_new", i.getStringExtra("key"));
		i = tap(R.id.mrygbtn);
		assertEquals(MenuGridItemActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("预告", i.getStringExtra("keywordsearch"));
		assertEquals("明日预告", i.getStringExtra("title"));
	}

	@Test
	public void backToTopButtonAndHeaderScrollToTop() throws Exception {
		open();
		// Moves well down the list so it is away from the top before the drag.
		lv.setSelection(8);
		settle();
		ImageView ivTop = (ImageView) page.findViewById(R.id.ivTop);
		// Moving the selection alone leaves the button hidden; the drag is what shows it.
		assertEquals(View.GONE, ivTop.getVisibility());
		// a downward drag away from the top shows the button
		drag(rlv, 100, 200);
		// The drag moved down while the list was away from the top, and that shows the back-to-top
		// button.
		assertEquals(View.VISIBLE, ivTop.getVisibility());
		ivTop.performClick();
		settle();
		assertEquals(0, lv.getFirstVisiblePosition());
		// the header tap (HomeActivity calls scrollToTop on the tab)
		lv.setSelection(8);
		settle();
		// Only requires the list to be away from the top, so the later 0 proves scrollToTop moved
		// it.
		assertTrue(lv.getFirstVisiblePosition() >= 4);
		page.scrollToTop();
		settle();
		assertEquals(0, lv.getFirstVisiblePosition());
	}
}
