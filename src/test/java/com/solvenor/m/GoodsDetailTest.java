/*
 * Checks the goods web screens in both variants. The url extra is loaded into the WebView, and
 * share is shown only when an img extra is given. The back key walks the web history before it
 * finishes the screen. An id extra makes the screen ask the item API and load that item's page
 * instead of the url extra, and the progress dialog is gone once progress reaches 100.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** 宝贝详情: the goods web page, with and without its title bar. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest extends ShopTest {

	@Test
	public void loadsTheUrlSharesAndWalksBackThroughTheWebHistory() throws Exception {
		for (Class<? extends Activity> c : new Class[] { GoodsDetailActivity.class, GoodsDetailActivityNoTitle.class }) {
			// as a product cell opens it
			String url = server.base() + "/page/item?id=1";
			Activity a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)
					.putExtra("url", url).putExtra("img", server.base() + "/img/item1.png")
					.putExtra("content", "仅售9.9元\n雪纺连衣裙")).setup().get();
			WebView web = (WebView) a.findViewById(R.id.tbwebview);
			// getLastLoadedUrl is the last url passed to loadUrl, here the url extra unchanged.
			assertEquals(url, shadowOf(web).getLastLoadedUrl());
			if (c == GoodsDetailActivity.class) {
				assertEquals("宝贝详情", ((TextView) a.findViewById(R.id.title)).getText().toString());
				// Share is visible because an img extra was given. Without one it is GONE, as the
				// next test shows.
				assertEquals(View.VISIBLE, a.findViewById(R.id.ivShare).getVisibility());
			}
			a.findViewById(R.id.ivShare).performClick(); // the share stand-in shows nothing

			// the shadow keeps no history of its own: the page, then a link followed in it
			shadowOf(web).pushEntryToHistory(url);
			shadowOf(web).pushEntryToHistory(server.base() + "/page/act");
			// With two history entries, the first back calls goBack once and keeps the screen
			// open. The second back, with no newer page left, finishes it.
			back(a);
			assertEquals(1, shadowOf(web).getGoBackInvocations());
			assertFalse(a.isFinishing());
			back(a);
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void titleExtraAndNoPicture() throws Exception {
		// as the settings' and personal centre's pages open it: a title, no picture to share
		Activity a = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent(RuntimeEnvironment
				.getApplication(), GoodsDetailActivity.class).putExtra("url", server.base() + "/page/act")
				.putExtra("title", "关于我们")).setup().get();
		assertEquals("关于我们", ((TextView) a.findViewById(R.id.title)).getText().toString());
		// No img extra means nothing to share, so the share button is GONE.
		assertEquals(View.GONE, a.findViewById(R.id.ivShare).getVisibility());
		a.findViewById(R.id.close).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void anIdAsksTheItemApiForThePage() throws Exception {
		for (Class<? extends Activity> c : new Class[] { GoodsDetailActivity.class, GoodsDetailActivityNoTitle.class }) {
			// as an item ad opens it (home page, splash, Double-11 tab), here with a url too
			Activity a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)
					.putExtra("id", "5").putExtra("url", server.base() + "/page/act")).setup().get();
			final WebView web = (WebView) a.findViewById(R.id.tbwebview);
			final String item = server.base() + "/page/item?id=5";
			waitFor("the item's page", new Callable<Boolean>() {
				public Boolean call() {
					// The url extra may be loaded first, so only the final loaded url is compared.
					return item.equals(shadowOf(web).getLastLoadedUrl());
				}
			});
			// once the page has loaded, no progress dialog stays
			shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// getShownDialogs lists every dialog shown so far, and each must now be hidden.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				assertFalse(d.isShowing());
			}
			a.findViewById(R.id.close).performClick();
			assertTrue(a.isFinishing());
		}
	}

	/**
	 * Sends a full back press, down then up, through dispatchKeyEvent, so the screen's key
	 * handling sees it as a device would deliver it.
	 */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
