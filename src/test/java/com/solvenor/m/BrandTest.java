/*
 * Robolectric tests of the brand screens, using server, waitFor, networkFailed and startShop
 * inherited from ShopTest. The first test opens the brand tab from its home TabHost spec and
 * drives paging with pull. The other two build the two brand-page activities directly from an
 * Intent that carries brand_id. rows and pull both end by idling the main looper, so posted list
 * updates have landed before the asserts.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** 品牌团: the brand tab and the brand pages. */
@RunWith(RobolectricTestRunner.class)
public class BrandTest extends ShopTest {

	@Test
	public void brandTabPagesTenAtATimeAndOpensTheBrand() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Looked up by tag as the TabHost would, so the test gets the same intent the tab would
		// launch.
		TabHost.TabSpec spec = shadowOf(home.getTabHost()).getSpecByTag("品牌团");
		Activity a = Robolectric.buildActivity(PinpaituanActivity2.class, shadowOf(spec).getContentAsIntent())
				.setup().get();
		final PullToRefreshAdapterViewBase<?> ptr = (PullToRefreshAdapterViewBase<?>) a.findViewById(R.id.pinpai);
		final ListView lv = (ListView) ptr.getRefreshableView();
		rows(lv, 11); // the pull header and the first ten of the data's twelve brands
		assertEquals("伊人坊", text(lv, 1, R.id.nssText));

		// Pulling from the end asks for the next page; twelve brands make a page of ten and a page
		// of two.
		pull(ptr, true);
		// Thirteen rows: the header plus all twelve brands.
		rows(lv, 13);
		pull(ptr, true); // past the last page: nothing asked, nothing added
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the indicator closes
		rows(lv, 13);
		// Pulling from the start reloads page one, which drops the list back to the header plus
		// ten.
		pull(ptr, false);
		rows(lv, 11);

		// Position 2 is the second brand, after the header at 0, and its brand_id is expected to
		// be 2.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PinpaituanItemActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("brand_id"));

		// the network drops and page 2 fails; once it is back, page 2 is asked again
		server.stop();
		// With the server stopped, the request for page 2 fails and no rows are added.
		pull(ptr, true);
		networkFailed();
		startShop();
		pull(ptr, true);
		rows(lv, 13);
		// The first item_brand/lists request that the restarted server recorded must ask for page
		// 2, so the failed page was not skipped.
		assertEquals(2, server.asked("item_brand/lists").get(0).getIntValue("page"));
	}

	@Test
	public void brandPageShowsTheBrandAndItsProducts() throws Exception {
		// as the brand taps (list, home strip, hot brands, ads) and a Double-11 tab open them
		for (Class<? extends Activity> c : new Class[] { PinpaituanItemActivity.class,
				PinpaituanItemActivityNoTitle.class }) {
			// brand_id 1 is the brand the server's data pairs with the texts and items checked
			// below.
			final Activity a = Robolectric.buildActivity(c,
					new Intent(RuntimeEnvironment.getApplication(), c).putExtra("brand_id", "1")).setup().get();
			final GridView gv = (GridView) a.findViewById(R.id.pptbiggv);
			// Waits until the grid has an adapter, which is taken to mean the products have
			// arrived.
			waitFor("the brand's products", new Callable<Boolean>() {
				public Boolean call() {
					return gv.getAdapter() != null;
				}
			});
			assertEquals(View.VISIBLE, a.findViewById(R.id.llPost).getVisibility());
			assertEquals("伊人坊品牌特卖，全场包邮", ((TextView) a.findViewById(R.id.pptnssText)).getText().toString());
			// Only the variant with a title has a title view to check.
			if (c == PinpaituanItemActivity.class) {
				assertEquals("伊人坊", ((TextView) a.findViewById(R.id.title)).getText().toString());
			}
			// items 25, 13 and 1 are the brand's, in the server's order
			assertEquals(3, gv.getAdapter().getCount());
			View cell = gv.getAdapter().getView(0, null, gv);
			assertEquals("¥9.5", ((TextView) cell.findViewById(R.id.money)).getText().toString());

			ImageView heart = (ImageView) a.findViewById(R.id.pptaixin);
			// Two taps switch the favourite icon on and back off, checked by the drawable resource
			// it was created from.
			heart.performClick();
			assertEquals(R.drawable.aixin_sel, shadowOf(heart.getDrawable()).getCreatedFromResId());
			heart.performClick();
			assertEquals(R.drawable.aixin, shadowOf(heart.getDrawable()).getCreatedFromResId());

			// Tapping the first product opens its detail page, carrying its URL on the server and
			// its share text.
			cell.findViewById(R.id.goodimg).performClick();
			Intent goods = shadowOf(a).getNextStartedActivity();
			assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
			assertEquals(server.base() + "/page/item?id=25", goods.getStringExtra("url"));
			assertEquals("仅售9.5元\n黑巧克力", goods.getStringExtra("content"));

			// Without goHome, close finishes the page and starts nothing else.
			a.findViewById(R.id.close).performClick();
			assertTrue(a.isFinishing());
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void closeAndBackOpenHomeWhenAskedTo() throws Exception {
		for (Class<? extends Activity> c : new Class[] { PinpaituanItemActivity.class,
				PinpaituanItemActivityNoTitle.class }) {
			// Both ways out must behave the same when goHome is set.
			for (boolean back : new boolean[] { false, true }) {
				Activity a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)
						.putExtra("brand_id", "1").putExtra("goHome", true)).setup().get();
				if (back) {
					a.onBackPressed();
				} else {
					a.findViewById(R.id.close).performClick();
				}
				// With goHome, each way out starts the home screen as well as finishing.
				assertEquals(HomeActivity.class.getName(),
						shadowOf(a).getNextStartedActivity().getComponent().getClassName());
				assertTrue(a.isFinishing());
			}
		}
	}

	/**
	 * Waits for an exact adapter count, then idles the looper so the list has laid out the rows.
	 */
	private void rows(final AbsListView lv, final int n) throws Exception {
		waitFor(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() == n;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a new row view from the adapter instead of reading a child on screen, so it also
	 * works for rows that are not laid out.
	 */
	private static String text(ListView lv, int position, int id) {
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	/**
	 * A finger drag on a pull-to-refresh view: down from its start (reload) or, once scrolled to the
	 * last row, up from its end (next page).
	 */
	static void pull(PullToRefreshAdapterViewBase<?> ptr, boolean fromEnd) {
		AbsListView lv = ptr.getRefreshableView();
		// 1 scrolls toward the end and -1 toward the start.
		int dir = fromEnd ? 1 : -1;
		// Scrolls half a screen at a time, up to 50 steps, until the list can go no further in
		// that direction, since the pull only starts at that edge.
		for (int i = 0; i < 50 && lv.canScrollList(dir); i++) {
			lv.scrollListBy(dir * lv.getHeight() / 2);
		}
		// NineNineTest.pull performs the drag itself; this wrapper only adds the scrolling before
		// it and the idle after it.
		NineNineTest.pull(ptr, fromEnd);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
