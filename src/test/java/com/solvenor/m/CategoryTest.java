/*
 * Drives the category tab and the Double-11 category page under Robolectric against the test shop
 * server. Each test builds a screen from a real intent, taps grid cells or views, and reads the
 * intent the screen starts with getNextStartedActivity. Some of those intents are then used to
 * build the next screen, so the extras are read exactly as a real start would pass them. The
 * Double-11 test sets the global Config.isDouble11 flag only while it builds the tab intent and
 * resets it in finally, so it does not leak into other tests.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenor.m.util.SharePrefesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The category tab (categories, hot brands, search) and the Double-11 category page. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends ShopTest {

	/**
	 * Builds the tab from the "分类" tab intent and returns only once both grids hold the shop
	 * data's counts. Taps made before that would land on empty grids.
	 */
	private MenuGirdActivity2 category() throws Exception {
		final MenuGirdActivity2 a = Robolectric.buildActivity(MenuGirdActivity2.class, NineNineTest.tabIntent("分类"))
				.setup().get();
		waitFor("categories and brands", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both counts must match in the same check, so one grid filling on its own does
				// not end the wait.
				return grid(a, R.id.gridView).getCount() == 5 && grid(a, R.id.gridView2).getCount() == 6;
			}
		});
		return a;
	}

	private static GridView grid(android.app.Activity a, int id) {
		return (GridView) a.findViewById(id);
	}

	private static void tap(GridView g, int position) {
		// Uses the child at the same index as the position and passes the position as the id too.
		// This relies on these small grids being laid out from their first cell.
		g.performItemClick(g.getChildAt(position), position, position);
	}

	@Test
	public void categoryOpensItsListAndBrandItsPage() throws Exception {
		MenuGirdActivity2 a = category();
		tap(grid(a, R.id.gridView), 1);
		// Each call pops the oldest intent not yet read, so every tap is checked against its own
		// intent.
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(MenuGridItemActivity.class.getName(), list.getComponent().getClassName());
		// Cell 1 of the category grid maps to cateid "2" and title 男装, and cell 1 of the brand
		// grid maps to brand_id "2".
		assertEquals("2", list.getStringExtra("cateid"));
		assertEquals("男装", list.getStringExtra("title"));
		tap(grid(a, R.id.gridView2), 1);
		Intent brand = shadowOf(a).getNextStartedActivity();
		assertEquals(PinpaituanItemActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals("2", brand.getStringExtra("brand_id"));

		// the list of the category: its title and its items
		MenuGridItemActivity l = Robolectric.buildActivity(MenuGridItemActivity.class, list).setup().get();
		waitFor("男装 items", NineNineTest.count(NineNineTest.grid(l), 5));
		assertEquals("男装", ((TextView) l.findViewById(R.id.title)).getText().toString());
		// The first item/lists request the server received must carry the cateid extra as cate_id.
		assertEquals("2", server.asked("item/lists").get(0).getString("cate_id"));
		assertEquals("纯棉衬衫", NineNineTest.title(NineNineTest.grid(l), 0));
	}

	@Test
	public void searchOpensKeywordListAndKeepsHistory() throws Exception {
		MenuGirdActivity2 a = category();
		EditText et = (EditText) a.findViewById(R.id.etSearch);
		et.setText("裙");
		a.findViewById(R.id.ivSearch).performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(MenuGridItemActivity.class.getName(), list.getComponent().getClassName());
		// A keyword search sends the typed text both as the keyword and as the list's title.
		assertEquals("裙", list.getStringExtra("keyword"));
		assertEquals("裙", list.getStringExtra("title"));
		et.setText("坚果");
		a.findViewById(R.id.ivSearch).performClick();
		// The search history is stored under "key" as the keywords in order, joined by ':'.
		assertEquals("裙:坚果", SharePrefesUtil.getString("key", a));
	}

	@Test
	public void doubleElevenTilesOpenTopicPages() throws Exception {
		// The flag only has to hold while the tab intent is built. The finally block resets it
		// even if that call throws.
		Config.isDouble11 = true;
		Intent tab;
		try {
			tab = NineNineTest.tabIntent("分类");
		} finally {
			Config.isDouble11 = false;
		}
		Category11Activity a = Robolectric.buildActivity(Category11Activity.class, tab).setup().get();
		// Runs the work the setup posted to the main looper before the tiles are counted.
		shadowOf(Looper.getMainLooper()).idle();
		GridView g = grid(a, R.id.gridView);
		assertEquals(8, g.getCount());
		tap(g, 2);
		// Tile 2 opens topic 11 and tile 7 opens topic 18. The three header pictures iv1, iv2 and
		// iv3 open topics 17, 19 and 16.
		assertEquals("11", topicId(a));
		tap(g, 7);
		assertEquals("18", topicId(a));
		a.findViewById(R.id.iv1).performClick();
		assertEquals("17", topicId(a));
		a.findViewById(R.id.iv2).performClick();
		assertEquals("19", topicId(a));
		a.findViewById(R.id.iv3).performClick();
		assertEquals("16", topicId(a));
	}

	/**
	 * Pops the next started intent, checks that it targets TopicItemActivity2 and returns its "id"
	 * extra. It throws if nothing was started.
	 */
	private static String topicId(Category11Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(TopicItemActivity2.class.getName(), i.getComponent().getClassName());
		return i.getStringExtra("id");
	}
}
