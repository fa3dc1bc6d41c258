/*
 * Tests the sign page that home's sign button opens for a logged-in user, and the BindActivity
 * rows it leads to. sign() logs in through LoginTest against this test's server, clicks home's
 * sign button and builds SignActivity from the Intent that home started. row() clicks one row,
 * checks the Intent's "type" extra (1 for the nickname, 2 for the phone) and builds BindActivity
 * from that Intent. The nickname test checks the save twice, in the app's User and on the server,
 * while the phone test checks only the toasts.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.solvenor.m.copy.persist.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sign page opened by home's sign button, and its nickname and phone rows. */
@RunWith(RobolectricTestRunner.class)
public class SignTest extends ShopTest {

	/**
	 * The user must be logged in first: pageShowsWithTitle expects uid 1 and token t1 in the page
	 * URL.
	 */
	private SignActivity sign() {
		LoginTest.logIn(server);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.sign).performClick();
		return Robolectric.buildActivity(SignActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private BindActivity row(SignActivity sign, int row, int type) {
		sign.findViewById(row).performClick();
		// Takes the Intent the row click started; with no Intent it is null, and the next line
		// fails with an exception rather than an assertion message.
		Intent i = shadowOf(sign).getNextStartedActivity();
		// getIntExtra defaults to 0, so an Intent without "type" fails for both rows.
		assertEquals(type, i.getIntExtra("type", 0));
		return Robolectric.buildActivity(BindActivity.class, i).setup().get();
	}

	@Test
	public void pageShowsWithTitle() {
		SignActivity sign = sign();
		assertEquals("签到", ((TextView) sign.findViewById(R.id.title)).getText().toString());
		assertEquals("https://www.shop.example/app/sign/?uid=1&token=t1",
				shadowOf((WebView) sign.findViewById(R.id.tbwebview)).getLastLoadedUrl());
	}

	@Test
	public void nicknameIsSavedAndEmptyRefused() throws Exception {
		BindActivity bind = row(sign(), R.id.llBindName, 1);
		assertEquals("修改用户昵称", ((TextView) bind.findViewById(R.id.title)).getText().toString());
		EditText et = (EditText) bind.findViewById(R.id.et);
		// The field starts with the current nickname, which the logged-in user brought.
		assertEquals("小美", et.getText().toString());
		// Two spaces count as empty: the save is refused with a toast, and no request is sent.
		et.setText("  ");
		bind.findViewById(R.id.caozuo).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		et.setText("阿美");
		bind.findViewById(R.id.caozuo).performClick();
		// The save finishes asynchronously, so waitFor keeps idling the main looper until
		// LoginTest.finishing(bind) holds.
		waitFor("saved", LoginTest.finishing(bind));
		assertEquals("修改昵称成功", ShadowToast.getTextOfLatestToast());
		assertEquals("阿美", User.getInstence().getUsername());
		// Checking the server record under LoginTest.TELE too means a change kept only in memory
		// fails.
		assertEquals("阿美", server.user(LoginTest.TELE).getString("username"));
	}

	@Test
	public void phoneBindingIsNotSupported() {
		BindActivity bind = row(sign(), R.id.llBindPhone, 2);
		assertEquals("手机号绑定", ((TextView) bind.findViewById(R.id.title)).getText().toString());
		// An empty field is refused before the number is looked at; after that, a filled number is
		// still refused and the page stays open.
		bind.findViewById(R.id.caozuo).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.et)).setText("13900139000");
		bind.findViewById(R.id.caozuo).performClick();
		assertEquals("暂不支持手机绑定", ShadowToast.getTextOfLatestToast());
		assertFalse(bind.isFinishing());
	}
}
