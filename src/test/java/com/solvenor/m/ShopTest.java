/*
 * Each test starts here as a fresh app process would, pointed at a server of its own. startShop
 * first clears the app's static state, then starts the server through startServer and writes its
 * base into the "tc" preferences and the URI fields; stopShop stops it afterwards. Nothing runs
 * the main looper on its own, so the helpers idle it by hand: waitFor polls a condition,
 * answersInFlight idles for a fixed time, and networkFailed waits on and clears the network-error
 * toast.
 */
package com.solvenor.m;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.URI;
import com.solvenor.shop.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/**
 * Base of the tests that run the app against the local shop server: each test gets a fresh server,
 * the SERVER_HOST setting and every URI endpoint point at it.
 */
public abstract class ShopTest {

	/**
	 * Replaced by every startShop call, including a call from inside a test, and stopped by
	 * stopShop; subclasses read its base() and its data.
	 */
	protected ShopServer server;

	/** The server each test starts; a subclass may start it with other data. */
	protected ShopServer startServer() {
		return ShopServer.start();
	}

	@Before
	public void startShop() throws Exception {
		// the app keeps these for the life of the process: each test starts as a fresh process would
		Config.isDouble11 = false;
		// These statics outlive an activity, so a value from the last test would change how this
		// one starts.
		Config.ad2 = null;
		Config.ad4 = null;
		Config.bottomBarNames.clear();
		User.setUser(null);
		// The server must be running before the preference and endpoint writes below, since both
		// use its base().
		server = startServer();
		RuntimeEnvironment.getApplication().getSharedPreferences("tc", Context.MODE_PRIVATE).edit()
				.putString(AppConst.SERVER_HOST, server.base()).commit();
		// every endpoint is IP + path: swap the current IP (the default, or a former server's)
		String old = URI.IP;
		// getFields yields only public fields, and only static String fields that start with old
		// are changed. A value old + rest becomes server.base() + "/api/" + rest, so an endpoint
		// keeps its path and only its prefix moves; null values and other prefixes are left alone.
		String now = server.base() + "/api/";
		for (Field f : URI.class.getFields()) {
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
				String v = (String) f.get(null);
				if (v != null && v.startsWith(old)) {
					f.set(null, now + v.substring(old.length()));
				}
			}
		}
	}

	@After
	public void stopShop() {
		// JUnit runs @After even when the test failed, so the server is always stopped; a server
		// started by a second startShop in the test is the one stopped here.
		server.stop();
	}

	/** Waits for the toast of a request that could not reach the server, and clears it. */
	protected void networkFailed() throws Exception {
		waitFor("the network error", new Callable<Boolean>() {
			public Boolean call() {
				// Compares the latest toast with the app's network-error text; until that toast
				// appears, waitFor keeps idling.
				return "网络异常".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Clears the recorded toasts, so a later check on the latest toast cannot match this one
		// again.
		ShadowToast.reset();
	}

	/** Runs the main looper for half a second, so that the answers of requests in flight are handled. */
	protected static void answersInFlight() throws Exception {
		// 25 rounds of a 20 ms sleep and an idle give about 500 ms for background answers to reach
		// the main looper; no condition is checked, so a late answer is simply not handled.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper until done says so, or fails with what after 10 s. */
	protected void waitFor(String what, Callable<Boolean> done) throws Exception {
		// Wall-clock deadline. The condition is checked after each idle and before any sleep, so a
		// condition that already holds returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError with what as its message, which ends the loop.
				fail(what);
			}
			Thread.sleep(20);
		}
	}
}
