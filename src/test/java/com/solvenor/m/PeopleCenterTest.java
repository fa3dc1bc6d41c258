/*
 * Drives the personal-centre tab under Robolectric against the fake server it inherits from
 * ShopTest. centre() builds HomeActivity, takes the tab's content intent by its tag and starts
 * PeopleCenterActivity2 with it, so each test gets the screen the TabHost would launch. Logged
 * out, every gated row must toast the header's text and start LoginActivity for result with
 * request code 1. Logged-in tests seed the server and the saved user with LoginTest.logIn first,
 * and results that arrive after a server reply are awaited through waitFor instead of asserted at
 * once.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvenor.m.copy.persist.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The personal-centre tab: its headers, the profile refresh, its rows and their login gate; the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class PeopleCenterTest extends ShopTest {

	/**
	 * Shared prefix of the orders and logistics row URLs; the two rows differ only in the suffix
	 * appended to it.
	 */
	private static final String TAOBAO = "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/";

	/** The personal-centre tab as home's TabHost starts it. */
	static PeopleCenterActivity2 centre() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The tab is found by its label tag, and getContentAsIntent gives the exact intent the
		// TabHost would start, extras included.
		TabHost.TabSpec tab = shadowOf(home.getTabHost()).getSpecByTag("个人中心");
		return Robolectric.buildActivity(PeopleCenterActivity2.class, shadowOf(tab).getContentAsIntent()).setup().get();
	}

	/**
	 * Returns the intent the click started, or null if it started none; each call takes that
	 * intent off the queue, so later calls see only newer starts.
	 */
	private static Intent click(PeopleCenterActivity2 pc, int row) {
		pc.findViewById(row).performClick();
		return shadowOf(pc).getNextStartedActivity();
	}

	@Test
	public void loggedOutHeaderAndGates() {
		PeopleCenterActivity2 pc = centre();
		assertEquals("您还未登录", ((TextView) pc.findViewById(R.id.username)).getText().toString());
		assertEquals(View.GONE, pc.findViewById(R.id.jifen).getVisibility());
		assertEquals(View.GONE, pc.findViewById(R.id.tvScore).getVisibility());
		for (int row : new int[] { R.id.yijianfankui_liner, R.id.messagetop, R.id.tbddline, R.id.tawlline, R.id.llGift }) {
			// Cleared per row so the assertion reads this row's toast, not one left over from the
			// previous row.
			ShadowToast.reset();
			pc.findViewById(row).performClick();
			assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
			// Read as a for-result start so the request code can be checked as well as the target.
			ShadowActivity.IntentForResult login = shadowOf(pc).getNextStartedActivityForResult();
			assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
			assertEquals(1, login.requestCode);
		}
		// help needs no login
		Intent help = click(pc, R.id.bzzxLiner);
		assertEquals(GoodsDetailActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("帮助中心", help.getStringExtra("title"));
		assertEquals("http://www.groupbuy.example/app/helps", help.getStringExtra("url"));
	}

	@Test
	public void loggedInHeaderRefreshesAndRowsOpen() throws Exception {
		LoginTest.logIn(server);
		// The stored profile is changed after login, so the header shows this name only once the
		// screen's refresh has fetched it; the name saved at login would fail the wait.
		server.user(LoginTest.TELE).fluentPut("username", "小美美").put("score", "120");
		final PeopleCenterActivity2 pc = centre();
		final TextView name = (TextView) pc.findViewById(R.id.username);
		assertEquals(View.VISIBLE, pc.findViewById(R.id.jifen).getVisibility());
		waitFor("refresh", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return name.getText().toString().equals("小美美");
			}
		});
		assertEquals("团促积分：120", ((TextView) pc.findViewById(R.id.jifen)).getText().toString());
		// Restarting reloads the saved user, so the new name proves the refresh also stored the
		// profile, not only displayed it.
		LoginTest.restart();
		assertEquals("小美美", User.getInstence().getUsername());

		assertEquals(YiJianFanKuiActivity.class.getName(), click(pc, R.id.yijianfankui_liner).getComponent().getClassName());
		// Unlike the other rows, this one starts its screen for result, so it is read with
		// getNextStartedActivityForResult.
		pc.findViewById(R.id.messagetop).performClick();
		ShadowActivity.IntentForResult info = shadowOf(pc).getNextStartedActivityForResult();
		assertEquals(PeopleInfoActivity.class.getName(), info.intent.getComponent().getClassName());
		assertEquals(1, info.requestCode);
		Intent orders = click(pc, R.id.tbddline);
		assertEquals("淘宝订单", orders.getStringExtra("title"));
		assertEquals(TAOBAO + "olist.htm?sta=4", orders.getStringExtra("url"));
		Intent logistics = click(pc, R.id.tawlline);
		assertEquals(GoodsDetailActivity.class.getName(), logistics.getComponent().getClassName());
		assertEquals("淘宝物流", logistics.getStringExtra("title"));
		assertEquals(TAOBAO + "mtb.htm", logistics.getStringExtra("url"));
		assertEquals(GiftActivity.class.getName(), click(pc, R.id.llGift).getComponent().getClassName());
		// No row toasted while logged in.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void scoreLabelShowsAgainAfterLogoutAndLogin() throws Exception {
		LoginTest.logIn(server);
		PeopleCenterActivity2 pc = centre();
		// The Instrumentation lets the test call onResume directly on the same activity, as
		// returning to the tab would.
		Instrumentation tab = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		User.setUser(null); // settings' logout, then back on the tab
		tab.callActivityOnResume(pc);
		// Resuming with no user hides the score label.
		assertEquals(View.GONE, pc.findViewById(R.id.tvScore).getVisibility());
		LoginTest.logIn(server);
		// A second resume after logging in must show it again, so the label's visibility is worked
		// out on every resume, not once at creation.
		tab.callActivityOnResume(pc);
		assertEquals(View.VISIBLE, pc.findViewById(R.id.tvScore).getVisibility());
	}

	@Test
	public void profileShowsAvatarNameAndMaskedPhone() throws Exception {
		LoginTest.logIn(server);
		PeopleCenterActivity2 pc = centre();
		pc.findViewById(R.id.messagetop).performClick();
		PeopleInfoActivity info = Robolectric.buildActivity(PeopleInfoActivity.class,
				shadowOf(pc).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("个人资料", ((TextView) info.findViewById(R.id.title)).getText().toString());
		assertEquals("小美", ((TextView) info.findViewById(R.id.name)).getText().toString());
		// The 11-digit phone keeps its first three and last four digits with four asterisks
		// between, e.g. 138****8000.
		assertEquals("138****8000", ((TextView) info.findViewById(R.id.phone)).getText().toString());
		final ImageView avatar = (ImageView) info.findViewById(R.id.touxiang);
		// The avatar is fetched after a server reply; the wait ends once the drawable is no longer
		// the default_head placeholder.
		waitFor("avatar", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.default_head;
			}
		});
	}
}
