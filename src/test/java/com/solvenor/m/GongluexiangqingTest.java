/*
 * Builds both variants of the 攻略 detail screen for topic id 3 and waits until the news list gets
 * its adapter. It then checks the header, the first row, the list height and the goods intent a
 * row's button starts. A second test checks that with goHome set, back opens home and finishes.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** 攻略详情: a 攻略 topic with its numbered news rows. */
@RunWith(RobolectricTestRunner.class)
public class GongluexiangqingTest extends ShopTest {

	@Test
	public void showsTheNewsRowsAndOpensTheirGoods() throws Exception {
		// The same checks run on both classes, so the variant without a title bar must behave the
		// same apart from its bar.
		for (Class<? extends Activity> c : new Class[] { GongluexiangqingActivity.class,
				GongluexiangqingActivityNoTitle.class }) {
			// as a 攻略 row of 女神说, a news ad or a Double-11 tab opens it
			Activity a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)
					.putExtra("id", "3")).setup().get();
			final ListView list = (ListView) a.findViewById(R.id.glxqlist);
			waitFor("the news rows", new Callable<Boolean>() {
				public Boolean call() {
					// A non-null adapter marks the topic answer as arrived and turned into rows.
					return list.getAdapter() != null;
				}
			});
			assertEquals("秋冬穿搭三步走", ((TextView) a.findViewById(R.id.top1txt)).getText().toString());
			// The share button's top drawable is sized to 150 px wide.
			assertEquals(150, ((Button) a.findViewById(R.id.fenxiang)).getCompoundDrawables()[1].getBounds().width());
			// items 7, 2 and 1 of the topic, each with its picture list
			assertEquals(3, list.getAdapter().getCount());
			View row = list.getAdapter().getView(0, null, list);
			// The row title is the position number plus a dot, then the item name. The first row
			// is item 7, 纯棉衬衫, priced 129.
			assertEquals("1.纯棉衬衫", ((TextView) row.findViewById(R.id.bigtitle)).getText().toString());
			assertEquals("129", ((TextView) row.findViewById(R.id.price)).getText().toString());
			assertEquals(1, ((ListView) row.findViewById(R.id.imglist)).getAdapter().getCount());
			// The height is set from the rows. A wrap-content height is -2 and would fail this
			// check.
			assertTrue(list.getLayoutParams().height > 0); // the list is as tall as its rows

			row.findViewById(R.id.ckxqbtn).performClick();
			Intent goods = shadowOf(a).getNextStartedActivity();
			assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
			// Item 7 gives the url server base plus "/page/item?id=7". The content is "仅售" + price
			// + "元\n" + title, which gives "仅售129元\n纯棉衬衫".
			assertEquals(server.base() + "/page/item?id=7", goods.getStringExtra("url"));
			assertEquals("仅售129元\n纯棉衬衫", goods.getStringExtra("content"));

			// The share tap is only checked not to throw.
			a.findViewById(R.id.fenxiang).performClick(); // the share stand-in shows nothing
		}
	}

	@Test
	public void backOpensHomeAfterTheSplashAd() throws Exception {
		Activity a = Robolectric.buildActivity(GongluexiangqingActivity.class, new Intent(RuntimeEnvironment
				.getApplication(), GongluexiangqingActivity.class).putExtra("id", "3").putExtra("goHome", true))
				.setup().get();
		assertEquals("攻略详情", ((TextView) a.findViewById(R.id.title)).getText().toString());
		// With goHome set, back starts HomeActivity and finishes the screen instead of only
		// closing.
		a.onBackPressed();
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
