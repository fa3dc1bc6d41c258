/*
 * Builds the app's five-tab home screen and swaps the shared header bar to suit whichever tab is
 * selected. onCreate asks the server for a header image, binds the views, builds the tabs and then
 * selects the first one. Each tab name is both the label on the bottom bar and the tag that
 * onSwitch uses to select the tab. The image callback in query stores the bitmap in barBg and sets
 * hasImg, and onSwitch reads both to restore the image whenever the home tab comes back. Pressing
 * back asks for a second press within two seconds before the screen finishes.
 */
package com.solvenor.m;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.solvenor.m.common.HomeBaseActivity;
import com.solvenor.m.copy.persist.AdList;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.util.Downloader;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.RequestCallback;
import com.solvenor.m.util.URI;
import com.umeng.update.UmengUpdateAgent;

/**
 * 首页Activity
 */
public class HomeActivity extends TabActivity implements View.OnClickListener {

	/** 首页 */
	private String HOME = "首页";
	/** 9块9 */
	private String NINE = "9.9包邮";
	/** 分类 */
	private String CATEGORY = "分类";
	/** 品牌团 */
	private String BRAND = "品牌团";
	/** 个人中心 */
	private String PERSONAL = "个人中心";
	/** 选项卡Host */
	private TabHost tabHost;
	/** 搜索按钮 */
	private ImageButton search;
	/** 选项卡 */
	private int curIndex, preIndex;
	/** 标题栏文字 */
	private TextView tvBarTitle;
	/** 签到 */
	private ImageButton sign;

	/**
	 * Header bar; a tap on it scrolls the current tab's screen to the top if that screen supports
	 * it.
	 */
	private RelativeLayout rlHead;
	/** 标题图片、标题栏背景 */
	private ImageView ivTitle, ivHeadBg;

	public static String topImg;

