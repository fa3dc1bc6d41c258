/*
 * Builds HomeActivity as the splash starts it and checks its five tabs through the shadow
 * TabSpecs, without starting the tab activities. Tests named "double11…" get a server that answers
 * the bottom-bar request. They run the splash first so that Config.isDouble11 is set before open()
 * builds home. The helpers read labels, colours and icons from home's views, and click() taps a
 * view and pops the intent it started, or null if none.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solvenor.m.copy.persist.User;
import com.solvenor.shop.ShopServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The five-tab home, started as the splash starts it, after the splash's bottom-bar answer. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ShopTest {

	/**
	 * Gives startServer the running test's name.
	 */
	@Rule
	public TestName name = new TestName();

	private HomeActivity home;
	private TabHost tabs;

	/** The Double 11 test gets a server whose index/bnav answers the bottom-bar list. */
	@Override
	protected ShopServer startServer() {
		// The server is chosen by method name, so a test must begin with "double11" to get the
		// bottom-bar list.
		return ShopServer.start(name.getMethodName().startsWith("double11"));
	}

	private void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
		home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		tabs = home.getTabHost();
	}

	private Intent tab(String tag) {
		// Reads the intent a tab would start from its spec, without starting it.
		return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private int color(int id) {
		return ((TextView) home.findViewById(id)).getCurrentTextColor();
	}

	private int icon(int id) {
		// The drawable's source resource id, so icons can be compared with R.drawable values.
		return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private int visibility(int id) {
		return home.findViewById(id).getVisibility();
	}

	private Intent click(int id) {
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void plainTabsWhenBottomBarIsEmpty() {
		open();
		String[] names = { "首页", "9.9包邮", "分类", "品牌团", "个人中心" };
		int[] labels = { R.id.rbHome, R.id.rbNine, R.id.rbCategory, R.id.rbBrand, R.id.rbPersonal };
		Class<?>[] pages = { MainPageActivity4.class, NineNineActivity2.class, MenuGirdActivity2.class,
				PinpaituanActivity2.class, PeopleCenterActivity2.class };
		// Each label, in order, names its tab tag and matches the class that tab opens.
		for (int i = 0; i < 5; i++) {
			assertEquals(names[i], text(labels[i]));
			assertEquals(pages[i].getName(), tab(names[i]).getComponent().getClassName());
		}
		assertEquals("首页", tabs.getCurrentTabTag());
	}

	@Test
	public void double11TabsFromTheSplashsBottomBarAnswer() throws Exception {
		Intent launcher = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
		// The splash is built only for its bnav request. What matters is the static flag it sets,
		// which open() then reads.
		Robolectric.buildActivity(SplashActivity.class, launcher).setup();
		waitFor("index/bnav", new Callable<Boolean>() {
			public Boolean call() {
				return Config.isDouble11;
			}
		});
		open();
		assertEquals("主会场", text(R.id.rbHome));
		assertEquals("大牌驾到", text(R.id.rbBrand));
		assertEquals("个人中心", text(R.id.rbPersonal));
		// Tabs are looked up by their Double-11 tags. 9.9会场 opens category 5 without a title bar,
		// 分会场 opens Category11Activity and 大牌驾到 opens topic 18.
		Intent nine = tab("9.9会场");
		assertEquals(MenuGridItemActivityNoTitle.class.getName(), nine.getComponent().getClassName());
		assertEquals("5", nine.getStringExtra("cateid"));
		assertEquals("9.9会场", nine.getStringExtra("title"));
		assertEquals(Category11Activity.class.getName(), tab("分会场").getComponent().getClassName());
		Intent brand = tab("大牌驾到");
		assertEquals(TopicItemActivityNoTitle2.class.getName(), brand.getComponent().getClassName());
		assertEquals("18", brand.getStringExtra("id"));
		// the Double 11 category header
		click(R.id.llCategory);
		assertEquals("分会场", tabs.getCurrentTabTag());
		assertEquals(R.drawable.fhc_bar_bg, icon(R.id.ivHeadBg));
		assertEquals(View.VISIBLE, visibility(R.id.ivHeadBg));
		assertEquals("分会场", text(R.id.tvBarTitle));
		assertEquals(View.GONE, visibility(R.id.sign));
	}

	@Test
	public void double11AdsOfAnUnknownTypeLeaveTheirTabsThePlainPages() throws Exception {
		// The server data is changed before the splash reads it. Entry 1 gets an unknown app_type
		// and entry 3 loses its app_type.
		server.data().getJSONArray("bnav").getJSONObject(1).put("app_type", "coupon_id");
		server.data().getJSONArray("bnav").getJSONObject(3).remove("app_type");
		Robolectric.buildActivity(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup();
		waitFor("index/bnav", new Callable<Boolean>() {
			public Boolean call() {
				return Config.isDouble11;
			}
		});
		open();
		// Those entries' tabs keep their Double-11 tags but fall back to the plain NineNine and
		// Pinpaituan pages.
		assertEquals(NineNineActivity2.class.getName(), tab("9.9会场").getComponent().getClassName());
		assertEquals(PinpaituanActivity2.class.getName(), tab("大牌驾到").getComponent().getClassName());
	}

	@Test
	public void headerPictureFromIndexTop() throws Exception {
		open();
		final ImageView bg = (ImageView) home.findViewById(R.id.ivHeadBg);
		// The picture from index/top counts as loaded once the background turns visible, and the
		// title image is then hidden.
		waitFor("index/top", new Callable<Boolean>() {
			public Boolean call() {
				return bg.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, visibility(R.id.ivTitle));
		assertTrue(bg.getDrawable() instanceof BitmapDrawable);
		// tab 0 gets it back after another tab
		click(R.id.llNine);
		assertEquals(View.GONE, bg.getVisibility());
		click(R.id.llHome);
		assertEquals(View.VISIBLE, bg.getVisibility());
	}

	@Test
	public void tabSwitchSetsIconsColoursAndHeader() {
		open();
		// Selected labels use 0xffff3366, and unselected ones take the colour read from
		// R.drawable.black_title.
		int red = 0xffff3366;
		int grey = home.getResources().getColor(R.drawable.black_title);
		assertEquals(R.drawable.home_sel, icon(R.id.ivHome));
		assertEquals(View.VISIBLE, visibility(R.id.search));
		click(R.id.llNine);
		assertEquals("9.9包邮", tabs.getCurrentTabTag());
		assertEquals(R.drawable.home, icon(R.id.ivHome));
		assertEquals(R.drawable.nightnight_sel, icon(R.id.ivNine));
		assertEquals(red, color(R.id.rbNine));
		assertEquals(grey, color(R.id.rbHome));
		assertEquals("9.9包邮", text(R.id.tvBarTitle));
		assertEquals(View.VISIBLE, visibility(R.id.tvBarTitle));
		assertEquals(View.GONE, visibility(R.id.search));
		assertEquals(View.GONE, visibility(R.id.sign));
		click(R.id.llBrand);
		assertEquals(R.drawable.pinpaituan_sel, icon(R.id.ivBrand));
		assertEquals(R.drawable.nightnight, icon(R.id.ivNine));
		click(R.id.llPersonal);
		assertEquals("个人中心", tabs.getCurrentTabTag());
		assertEquals(R.drawable.peoplecenter_sel, icon(R.id.ivPersonal));
		assertEquals(red, color(R.id.rbPersonal));
		assertEquals(View.VISIBLE, visibility(R.id.sign));
		// On the personal tab sign shows the cilun background, and on the home tab it shows
		// xiewenjian.
		assertEquals(R.drawable.cilun, shadowOf(home.findViewById(R.id.sign).getBackground()).getCreatedFromResId());
		click(R.id.llHome);
		assertEquals(R.drawable.xiewenjian, shadowOf(home.findViewById(R.id.sign).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, visibility(R.id.search));
		assertEquals(View.GONE, visibility(R.id.tvBarTitle));
		// outside Double 11 the category tab gets the plain title header
		click(R.id.llCategory);
		assertEquals("分类", text(R.id.tvBarTitle));
		assertEquals(View.VISIBLE, visibility(R.id.tvBarTitle));
		assertEquals(View.GONE, visibility(R.id.search));
		assertEquals(View.GONE, visibility(R.id.sign));
	}

	@Test
	public void headerTapScrollsCurrentTabToTop() throws Exception {
		open();
		click(R.id.llCategory);
		// the tab's activity, as the TabHost would start it and make it current
		Activity page = Robolectric.buildActivity(MenuGirdActivity2.class, tab("分类")).setup().get();
		// Makes home's current activity this page, so the header tap reaches it.
		shadowOf(home).setCurrentActivity(page);
		final ScrollView sv = ((PullToRefreshScrollView) page.findViewById(R.id.sv)).getRefreshableView();
		// the page scrolls once its categories have come
		waitFor("a scrolled page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The scroll only sticks once the content is taller than the view, so it is
				// retried until the categories fill the page.
				sv.scrollTo(0, 100);
				return sv.getScrollY() == 100;
			}
		});
		// Tapping the header brings the current tab's scroll view back to 0.
		click(R.id.rlHead);
		assertEquals(0, sv.getScrollY());
	}

	@Test
	public void searchOpensSearchScreen() {
		open();
		assertEquals(RemoveHistoryActivity.class.getName(), click(R.id.search).getComponent().getClassName());
	}

	@Test
	public void signAndGearOpenLoginWhenLoggedOutElseSignPageAndSettings() {
		open();
		assertEquals(LoginActivity.class.getName(), click(R.id.sign).getComponent().getClassName());
		// When logged out, sign opens login and shows this toast, on the home tab as well as the
		// personal tab.
		assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
		click(R.id.llPersonal);
		assertEquals(LoginActivity.class.getName(), click(R.id.sign).getComponent().getClassName());
		User u = new User();
		u.setId("1");
		u.setToken("t1");
		// setUser logs in through static state. On the personal tab sign then opens settings, and
		// on home it opens SignActivity titled 签到 with the user's id and token in its url.
		User.setUser(u);
		assertEquals(ShezhiZhongXinActivity.class.getName(), click(R.id.sign).getComponent().getClassName());
		click(R.id.llHome);
		Intent sign = click(R.id.sign);
		assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
		assertEquals("https://www.shop.example/app/sign/?uid=1&token=t1", sign.getStringExtra("url"));
		assertEquals("签到", sign.getStringExtra("title"));
	}

	@Test
	public void doubleBackExits() {
		open();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back is consumed: it returns true, shows the toast and keeps home open. No
		// time passes before the second back, which finishes it.
		assertTrue(home.dispatchKeyEvent(back));
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
	}
}
