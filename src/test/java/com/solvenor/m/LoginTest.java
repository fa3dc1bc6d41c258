/*
 * Drives the login flows through Robolectric against the test's shop server: a tap on home's sign
 * button is expected to toast and start LoginActivity, and type fills the phone and password
 * fields and presses the login button. Answers arrive asynchronously, so each test waits on a
 * condition before asserting: an activity finishing, an activity started, or a toast text. User is
 * a static singleton, so login state set in one step stays visible through User.getInstence until
 * something resets it. restart rebuilds that singleton from what SharePrefesUtil saved, which lets
 * a test check that a login was persisted and not only held in memory.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.MD5;
import com.solvenor.m.util.SharePrefesUtil;
import com.solvenor.shop.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Login (from home's sign-in gate), its failure, the register/forgot links, third-party login and bind. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ShopTest {

	/**
	 * Phone number of the server's user; logIn, type and the bind tests all look that user up by
	 * it.
	 */
	static final String TELE = "13800138000";

	/** Logged in as the data's user, under a token the server knows. */
	static void logIn(ShopServer server) {
		// fluentPut sets the token to t1 and returns the same JSON object, so the chain converts
		// the record, token included, into a User.
		User u = server.user(TELE).fluentPut("token", "t1").toJavaObject(User.class);
		// Prefixes server.base() to the record's image value, so the User holds it joined to the
		// server's address.
		u.setImg(server.base() + u.getImg());
		User.setUser(u);
	}

	/** What SplashActivity does at start: the saved user, if any, becomes the user. */
	static void restart() throws Exception {
		// Clears the in-memory user first, so the user stays null when nothing is saved, as in a
		// fresh process.
		User.setUser(null);
		String saved = SharePrefesUtil.getObject(RuntimeEnvironment.getApplication());
		// TextUtils.isEmpty is true for both null and "", so no saved string means no user rather
		// than a deserialization attempt.
		if (!TextUtils.isEmpty(saved)) {
			User.setUser(SharePrefesUtil.deSerialization(saved));
		}
	}

	/**
	 * Condition for waitFor: true once the activity has called finish, which is how the login and
	 * bind screens end after success.
	 */
	static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/**
	 * peekNextStartedActivity looks without consuming, so the test can take the same intent
	 * afterwards with getNextStartedActivity.
	 */
	static Callable<Boolean> started(final Activity a) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		};
	}

	/**
	 * With no user logged in, the sign button must toast 您还未登录 and start LoginActivity; the login
	 * screen is then built from that very intent, so it gets whatever extras home put on it.
	 */
	private LoginActivity loginFromHome() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.sign).performClick();
		assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, i).setup().get();
	}

	private void type(LoginActivity login, String tele, String password) {
		((EditText) login.findViewById(R.id.username)).setText(tele);
		((EditText) login.findViewById(R.id.psd)).setText(password);
		// Both fields are filled before the click, so the press sees them.
		login.findViewById(R.id.loginbtn).performClick();
	}

	@Test
	public void loginKeepsUserAcrossRestart() throws Exception {
		LoginActivity login = loginFromHome();
		type(login, TELE, "123456");
		waitFor("login", finishing(login));
		// RESULT_OK goes back to the caller, and the user's token must equal the one the server
		// now holds for TELE.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		String token = server.user(TELE).getString("token");
		assertEquals(token, User.getInstence().getToken());

		// restart drops the in-memory user and reloads it from preferences, so these asserts fail
		// if the login was never saved.
		restart();
		assertEquals(token, User.getInstence().getToken());
		assertEquals("小美", User.getInstence().getUsername());
	}

	@Test
	public void wrongPasswordFails() throws Exception {
		final LoginActivity login = loginFromHome();
		// Any password other than 123456 is expected to fail; the test waits for the 登录失败 toast
		// instead of waiting for the screen to finish.
		type(login, TELE, "654321");
		waitFor("answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "登录失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// On failure the screen stays open and User is left without a token.
		assertFalse(login.isFinishing());
		assertNull(User.getInstence().getToken());
	}

	@Test
	public void registerAndForgotOpenRegisterScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register).performClick();
		Intent i = shadowOf(login).getNextStartedActivity();
		assertEquals(NewRegisterActivity.class.getName(), i.getComponent().getClassName());
		// register starts NewRegisterActivity with no extras, while forget starts the same screen
		// with a title extra of 重设密码; that extra is the only difference.
		assertNull(i.getExtras());
		login.findViewById(R.id.forget).performClick();
		i = shadowOf(login).getNextStartedActivity();
		assertEquals(NewRegisterActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("重设密码", i.getStringExtra("title"));
	}

	@Test
	public void thirdPartyLoginBindsThenLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The other-login button shows a dialog of platform buttons; this same dialog object is
		// clicked again after binding.
		login.findViewById(R.id.otherloginbutton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.qqlogin).performClick();
		// not bound yet: the bind screen with the platform and the hashed uid
		waitFor("bind screen", started(login));
		// The intent is the bind screen's only when the QQ account has no binding yet.
		Intent i = shadowOf(login).getNextStartedActivity();
		assertEquals(BindingUserActivity.class.getName(), i.getComponent().getClassName());
		// The expected keyid is the MD5 of qq_uid.
		String keyid = MD5.MD5("qq_uid");
		assertEquals("qq", i.getStringExtra("type"));
		assertEquals(keyid, i.getStringExtra("keyid"));

		// Building the bind screen from the started intent passes it the type and keyid extras.
		BindingUserActivity bind = Robolectric.buildActivity(BindingUserActivity.class, i).setup().get();
		((EditText) bind.findViewById(R.id.shoujihao)).setText(TELE);
		((EditText) bind.findViewById(R.id.pasd1)).setText("123456");
		bind.findViewById(R.id.sure).performClick();
		waitFor("bound", finishing(bind));
		assertEquals("小美", User.getInstence().getUsername());
		// A successful bind logs in as 小美 and records type:keyid, here qq: plus the hash, in the
		// user's binds array on the server.
		assertTrue(server.user(TELE).getJSONArray("binds").contains("qq:" + keyid));

		// bound now: the same platform logs straight in
		User.setUser(null);
		dialog.findViewById(R.id.qqlogin).performClick();
		waitFor("logged in", finishing(login));
		assertEquals(server.user(TELE).getString("token"), User.getInstence().getToken());
		// restart after a third-party login shows that login was saved like a password login.
		restart();
		assertEquals("小美", User.getInstence().getUsername());
	}

	@Test
	public void bindRefusesWrongPasswordOrRegisters() throws Exception {
		// Built directly, as the login screen would start it for an unbound account on platform
		// weixin.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BindingUserActivity.class)
				.putExtra("type", "weixin").putExtra("keyid", MD5.MD5("weixin_uid"));
		BindingUserActivity bind = Robolectric.buildActivity(BindingUserActivity.class, i).setup().get();
		((EditText) bind.findViewById(R.id.shoujihao)).setText(TELE);
		((EditText) bind.findViewById(R.id.pasd1)).setText("000000");
		// A wrong password must toast 密码错误 and leave the bind screen open.
		bind.findViewById(R.id.sure).performClick();
		waitFor("refused", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(bind.isFinishing());

		// The zhuce button passes the same type and keyid on to NewRegisterActivity.
		bind.findViewById(R.id.zhuce).performClick();
		Intent r = shadowOf(bind).getNextStartedActivity();
		assertEquals(NewRegisterActivity.class.getName(), r.getComponent().getClassName());
		assertEquals("weixin", r.getStringExtra("type"));
		assertEquals(MD5.MD5("weixin_uid"), r.getStringExtra("keyid"));
	}
}
