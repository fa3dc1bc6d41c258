/*
 * Tests NvShenShuoActivity's two modes in a single grid: topics in one column (ztbtn) and goods in
 * two columns with the sort bar tab2 (spbtn). rows waits until the adapter holds exactly n entries
 * and then idles the main looper, so views are laid out before the next pull or read. Pulls use
 * BrandTest.pull, with true for the end and false for the top. open builds a cell's view, clicks
 * its bg child and checks the started activity and its id extra.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** 女神说: topics (专题) and goods (商品) in one pull-to-refresh grid. */
@RunWith(RobolectricTestRunner.class)
public class NvshenshuoTest extends ShopTest {

	@Test
	public void topicModePagesAndOpensTopicsAndGuides() throws Exception {
		Activity a = Robolectric.buildActivity(NvShenShuoActivity.class).setup().get();
		PullToRefreshGridView ptr = (PullToRefreshGridView) a.findViewById(R.id.listview);
		GridView gv = ptr.getRefreshableView();
		// Pages of topics: a pull from the end takes 10 to 15, and a pull from the top resets the
		// grid to 10.
		rows(gv, 10); // topics 19 down to 10
		assertEquals(View.GONE, a.findViewById(R.id.tab2).getVisibility());
		assertEquals("爆款分会场 双11爆款分会场", text(gv, 0, R.id.nssText));
		BrandTest.pull(ptr, true);
		rows(gv, 15);
		BrandTest.pull(ptr, false);
		rows(gv, 10);
		BrandTest.pull(ptr, true);
		rows(gv, 15);

		open(a, gv, 0, TopicItemActivity.class, "19");
		// Position 11 is on the second page and is a guide, so it opens GongluexiangqingActivity
		// instead of TopicItemActivity.
		open(a, gv, 11, GongluexiangqingActivity.class, "4"); // a 攻略 (type "2")

		// left while the network is down: its failure shows nothing
		server.stop();
		// create without resume starts the load, and destroy comes before its failure is handled.
		Robolectric.buildActivity(NvShenShuoActivity.class).create().destroy();
		answersInFlight();
	}

	@Test
	public void goodsModeSortsAndPages() throws Exception {
		Activity a = Robolectric.buildActivity(NvShenShuoActivity.class).setup().get();
		PullToRefreshGridView ptr = (PullToRefreshGridView) a.findViewById(R.id.listview);
		GridView gv = ptr.getRefreshableView();
		rows(gv, 10);
		a.findViewById(R.id.spbtn).performClick();
		rows(gv, 10);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tab2).getVisibility());
		// Goods mode uses two columns and shows the sort tab; the pages go 10, 20, 26, so the
		// third page holds 6.
		assertEquals(2, gv.getNumColumns());
		assertEquals("纯棉衬衫", first(gv)); // ordid, highest first
		BrandTest.pull(ptr, true);
		rows(gv, 20);
		BrandTest.pull(ptr, true);
		rows(gv, 26);
		BrandTest.pull(ptr, false);
		rows(gv, 10);

		a.findViewById(R.id.xiaoliang).performClick();
		rows(gv, 10);
		assertEquals("纸尿裤", first(gv)); // most sold
		a.findViewById(R.id.xiaoliang).performClick();
		rows(gv, 10);
		// A second tap on the sales button flips its order.
		assertEquals("儿童保温杯", first(gv)); // again: least sold
		a.findViewById(R.id.zuixin).performClick();
		rows(gv, 10);
		assertEquals("高腰半身裙", first(gv)); // newest
		a.findViewById(R.id.moren).performClick();
		rows(gv, 10);
		assertEquals("纯棉衬衫", first(gv));

		a.findViewById(R.id.ztbtn).performClick();
		rows(gv, 10);
		// Back in topic mode: one column, with tab2 hidden.
		assertEquals(1, gv.getNumColumns());
		assertEquals(View.GONE, a.findViewById(R.id.tab2).getVisibility());
	}

	private void open(Activity a, GridView gv, int position, Class<?> c, String id) {
		// Asks the adapter for a fresh view, so the position need not be on screen.
		gv.getAdapter().getView(position, null, gv).findViewById(R.id.bg).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("id"));
	}

	private void rows(final GridView gv, final int n) throws Exception {
		waitFor(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return gv.getAdapter().getCount() == n;
			}
		});
		// Idles after the count matches, so posted layout work is finished before the next pull or
		// read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String first(GridView gv) {
		return text(gv, 0, R.id.goodname);
	}

	private static String text(GridView gv, int position, int id) {
		return ((TextView) gv.getAdapter().getView(position, null, gv).findViewById(id)).getText().toString();
	}
}