	/**
	 * Bottom-bar icon and label for each of the five tabs; onSwitch resets them all and then
	 * highlights the selected one.
	 */
	private ImageView ivHome, ivNine, ivCategory, ivBrand, ivPersonal;
	private TextView rbHome, rbNine, rbCategory, rbBrand, rbPersonal;
	/**
	 * Header bitmap and its flag, both set only by the image callback in query, so the home tab
	 * can show the image again after another tab has hidden it.
	 */
	private Bitmap barBg;
	private boolean hasImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_home);
		UmengUpdateAgent.update(this);
		getServerHost();
		query();
		// initView must run before initBottomTab, which writes labels into the rb views, and
		// initBottomTab must run before onSwitch, which selects a tab by tag on tabHost.
		initView();
		initBottomTab();
		onSwitch(0);
	}

	/**
	 * 动态配置选项卡名称
	 */
	private void initBottomTab() {
		tabHost = getTabHost();
		// Only the first four configured names are used, in tab order. Extra entries are ignored,
		// PERSONAL is never overridden, and with fewer than four names the remaining tabs keep
		// their defaults.
		if (Config.isDouble11) {
			for (int i = 0; i < Config.bottomBarNames.size(); i++) {
				switch (i) {
				case 0:
					HOME = Config.bottomBarNames.get(i);
					break;
				case 1:
					NINE = Config.bottomBarNames.get(i);
					break;
				case 2:
					CATEGORY = Config.bottomBarNames.get(i);
					break;
				case 3:
					BRAND = Config.bottomBarNames.get(i);
					break;
				}
			}
		}
		// rbPersonal is not written here, so its label comes from the layout.
		rbHome.setText(HOME);
		rbNine.setText(NINE);
		rbCategory.setText(CATEGORY);
		rbBrand.setText(BRAND);

		// Tabs are added in the order home, 9.9, category, brand, personal, which matches indexes
		// 0 to 4 in onSwitch.
		Intent intent = new Intent().setClass(this, MainPageActivity4.class);
		TabHost.TabSpec spec = tabHost.newTabSpec(HOME).setIndicator(HOME)
				.setContent(intent);
		tabHost.addTab(spec);

		// 如果是双十一并且包含了配置内容，则启动配置的内容
		// getIntent returns null for an app_type it does not recognise: such an ad leaves the tab
		// its usual content.
		if (Config.isDouble11 && Config.ad2 != null && getIntent(Config.ad2) != null) {
			spec = tabHost.newTabSpec(NINE).setIndicator(NINE)
					.setContent(getIntent(Config.ad2));
			tabHost.addTab(spec);
		} else {
			intent = new Intent().setClass(this, NineNineActivity2.class);
			spec = tabHost.newTabSpec(NINE).setIndicator(NINE).setContent(intent);
			tabHost.addTab(spec);
		}

		// 如果是双十一，使用双十一的分类界面
		if (Config.isDouble11) {
			intent = new Intent().setClass(this, Category11Activity.class);
			spec = tabHost.newTabSpec(CATEGORY).setIndicator(CATEGORY)
					.setContent(intent);
			tabHost.addTab(spec);
		}else {
			intent = new Intent().setClass(this, MenuGirdActivity2.class);
			spec = tabHost.newTabSpec(CATEGORY).setIndicator(CATEGORY)
					.setContent(intent);
			tabHost.addTab(spec);
		}
		
		if (Config.isDouble11&& Config.ad4 != null && getIntent(Config.ad4) != null) {
			spec = tabHost.newTabSpec(BRAND).setIndicator(BRAND)
					.setContent(getIntent(Config.ad4));
			tabHost.addTab(spec);
		} else {
			intent = new Intent().setClass(this, PinpaituanActivity2.class);
			spec = tabHost.newTabSpec(BRAND).setIndicator(BRAND).setContent(intent);
			tabHost.addTab(spec);
		}

		intent = new Intent().setClass(this, PeopleCenterActivity2.class);
		spec = tabHost.newTabSpec(PERSONAL).setIndicator(PERSONAL).setContent(intent);
		tabHost.addTab(spec);
	}

	/**
	 * 获取配置的内容
	 * 
	 * @param ad
	 *            配置项
	 */
	private Intent getIntent(AdList ad) {
		// Chooses the target screen from the ad's app_type and copies the ad's content, key, name,
		// html or img into that screen's extras. Any other app_type, including null, leaves the
		// result null.
		Intent intent = null;

		if ("cate_id".equals(ad.getApp_type())) {
			intent = new Intent(this, MenuGridItemActivityNoTitle.class);
			intent.putExtra("cateid", ad.getContent());
			intent.putExtra("key", ad.getKey());
			intent.putExtra("title", ad.getName());
		} else if ("item_id".equals(ad.getApp_type())) {
			intent = new Intent(this, GoodsDetailActivityNoTitle.class);
			intent.putExtra("id", ad.getContent());
		} else if ("keywords".equals(ad.getApp_type())) {
			intent = new Intent(this, MenuGridItemActivityNoTitle.class);
			intent.putExtra("keywordsearch", ad.getContent());
			intent.putExtra("keyword", ad.getKey());
			intent.putExtra("title", ad.getName());
		} else if ("html".equals(ad.getApp_type())) {
			intent = new Intent(this, GoodsDetailActivityNoTitle.class);
			intent.putExtra("url", ad.getHtml());
			intent.putExtra("img", ad.getImg());
			intent.putExtra("content", ad.getContent());
		} else if ("brand_id".equals(ad.getApp_type())) {
			intent = new Intent(this, PinpaituanItemActivityNoTitle.class);
			intent.putExtra("brand_id", ad.getContent());
		} else if ("topic_id".equals(ad.getApp_type())) {
			intent = new Intent(this, TopicItemActivityNoTitle2.class);
			intent.putExtra("id", ad.getContent());
		} else if ("news_id".equals(ad.getApp_type())) {
			intent = new Intent(this, GongluexiangqingActivityNoTitle.class);
			intent.putExtra("id", ad.getContent());
		}

		return intent;
	}

	private void getServerHost() {
	}

	private NotificationManager manager;
	private Notification notification;

	/**
	 * 初始化通知栏下载进度条
	 */
	private void initNotification() {
		// Every update to this progress notification reuses id 1, so each notify call redraws the
		// same entry. FLAG_NO_CLEAR keeps the user from swiping it away while the download runs.
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		RemoteViews rv = new RemoteViews(getPackageName(),
				R.layout.notification_download);
		notification.contentView = rv;
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "正在下载...";
		notification.when = System.currentTimeMillis();
		notification.sound = null;
		notification.flags = Notification.FLAG_NO_CLEAR;
		manager.notify(1, notification);
	}

	/**
	 * 更新
	 * 
	 * @param url
	 *            安装包下载路劲
	 */
	private void update(String url) {
		initNotification();
		final Downloader downloader = new Downloader(this, url);
		Downloader.LoadingListener listener = new Downloader.LoadingListener() {

			private long totalLength;
			private long tempLength;

			@Override
			public void onStart(long fileLength) {

				// The total length is kept so that onLoading can turn byte counts into
				// percentages.
				totalLength = fileLength;
				notification.contentView
						.setProgressBar(R.id.pb, 100, 0, false);
				manager.notify(1, notification);
			}

			@Override
			public void onLoading(long currentLength) {

				/**
				 * 判断当前进度时候已经完成，下载进度增长超过1%时做一次更新
				 */
				if (currentLength == totalLength
						|| currentLength - tempLength < totalLength * 0.01) {

					return;
				}
				// tempLength is the length at the last redraw, and a redraw happens only after a
				// further 1% of the file. For example, with a total of 10,000,000 bytes, 50,000
				// bytes is skipped, 150,000 bytes redraws at 1%, and the next redraw needs at
				// least 250,000 bytes. The final length is skipped, because onFinish draws 100%.
				tempLength = currentLength;
				notification.contentView
						.setProgressBar(
								R.id.pb,
								100,
								(int) (currentLength * 100 / totalLength),
								false);
				notification.contentView.setTextViewText(
						R.id.tvPercent,
						(currentLength * 100 / totalLength)
								+ "%");
				manager.notify(1, notification);
			}

			@Override
			public void onFinish() {

				// The flag is switched to auto-cancel before the last notify, and the entry is
				// then removed, so the notification does not linger after the download.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.contentView.setProgressBar(R.id.pb, 100, 100,
						false);
				notification.contentView.setTextViewText(R.id.tvTip, "下载完成");
				notification.contentView.setTextViewText(
						R.id.tvPercent,
						"100%");
				manager.notify(1, notification);
				manager.cancel(1);
				manager = null;

				// Hands the downloaded file to the installer once the notification is gone.
				CommonUtils.installApk(HomeActivity.this,
						downloader.getFilePath());
			}
		};
		downloader.download(listener);
	}

	/**
	 * 检测更新
	 * 
	 * @param versionNew
	 *            新版本
	 * @return 返回新旧版本比较结果，true为有更新，false为暂无更新
	 */
	private boolean isNew(String versionNew) {

		String versionOld = CommonUtils.getVersionName(this);
		// Compares the major, minor and patch numbers in that order, and a later field counts only
		// when all earlier ones are equal. For example, 2.1.0 against 2.0.9 gives true on the
		// minor number, and 2.1.0 against 2.1.0 gives false. Both strings need three numeric
		// dot-separated parts wherever the comparison reaches them, otherwise Integer.valueOf or
		// the array index throws.
		String[] versionNews = versionNew.split("\\.");
		String[] versionOlds = versionOld.split("\\.");
		return Integer.valueOf(versionNews[0]) > Integer
				.valueOf(versionOlds[0])
				|| Integer.valueOf(versionNews[0]).intValue() == Integer
						.valueOf(versionOlds[0])
				&& (Integer.valueOf(versionNews[1]) > Integer
						.valueOf(versionOlds[1])
						|| Integer.valueOf(versionNews[1]).intValue() == Integer
								.valueOf(versionOlds[1]) && Integer
								.valueOf(versionNews[2]) > Integer
								.valueOf(versionOlds[2]));
	}

	private void query() {

		RequestParams params = new RequestParams();
		HttpUtil.post(URI.INDEX_TOP, params, new RequestCallback() {

			@Override
			protected void onSuccessed(String data) {

				JSONObject jo = JSONObject.parseObject(data);
				// The header image is the img of the fifth entry in top_list. With fewer than five
				// entries the header is left as it is. ivTitle is hidden as soon as the URL is
				// known, and ivHeadBg is shown only once the bitmap has loaded.
				if (jo.getJSONObject("data").getJSONArray("top_list").size() >= 5) {
					String url = jo.getJSONObject("data")
							.getJSONArray("top_list").getJSONObject(4)
							.getString("img");
					ivTitle.setVisibility(View.GONE);
					// A successful load records the bitmap so that onSwitch can put it back later.
					App.bitmapUtils.display(ivHeadBg, url,
							new BitmapLoadCallBack<ImageView>() {

								@Override
								public void onLoadCompleted(ImageView container,
										String uri, Bitmap bitmap,
										BitmapDisplayConfig config,
										BitmapLoadFrom from) {
									hasImg = true;
									ivHeadBg.setVisibility(View.VISIBLE);
									barBg = bitmap;
									ivHeadBg.setImageBitmap(bitmap);
								}

								@Override
								public void onLoadFailed(ImageView container,
										String uri, Drawable drawable) {
									
								}
							});
				}
			}
		});
	}

	/**
	 * 切换UI以及tab
	 * 
	 * @param curIndex
	 *            选中位置
	 */
	private void onSwitch(int curIndex) {
		// Every icon and label is first reset to its unselected state, so only the tab chosen
		// below is highlighted.
		ivHome.setImageResource(R.drawable.home);
		int defaultColor = getResources().getColor(R.drawable.black_title);
		rbHome.setTextColor(defaultColor);
		ivNine.setImageResource(R.drawable.nightnight);
		rbNine.setTextColor(defaultColor);
		ivCategory.setImageResource(R.drawable.fenlei);
		rbCategory.setTextColor(defaultColor);
		ivBrand.setImageResource(R.drawable.pinpaituan);
		rbBrand.setTextColor(defaultColor);
		ivPersonal.setImageResource(R.drawable.peoplecenter);
		rbPersonal.setTextColor(defaultColor);
		String tag = "";
		switch (curIndex) {
		case 0:
			tag = HOME;
			ivHome.setImageResource(R.drawable.home_sel);
			rbHome.setTextColor(Color.parseColor("#ff3366"));
			break;
		case 1:
			tag = NINE;
			ivNine.setImageResource(R.drawable.nightnight_sel);
			rbNine.setTextColor(Color.parseColor("#ff3366"));
			break;
		case 2:
			tag = CATEGORY;
			ivCategory.setImageResource(R.drawable.fenlei_sel);
			rbCategory.setTextColor(Color.parseColor("#ff3366"));
			break;
		case 3:
			tag = BRAND;
			ivBrand.setImageResource(R.drawable.pinpaituan_sel);
			rbBrand.setTextColor(Color.parseColor("#ff3366"));
			break;
		case 4:
			tag = PERSONAL;
			ivPersonal.setImageResource(R.drawable.peoplecenter_sel);
			rbPersonal.setTextColor(Color.parseColor("#ff3366"));
			break;
		}
		// Home shows search and the header image (or the title image if none has loaded). Personal
		// shows a text title and a settings button. Category on Double 11 shows its own header
		// background. Every other tab gets a plain text title.
		if (curIndex == 0) {
			search.setVisibility(View.VISIBLE);
			tvBarTitle.setVisibility(View.GONE);
			if (hasImg) {
				ivTitle.setVisibility(View.GONE);
				ivHeadBg.setVisibility(View.VISIBLE);
				ivHeadBg.setImageBitmap(barBg);
			} else {
				ivTitle.setVisibility(View.VISIBLE);
				ivHeadBg.setVisibility(View.GONE);
			}
			sign.setBackgroundResource(R.drawable.xiewenjian);
			sign.setVisibility(View.VISIBLE);
			// The sign button's listener is set back to this activity because the personal tab
			// replaces it. Without this line, the home tab's sign button would still open
			// settings.
			sign.setOnClickListener(this);
		} else if (curIndex == 4) {
			ivHeadBg.setVisibility(View.GONE);
			search.setVisibility(View.GONE);
			tvBarTitle.setVisibility(View.VISIBLE);
			ivTitle.setVisibility(View.GONE);
			sign.setBackgroundResource(R.drawable.cilun);
			sign.setVisibility(View.VISIBLE);
			// On the personal tab the same button opens settings when a token is present and the
			// login screen when it is not.
			sign.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (User.getInstence().getToken() == null) {
						Toast.makeText(HomeActivity.this, "您还未登录",
								Toast.LENGTH_SHORT).show();
						Intent i = new Intent(HomeActivity.this,
								LoginActivity.class);
						startActivity(i);
					} else {
						Intent i = new Intent(HomeActivity.this,
								ShezhiZhongXinActivity.class);
						startActivity(i);
					}
				}
			});
		} else if (curIndex == 2 && Config.isDouble11) {
			// 如果是双十一，那么使用自定义的UI
			ivHeadBg.setVisibility(View.VISIBLE);
			ivHeadBg.setImageResource(R.drawable.fhc_bar_bg);
			tvBarTitle.setVisibility(View.VISIBLE);
			ivTitle.setVisibility(View.GONE);
			search.setVisibility(View.GONE);
			sign.setVisibility(View.GONE);
		} else {
			ivHeadBg.setVisibility(View.GONE);
			tvBarTitle.setVisibility(View.VISIBLE);
			ivTitle.setVisibility(View.GONE);
			search.setVisibility(View.GONE);
			sign.setVisibility(View.GONE);
		}
		tvBarTitle.setText(tag);
		// tag stays empty for an index outside 0 to 4, and then no tab matches.
		tabHost.setCurrentTabByTag(tag);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		search = (ImageButton) findViewById(R.id.search);
		search.setOnClickListener(this);
		sign = (ImageButton) findViewById(R.id.sign);
		sign.setOnClickListener(this);
		rlHead = (RelativeLayout) findViewById(R.id.rlHead);
		rlHead.setOnClickListener(this);
		ivTitle = (ImageView) findViewById(R.id.ivTitle);
		tvBarTitle = (TextView) findViewById(R.id.tvBarTitle);
		ivHeadBg = (ImageView) findViewById(R.id.ivHeadBg);
		ivHome = (ImageView) findViewById(R.id.ivHome);
		ivNine = (ImageView) findViewById(R.id.ivNine);
		ivCategory = (ImageView) findViewById(R.id.ivCategory);
		ivBrand = (ImageView) findViewById(R.id.ivBrand);
		ivPersonal = (ImageView) findViewById(R.id.ivPersonal);
		rbHome = (TextView) findViewById(R.id.rbHome);
		rbNine = (TextView) findViewById(R.id.rbNine);
		rbCategory = (TextView) findViewById(R.id.rbCategory);
		rbBrand = (TextView) findViewById(R.id.rbBrand);
		rbPersonal = (TextView) findViewById(R.id.rbPersonal);

		LinearLayout llHome = (LinearLayout) findViewById(R.id.llHome);
		LinearLayout llNine = (LinearLayout) findViewById(R.id.llNine);
		LinearLayout llCategory = (LinearLayout) findViewById(R.id.llCategory);
		LinearLayout llBrand = (LinearLayout) findViewById(R.id.llBrand);
		LinearLayout llPersonal = (LinearLayout) findViewById(R.id.llPersonal);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Maps the tapped bottom-bar cell to its tab index. A click from any other view
				// keeps the previous curIndex.
				switch (v.getId()) {
				case R.id.llHome:
					curIndex = 0;
					break;
				case R.id.llNine:
					curIndex = 1;
					break;
				case R.id.llCategory:
					curIndex = 2;
					break;
				case R.id.llBrand:
					curIndex = 3;
					break;
				case R.id.llPersonal:
					curIndex = 4;
					break;
				}
				onSwitch(curIndex);
			}
		};
		llHome.setOnClickListener(listener);
		llNine.setOnClickListener(listener);
		llCategory.setOnClickListener(listener);
		llBrand.setOnClickListener(listener);
		llPersonal.setOnClickListener(listener);
	}

	/**
	 * 退出程序
	 */
	private void exit() {
		long curTime = System.currentTimeMillis();
		// startTime is 0 at first, so the first press always shows the toast. For example, a press
		// at t shows the toast, a press at t+1500 finishes the screen, and a press at t+2500 shows
		// the toast again and restarts the window.
		if (curTime - startTime <= 2000) {
			finish();
		} else {
			Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
			startTime = curTime;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back event is consumed, so the default back handling never finishes the screen.
		// Only the first key-down of a press counts toward exit, and key-ups and auto-repeats do
		// nothing.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				exit();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private long startTime;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlHead:
			// Only a tab screen that is a HomeBaseActivity can scroll to the top; any other screen
			// ignores the header tap.
			Activity a = getCurrentActivity();
			if (a instanceof HomeBaseActivity) {
				((HomeBaseActivity) a).scrollToTop();
			}
			break;
		case R.id.search:
			// 进入历史也跳转
			Intent intent = new Intent(HomeActivity.this,
					RemoveHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.sign:
			if (User.getInstence().getToken() == null) {
				Toast.makeText(HomeActivity.this, "您还未登录",
						Toast.LENGTH_SHORT).show();
				Intent i = new Intent(HomeActivity.this, LoginActivity.class);
				startActivity(i);
			} else {
				// The sign-in page gets the user's id and token in its query string, so this
				// branch runs only after the token check above.
				Intent i2 = new Intent(HomeActivity.this, SignActivity.class);
				i2.putExtra("url", "https://www.shop.example/app/sign/?uid="
						+ User.getInstence().getId() + "&" + "token="
						+ User.getInstence().getToken());
				i2.putExtra("title", "签到");
				startActivity(i2);
			}
			break;
		default:
			break;
		}
	}
}
