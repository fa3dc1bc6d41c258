/*
 * Runs the H5 shell screens against the shop server. SplashActivity reads the config into the
 * static SplashActivity.response and shows the boot pages. On first run (is_first in the
 * "solvenor" prefs) it opens WelcomeActivity straight away, otherwise MainActivity two seconds
 * later. MainActivity styles its bar from the config and loads the H5 page. The static field is
 * cleared before every test, so each test reads the config anew.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvenor.m.tcw.MainActivity;
import com.solvenor.m.tcw.SplashActivity;
import com.solvenor.m.tcw.WebActivity;
import com.solvenor.m.tcw.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The H5 shell: its splash reads apps_config.php from the shop server, then its web screens. */
@RunWith(RobolectricTestRunner.class)
public class H5ShellTest extends ShopTest {

	@Before
	public void freshConfig() {
		// the config read is kept for the life of the process
		SplashActivity.response = null;
	}

	@Test
	public void firstRunShowsTheBootPagesThenWelcomeThenMain() throws Exception {
		SplashActivity a = boot();
		// A first run shows two boot pages, starts WelcomeActivity at once and finishes the
		// splash.
		assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
		Intent welcome = shadowOf(a).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertTrue(a.isFinishing());

		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
		w.findViewById(R.id.ll).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		// is_first defaults to true here, so reading false proves the welcome tap wrote it.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("solvenor", Context.MODE_PRIVATE).getBoolean("is_first", true));
	}

	@Test
	public void laterRunOpensMainTwoSecondsAfterTheConfig() throws Exception {
		SplashActivity a = laterBoot();
		// On a later run nothing has been started after boot's first second. Two more seconds
		// bring MainActivity.
		assertNull(shadowOf(a).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void mainStylesItsBarLoadsTheH5PageRefreshesAndGoesBack() throws Exception {
		laterBoot();
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		// The bar colour, the title 精选特卖 and the white title colour are all expected from the
		// config read.
		assertEquals(Color.parseColor("#E4393C"), ((ColorDrawable) a.findViewById(R.id.rlTitle).getBackground()).getColor());
		TextView title = (TextView) a.findViewById(R.id.tvBarTitle);
		assertEquals("精选特卖", title.getText().toString());
		assertEquals(Color.WHITE, title.getCurrentTextColor());
		WebView web = (WebView) a.findViewById(R.id.webView);
		ShadowWebView page = shadowOf(web);
		String home = server.base() + "/page/h5";
		assertEquals(home, page.getLastLoadedUrl());

		// The right-hand bar button reloads the page instead of loading a url.
		a.findViewById(R.id.tvRight).performClick();
		assertEquals(1, page.getReloadInvocations());

		// a link followed from the home page: back walks the history
		page.pushEntryToHistory(home);
		page.pushEntryToHistory(server.base() + "/page/boot1");
		// onPageStarted tells the screen which url is showing. Back on a page other than home
		// walks the web history, while on the home url it starts the exit check.
		page.getWebViewClient().onPageStarted(web, server.base() + "/page/boot1", null);
		a.onBackPressed();
		assertEquals(1, page.getGoBackInvocations());
		// on the home page a second back within 2 s leaves
		page.getWebViewClient().onPageStarted(web, home, null);
		a.onBackPressed();
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// No time passes between the two presses, so the second one falls within the 2 s window
		// and finishes the screen.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void mainRestoredInANewProcessKeepsItsConfig() throws Exception {
		laterBoot();
		Bundle state = new Bundle();
		// State is saved from a screen built while the config was present.
		Robolectric.buildActivity(MainActivity.class).setup().saveInstanceState(state);
		// the new process has not read the config
		SplashActivity.response = null;
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		// The static config is cleared by now, so the title and url cannot come from it.
		assertEquals("精选特卖", ((TextView) a.findViewById(R.id.tvBarTitle)).getText().toString());
		assertEquals(server.base() + "/page/h5", shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void aTappedBootPageOpensItsPageAndNothingElse() throws Exception {
		SplashActivity a = laterBoot();
		ViewPager pages = (ViewPager) a.findViewById(R.id.viewpager);
		View first = null;
		for (int i = 0; i < pages.getChildCount(); i++) {
			// The current boot page is the child laid out at left 0, and the others sit offset. If
			// none matches, first stays null and the click throws.
			if (pages.getChildAt(i).getLeft() == 0) {
				first = pages.getChildAt(i);
			}
		}
		first.performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The first boot page opens /page/boot1 in WebActivity and the splash finishes.
		assertEquals(server.base() + "/page/boot1", web.getStringExtra("url"));
		assertTrue(a.isFinishing());
		WebActivity w = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		assertEquals(server.base() + "/page/boot1", shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());

		// the switch to the main screen that the config read set going is off
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds covers the 2 s delay with time to spare, yet nothing more is started.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aFailedConfigReadSaysSoAndLetsBackLeave() throws Exception {
		// Points SERVER_HOST in the "tc" prefs at a path the server does not serve, so the config
		// read fails.
		RuntimeEnvironment.getApplication().getSharedPreferences("tc", Context.MODE_PRIVATE).edit()
				.putString(AppConst.SERVER_HOST, server.base() + "/gone").commit();
		SplashActivity a = Robolectric.setupActivity(SplashActivity.class);
		// Before the read has failed, back is ignored.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor("the failure", new Callable<Boolean>() {
			public Boolean call() {
				return "请求失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After the 请求失败 toast, back finishes the splash.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	/** Starts the H5 splash as a later launch would. */
	private SplashActivity laterBoot() throws Exception {
		// is_first set to false selects the later-run path.
		RuntimeEnvironment.getApplication().getSharedPreferences("solvenor", Context.MODE_PRIVATE).edit().putBoolean("is_first", false).commit();
		return boot();
	}

	/** Starts the H5 splash and lets its first second pass and its config read come in. */
	private SplashActivity boot() throws Exception {
		SplashActivity a = Robolectric.setupActivity(SplashActivity.class);
		final ViewPager pages = (ViewPager) a.findViewById(R.id.viewpager);
		// The first second has to pass before the config answer is looked for. A non-null adapter
		// marks that answer as shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor("the boot pages", new Callable<Boolean>() {
			public Boolean call() {
				return pages.getAdapter() != null;
			}
		});
		return a;
	}
}
