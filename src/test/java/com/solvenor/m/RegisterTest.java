/*
 * Walks the two-step screen that LoginActivity opens both for registering and for resetting a
 * password. Step one takes a phone number, has the fake server send a code and checks it; step two
 * shows the two password fields and submits them. Each test reaches the screen through the login
 * screen's link, so it carries the same intent the app builds, and keeps it in screen for the
 * helpers. The server's stored code, password hash and token are read back to confirm what the
 * screen sent.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Register and reset password on the register screen, as the login screen opens it, with its checks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends ShopTest {

	/**
	 * Not registered on the fake server, unlike LoginTest.TELE, which already exists there.
	 */
	private static final String NEW = "13900139000";

	/**
	 * Set by open(); the edit, toast and verify helpers need it to have been called first.
	 */
	private NewRegisterActivity screen;

	/** The register screen as the login screen's register (or forgot-password) link opens it. */
	private NewRegisterActivity open(int link) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(link).performClick();
		Intent i = shadowOf(login).getNextStartedActivity();
		screen = Robolectric.buildActivity(NewRegisterActivity.class, i).setup().get();
		return screen;
	}

	private EditText edit(int id) {
		return (EditText) screen.findViewById(id);
	}

	/**
	 * Toasts that follow a server reply are awaited; checks done on the device are asserted at
	 * once instead.
	 */
	private void toast(final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Asks for a code for tele, then types the one the server sent and goes on to the passwords. */
	private void verify(final String tele) throws Exception {
		edit(R.id.shoujihao).setText(tele);
		screen.findViewById(R.id.yanzhengmabtn).performClick();
		waitFor("code", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The code is null until the code request reaches the server. Once it exists, each
				// check types it and taps next again until the first password field shows.
				String code = server.code(tele);
				if (code != null) {
					edit(R.id.yanzhengma).setText(code);
					screen.findViewById(R.id.xiayibu).performClick();
				}
				return edit(R.id.pasd1).getVisibility() == View.VISIBLE;
			}
		});
		// Moving to step two hides the phone field.
		assertEquals(View.GONE, edit(R.id.shoujihao).getVisibility());
	}

	@Test
	public void registerCreatesAndLogsInUser() throws Exception {
		open(R.id.register);
		verify(NEW);
		assertEquals("注册", ((Button) screen.findViewById(R.id.zhuce)).getText().toString());
		edit(R.id.pasd1).setText("abc123");
		edit(R.id.pasd2).setText("abc124");
		screen.findViewById(R.id.zhuce).performClick();
		// A mismatch is caught before any request, so its toast is already there.
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		edit(R.id.pasd2).setText("abc123");
		screen.findViewById(R.id.zhuce).performClick();
		toast("注册成功");
		// The server keeps the MD5 of the password, not the text.
		assertEquals(MD5.MD5("abc123"), server.user(NEW).getString("password"));
		// The new account's token becomes the logged-in user's token.
		assertEquals(server.user(NEW).getString("token"), User.getInstence().getToken());
		assertEquals(true, screen.isFinishing());
	}

	@Test
	public void resetPasswordOpensLogin() throws Exception {
		open(R.id.forget);
		verify(LoginTest.TELE);
		assertEquals("重设密码", ((Button) screen.findViewById(R.id.zhuce)).getText().toString());
		edit(R.id.pasd1).setText("newpass");
		edit(R.id.pasd2).setText("newpass");
		screen.findViewById(R.id.zhuce).performClick();
		toast("修改密码成功");
		assertEquals(MD5.MD5("newpass"), server.user(LoginTest.TELE).getString("password"));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerChecks() throws Exception {
		open(R.id.register);
		View code = screen.findViewById(R.id.yanzhengmabtn);
		code.performClick();
		// An empty phone and the five-digit "12345" are both refused with no wait, so these checks
		// run before any request.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		edit(R.id.shoujihao).setText("12345");
		code.performClick();
		assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
		edit(R.id.shoujihao).setText(LoginTest.TELE);
		code.performClick();
		toast("手机号已经存在");
		// An existing number gets no code stored.
		assertNull(server.code(LoginTest.TELE));
		// A code typed when none was sent is refused, and the screen stays on step one.
		edit(R.id.yanzhengma).setText("0000");
		screen.findViewById(R.id.xiayibu).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, edit(R.id.pasd1).getVisibility());
	}

	@Test
	public void resetRefusesUnknownPhone() throws Exception {
		open(R.id.forget);
		edit(R.id.shoujihao).setText(NEW);
		screen.findViewById(R.id.yanzhengmabtn).performClick();
		toast("手机号不存在");
		assertNull(server.code(NEW));
		// Resetting for an unknown number keeps the screen open.
		assertFalse(screen.isFinishing());
	}
}
