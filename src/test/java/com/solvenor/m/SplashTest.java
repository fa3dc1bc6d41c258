/*
 * Launches SplashActivity from the manifest's launcher Intent against a server whose index/bnav
 * answers a list. launch() builds the splash and waits until ll has a tag and Config.isDouble11 is
 * set. timeUpAndAd() advances the looper clock one second and waits until ll's background is no
 * longer the welcome drawable, which means the ad has loaded. waitForNext() waits until the splash
 * has started an Intent and is finishing. Tests set the first-run flag or edit the ad entry in
 * server.data() before launch, then tap either the ad near the top or the bottom strip.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.ConfigUtil;
import com.solvenor.m.util.SharePrefesUtil;
import com.solvenor.m.util.URI;
import com.solvenor.shop.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The splash, launched as the manifest's launcher, on the answers of the shop server. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends ShopTest {

	/**
	 * These fields are written by launch() and waitForNext(), and each loop iteration in a test
	 * overwrites them.
	 */
	private SplashActivity splash;
	private View ll;
	private Drawable welcome;
	private Intent next;

	/** index/bnav answers a list: without it the ad never shows. */
	@Override
	protected ShopServer startServer() {
		// startShop calls this override, so every test here gets the list-answering server.
		return ShopServer.start(true);
	}

	private void notFirstRun() {
		// commit writes synchronously, so the value is stored before launch() builds the splash.
		RuntimeEnvironment.getApplication().getSharedPreferences("tc", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false).commit();
	}

	/** Launches the manifest's launcher and waits for the config and the ad answers. */
	private void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails if the manifest names some other launcher activity.
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		ll = splash.findViewById(R.id.ll);
		// Kept to compare by identity: any later background that is not this object counts as the
		// ad.
		welcome = ll.getBackground();
		waitFor("index/first", new Callable<Boolean>() {
			public Boolean call() {
				// Both are needed. startShop resets Config.isDouble11 to false, so true shows that
				// this launch's config answer has been applied.
				return ll.getTag() != null && Config.isDouble11;
			}
		});
	}

	/** The one-second timer, then the ad picture. */
	private void timeUpAndAd() throws Exception {
		// idleFor moves the looper's clock ahead one second and runs the tasks that come due, with
		// no real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor("the ad", new Callable<Boolean>() {
			public Boolean call() {
				return ll.getBackground() != welcome;
			}
		});
	}

	/** The screen the splash's thread starts, once the splash has finished. */
	private void waitForNext(String what) throws Exception {
		// Cleared so that an Intent from a previous launch is not taken as this one's.
		next = null;
		waitFor(what, new Callable<Boolean>() {
			public Boolean call() {
				if (next == null) {
					// getNextStartedActivity removes the Intent it returns, so the first one seen
					// is kept rather than asked for again on each poll.
					next = shadowOf(splash).getNextStartedActivity();
				}
				// The Intent can be recorded before finish() is called, so the test waits for
				// both.
				return next != null && splash.isFinishing();
			}
		});
	}

	private void tap(float x, float y) {
		// Only ACTION_DOWN is sent, at (x, y) with down and event times 0; the splash is expected
		// to act on the down alone.
		splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void startUpReadsConfigRestoresUserShowsAdAfterTimerAndFirstRunOpensGuide() throws Exception {
		// Set after startShop's rewrite. The assertion after launch therefore shows that the
		// startup config moved this endpoint to the server base.
		URI.LAUNCH_PAGE = "https://www.shop.example/api/index/first";
		User u = new User();
		u.setToken("t1");
		// A user holding only a token is saved before launch; after launch, User.getInstence() is
		// expected to hold t1.
		SharePrefesUtil.saveObject(SharePrefesUtil.serialize(u), RuntimeEnvironment.getApplication());
		launch();
		assertEquals(server.base() + "/api/index/first", URI.LAUNCH_PAGE);
		assertEquals(server.base() + "/api/user/get", URI.USER_GET);
		assertEquals("t1", User.getInstence().getToken());
		assertEquals(Config.bottomBarNames.get(0), "主会场");
		// assertSame: until the timer fires, the background is still the very same welcome object.
		assertSame("no ad before the timer", welcome, ll.getBackground());
		timeUpAndAd();
		waitForNext("the guide");
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		// Read with a default of true, so false can only come from the first run having written
		// the flag.
		assertFalse(ConfigUtil.get("isFirstUse", true));
	}

	@Test
	public void laterRunOpensHomeTwoSecondsAfterTimer() throws Exception {
		notFirstRun();
		launch();
		long t = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second of looper time has passed but no screen has opened yet; home comes later,
		// from the splash's thread.
		assertNull(shadowOf(splash).getNextStartedActivity());
		waitForNext("home");
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// Real time since before the timer must exceed 1500 ms, so the wait is taken on the
		// splash's thread and not on the looper clock.
		assertTrue(System.currentTimeMillis() - t > 1500);
	}

	@Test
	public void adTapOpensItsTargetWithGoHome() throws Exception {
		notFirstRun();
		// Entry 2 of the server's "first" array is the ad. Editing it changes what every later
		// launch receives.
		JSONObject ad = server.data().getJSONArray("first").getJSONObject(2);
		ad.put("content", "7");
		ad.put("html", "/page/ad");
		ad.put("key", "裙");
		// Each row holds app_type, the target's simple class name, the extra's key and its
		// expected value. The "html" row expects the server base joined to the ad's html path.
		String[][] cases = { { "cate_id", "MenuGridItemActivity", "cateid", "7" },
				{ "item_id", "GoodsDetailActivity", "id", "7" },
				{ "keywords", "MenuGridItemActivity", "keyword", "裙" },
				{ "html", "GoodsDetailActivity", "url", server.base() + "/page/ad" },
				{ "brand_id", "PinpaituanItemActivity", "brand_id", "7" },
				{ "topic_id", "TopicItemActivity", "id", "7" },
				{ "news_id", "GongluexiangqingActivity", "id", "7" } };
		for (String[] c : cases) {
			ad.put("app_type", c[0]);
			// Each iteration launches a new splash against the edited ad and overwrites the
			// splash, ll and welcome fields.
			launch();
			timeUpAndAd();
			// x is half the screen width and y is 10, which puts the tap near the top, on the ad.
			tap(splash.getResources().getDisplayMetrics().widthPixels / 2, 10);
			next = shadowOf(splash).getNextStartedActivity();
			// c[0] is the assertion message, so a failure names the app_type that broke.
			assertEquals(c[0], "com.solvenor.m." + c[1], next.getComponent().getClassName());
			assertEquals(c[0], c[3], next.getStringExtra(c[2]));
			assertTrue(c[0], next.getBooleanExtra("goHome", false));
			assertTrue(splash.isFinishing());
		}
	}

	@Test
	public void adTargetsCloseToHome() throws Exception {
		notFirstRun();
		JSONObject ad = server.data().getJSONArray("first").getJSONObject(2);
		ad.put("content", "3");
		// the goods page's close, and 攻略详情's title-bar 返回
		String[] types = { "item_id", "news_id" };
		// The targets and closes entries sit at the same index as their type.
		Class<?>[] targets = { GoodsDetailActivity.class, GongluexiangqingActivity.class };
		int[] closes = { R.id.close, R.id.id_title_left_btn };
		for (int i = 0; i < types.length; i++) {
			ad.put("app_type", types[i]);
			launch();
			timeUpAndAd();
			tap(splash.getResources().getDisplayMetrics().widthPixels / 2, 10);
			// asSubclass narrows Class<?> to an Activity class so buildActivity accepts it.
			Activity target = Robolectric.buildActivity(targets[i].asSubclass(Activity.class),
					shadowOf(splash).getNextStartedActivity()).setup().get();
			target.findViewById(closes[i]).performClick();
			assertEquals(types[i], HomeActivity.class.getName(),
					shadowOf(target).getNextStartedActivity().getComponent().getClassName());
			assertTrue(target.isFinishing());
		}
	}

	@Test
	public void bottomStripTapOpensHomeOnce() throws Exception {
		notFirstRun();
		launch();
		timeUpAndAd();
		int h = splash.getResources().getDisplayMetrics().heightPixels;
		// y is five pixels above the bottom edge, inside the bottom strip.
		tap(splash.getResources().getDisplayMetrics().widthPixels / 2, h - 5);
		next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// the splash's thread sleeps 2 s from the timer
		Thread.sleep(2500);
		// After a real sleep longer than the thread's 2 s, no second Intent may appear; one would
		// mean home opened twice.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
