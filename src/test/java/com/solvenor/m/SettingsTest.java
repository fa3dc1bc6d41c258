/*
 * Checks the settings screen reached as the app reaches it. gear() builds HomeActivity once,
 * switches to the personal tab, taps the gear and returns the started intent; settings() logs in
 * on the fake server before starting ShezhiZhongXinActivity from that intent. The tests cover the
 * rows' labels and targets, the cache size and its clearing, the notification switch's round trip
 * to the server, and a logout that must last across a reload of the saved user.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.util.SharePrefesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

/** The settings screen, opened by the personal tab's gear. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ShopTest {

	/**
	 * Built once per test and reused, so a later gear() taps the same home and tab.
	 */
	private HomeActivity home;

	/** Taps the gear of home's personal tab and returns what it starts. */
	private Intent gear() {
		if (home == null) {
			home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			home.findViewById(R.id.llPersonal).performClick();
		}
		home.findViewById(R.id.sign).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	private ShezhiZhongXinActivity settings() {
		// Logging in comes first because, logged out, the gear starts LoginActivity instead of
		// settings.
		LoginTest.logIn(server);
		return Robolectric.buildActivity(ShezhiZhongXinActivity.class, gear()).setup().get();
	}

	@Test
	public void rowsShowAndOpen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A file in the app's imagecache folder stands in for cached images.
		File cached = new File(new File(CommonUtils.getAppSaveDir(app), "imagecache"), "a.png");
		RandomAccessFile f = new RandomAccessFile(cached, "rw");
		// Sets the length to 1572864 bytes (1.5 × 1024 × 1024) without writing data, which the
		// screen shows as 1.5M.
		f.setLength(1572864);
		f.close();
		ShezhiZhongXinActivity s = settings();
		assertEquals("设置中心", ((TextView) s.findViewById(R.id.title)).getText().toString());
		assertEquals("1.0.0", ((TextView) s.findViewById(R.id.tvVersion)).getText().toString());
		TextView size = (TextView) s.findViewById(R.id.tvCacheSize);
		assertEquals("1.5M", size.getText().toString());
		s.findViewById(R.id.llClearCache).performClick();
		assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
		// After clearing, the size reads 0.0M and the file is gone.
		assertEquals("0.0M", size.getText().toString());
		assertFalse(cached.exists());

		s.findViewById(R.id.about).performClick();
		Intent about = shadowOf(s).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("http://www.shop.example/app/about", about.getStringExtra("url"));
		assertEquals("关于示例商城", about.getStringExtra("title"));
		s.findViewById(R.id.sybz).performClick();
		Intent help = shadowOf(s).getNextStartedActivity();
		assertEquals("http://www.shop.example/app/help", help.getStringExtra("url"));
		assertEquals("使用帮助", help.getStringExtra("title"));
		s.findViewById(R.id.tjhy).performClick();
		// This row starts no activity.
		assertNull(shadowOf(s).getNextStartedActivity());
		s.findViewById(R.id.llDafen).performClick();
		Intent rate = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.solvenor.m", rate.getDataString());
		// The store intent carries FLAG_ACTIVITY_NEW_TASK.
		assertTrue((rate.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void notificationSwitchUpdatesServer() throws Exception {
		// an account that never set it: shown on, and the first tap turns it off
		server.user(LoginTest.TELE).remove("msg_sys");
		ShezhiZhongXinActivity s = settings();
		final ImageView sw = (ImageView) s.findViewById(R.id.xxtz);
		assertEquals(R.drawable.kaiguankai, shadowOf(sw.getDrawable()).getCreatedFromResId());
		// Two taps, first to "0" and then back to "1". Each waits until the user object holds the
		// new value, then checks that the server stored it and that the icon matches.
		for (final String now : new String[] { "0", "1" }) {
			sw.performClick();
			waitFor("switch " + now, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return now.equals(User.getInstence().getMsg_sys());
				}
			});
			assertEquals(now, server.user(LoginTest.TELE).getString("msg_sys"));
			assertEquals(now.equals("1") ? R.drawable.kaiguankai : R.drawable.kaiguanguan,
					shadowOf(sw.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void logoutLastsAcrossRestart() throws Exception {
		ShezhiZhongXinActivity s = settings();
		// The user is saved first, so a reload would restore a logged-in user unless logout also
		// cleared the saved copy.
		SharePrefesUtil.saveObject(SharePrefesUtil.serialize(User.getInstence()), s);
		s.findViewById(R.id.loginoutbtn).performClick();
		assertTrue(s.isFinishing());
		assertNull(User.getInstence().getToken());
		// Reloading the saved user still yields no token, so the logout was stored.
		LoginTest.restart();
		assertNull(User.getInstence().getToken());
		// logged out, the gear asks for a login
		assertEquals(LoginActivity.class.getName(), gear().getComponent().getClassName());
		assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
	}
}
