/*
 * Runs the launch screen. It starts push and analytics, then fetches a remote config and rebuilds
 * every API endpoint from the base address it returns. Three things then run in parallel: a
 * one-second timer, the launch-ad request and the bottom-bar request. Each calls changeBG when it
 * finishes, and the shared flags isTimeUp, isGetBottomBarInfo and imgUrl make sure the ad is drawn
 * only once all three are in. After the timer, a worker thread running run() opens the guide on
 * first use, or opens home two seconds later unless a touch or the H5 check has already left.
 * Touching the shown ad opens the screen its app_type names.
 */
package com.solvenor.m;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvenor.m.common.BaseActivity;
import com.solvenor.m.copy.persist.AdList;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.util.ConfigUtil;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.RequestCallback;
import com.solvenor.m.util.SharePrefesUtil;
import com.solvenor.m.util.URI;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

public class SplashActivity extends BaseActivity implements Runnable {

	/**
	 * Milliseconds run() sleeps before opening home. It is counted after the one-second timer, so
	 * home appears about three seconds after the config request returns.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 2000;
	/**
	 * Preference key that ConfigUtil reads with a default of true, so only the first launch sees
	 * the guide.
	 */
	private static String IS_FIRST_USE = "isFirstUse";
	/**
	 * Screen size in pixels, read in onCreate and used by onTouchEvent to find the bottom strip.
	 */
	private int width;
	private int height;
	/**
	 * Main-thread handler used only for postDelayed; its message handler does nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}

	};
	/**
	 * Set by changeBG once the ad image is displayed. Until then onTouchEvent passes every touch
	 * straight to the superclass.
	 */
	private boolean hasEvent;
	/**
	 * Shows the ad image as its background, and carries the JSON ad object as its tag for
	 * onTouchEvent to read.
	 */
	private LinearLayout ll;
	private String imgUrl;

	/**
	 * Set on any handled touch so that the sleeping run() thread does not also open the home
	 * screen.
	 */
	private boolean isClicked;

	/**
	 * Compares the current time with a fixed one-day window built with the deprecated Date(year -
	 * 1900, month, day) form. Inside the window it sets the global flag and schedules an alarm for
	 * the remaining milliseconds.
	 */
	private boolean isDouble11() {
		Date now = new Date();
		Date double11Begin = new Date(115, 10, 11);
		Date double11End = new Date(115, 10, 12);
		if (now.after(double11Begin) && now.before(double11End)) {
			Config.isDouble11 = true;
			setAlarm(double11End.getTime() - now.getTime());
		} else {
			Config.isDouble11 = false;
		}
		return Config.isDouble11;
	}

	/**
	 * Posts an empty JSON body. On success it sets isLoadH5, which keeps run() from opening home,
	 * and switches to the splash screen of the tcw package. It returns false at once because the
	 * request completes asynchronously.
	 */
	private boolean loadH5() {
		JSONObject json = new JSONObject();
		HttpUtil.post("", json, new RequestCallback() {

			@Override
			protected void onSuccessed(String data) {
				isLoadH5 = true;
				startActivity(new Intent(SplashActivity.this, com.solvenor.m.tcw.SplashActivity.class));
				finish();
			}

			@Override
			protected void onFailed() {
				super.onFailed();
			}
		});
		return false;
	}

	/**
	 * Schedules a one-shot wake-up broadcast of a custom action through AlarmManager, passing dur
	 * as the trigger argument.
	 */
	private void setAlarm(long dur) {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent("android.alarm.demo.action");
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		am.set(AlarmManager.RTC_WAKEUP, dur, sender);
	}

	/**
	 * Fetches the app config by GET from the configured host. Both callbacks run the same startup
	 * sequence. Only success first rebuilds the endpoints and sets the new-version flag, so after
	 * a failure, requests go to whatever addresses URI already holds.
	 */
	private void getUrl() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, ConfigUtil.get(AppConst.SERVER_HOST, "https://www.shop.example") + "/app_config.php?v=20150903",
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						query(URI.LAUNCH_PAGE);
						// After one second this marks the timer done, starts the thread that
						// executes run(), and tries to show the ad in case the other two requests
						// have already finished.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isTimeUp = true;
								new Thread(SplashActivity.this).start();
								changeBG();
							}
						}, 1000);
						// Restores a logged-in user saved in preferences. A record that fails to
						// deserialize is only logged, and the user stays unset.
						String savedUser = SharePrefesUtil.getObject(SplashActivity.this);
						if (!TextUtils.isEmpty(savedUser)) {
							try {
								User.getInstence().setUser(SharePrefesUtil.deSerialization(savedUser));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						queryBottomBarInfo();
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						final String responseInfo = res.result;
						// The base address must be set before changUrl, which builds every
						// endpoint from it, and before query and queryBottomBarInfo use those
						// endpoints.
						URI.IP = JSONObject.parseObject(responseInfo).getString("url") + "/api/";
						changUrl();
						// Parses the same response a second time to read the version string.
						String version = JSONObject.parseObject(responseInfo).getString("ver");
						Config.isNewVersion = isNew(version);
						query(URI.LAUNCH_PAGE);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isTimeUp = true;
								new Thread(SplashActivity.this).start();
								changeBG();
							}
						}, 1000);
						String savedUser = SharePrefesUtil.getObject(SplashActivity.this);
						if (!TextUtils.isEmpty(savedUser)) {
							try {
								User.getInstence().setUser(SharePrefesUtil.deSerialization(savedUser));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						queryBottomBarInfo();

					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onStart() {
					}
				});
	}

	/**
	 * Each endpoint is URI.IP plus a fixed path, so this must run after URI.IP changes. Calling it
	 * again rebuilds the same set.
	 */
	private void changUrl() {

		URI.LOGIN_URL = URI.IP + "user/login";
		URI.LAUNCH_PAGE = URI.IP + "index/first";
		URI.INDEX_TOP = URI.IP + "index/top";
		URI.INDEX_BNAV = URI.IP + "index/bnav";
		URI.INDEX_SHUANG11 = URI.IP + "index/shuang11";
		URI.TOP_LIST = URI.IP + "top/lists";
		URI.INDEX_GET = URI.IP + "index/get";
		URI.USER_GET = URI.IP + "user/get";
		URI.ITEMCATE = URI.IP + "item_cate/lists";
		URI.ITEMCATE_NEW = URI.IP + "item_cate/lists_new";
		URI.ITEM_BRAND_LIST = URI.IP + "item_brand/lists";
		URI.BRAND_GET = URI.IP + "item_brand/get";
		URI.ITEM_BRAND_GET = URI.IP + "item_brand/get_item_lists";
		URI.ITEM_LISTS = URI.IP + "item/lists";
		URI.TOPIC_GET = URI.IP + "topic/get";
		URI.TOPIC_LIST = URI.IP + "topic/lists";
		URI.TOPIC_ITEM_LIST = URI.IP + "topic_item/lists";
		URI.VERIFY_CODE = URI.IP + "sms/send_verify_code";
		URI.REGISTER = URI.IP + "user/register";
		URI.FEEDBACK = URI.IP + "user/feedback";
		URI.USER_UPDATE = URI.IP + "user/update";
		URI.AVATAR = URI.IP + "user/avatar";
		URI.updatePassword = URI.IP + "user/updatePassword";
		URI.exist = URI.IP + "user/exist";
		// 秒杀
		URI.MIAOSHA = URI.IP + "item/miaosha";
		// 回调
		URI.CALLBACK = URI.IP + "user_bind/callback";
		URI.BIND_ADD = URI.IP + "user_bind/add";
		URI.BIND_GET = URI.IP + "user_bind/get";
	}

	/**
	 * Compares the first three dot-separated numbers of the server version with the installed
	 * version name, major number first. For example, 1.3.0 against 1.2.9 returns true at the minor
	 * step, and equal versions return false. Each string needs at least three numeric parts, or
	 * the indexing or parsing throws.
	 */
	private boolean isNew(String versionNew) {
		String versionOld = CommonUtils.getVersionName(this);
		String[] ssNew = versionNew.split("\\.");
		String[] ssOld = versionOld.split("\\.");
		if (Integer.valueOf(ssNew[0]) > Integer.valueOf(ssOld[0]) || Integer.valueOf(ssNew[0]) == Integer.valueOf(ssOld[0])
				&& (Integer.valueOf(ssNew[1]) > Integer.valueOf(ssOld[1])
						|| Integer.valueOf(ssNew[1]) == Integer.valueOf(ssOld[1])
								&& Integer.valueOf(ssNew[2]) > Integer.valueOf(ssOld[2]))) {
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		width = CommonUtils.getScreenWidth(this);
		height = CommonUtils.getScreenHeight(this);
		ll = (LinearLayout) findViewById(R.id.ll);
		initGeTui();
		initUMengAnalytics();
		// Everything after this point is driven asynchronously by the callbacks of getUrl.
		getUrl();
	}

	protected void initGeTui() {
		PushManager.getInstance().initialize(this);

	}

	protected void initUMengAnalytics() {
		MobclickAgent.updateOnlineConfig(this);

	}

	/**
	 * Posts the shared json field and the user token. If data.first_list has at least three
	 * entries, the third (index 2) becomes the launch ad: its image URL goes to imgUrl and the
	 * whole object goes to ll's tag. With fewer entries no ad is set, so changeBG never shows one
	 * and touches stay unhandled.
	 */
	private void query(String url) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json.toString());
		params.addBodyParameter("token", User.getInstence().getToken());

		HttpUtil.post(url, params, new RequestCallback() {

			@Override
			protected void onSuccessed(String data) {

				JSONObject jo = JSONObject.parseObject(data);
				if (jo.getJSONObject("data").getJSONArray("first_list").size() >= 3) {
					JSONObject ad = jo.getJSONObject("data").getJSONArray("first_list").getJSONObject(2);
					imgUrl = ad.getString("img");
					ll.setTag(ad);
					changeBG();
				}
			}
		});
	}

	/**
	 * Empty JSON object sent as the data field by query. Field initializers run at construction,
	 * so it is set before any method uses it.
	 */
	JSONObject json = new JSONObject();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!hasEvent) {
			return super.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch in the bottom strip skips the ad and goes straight home
				if (event.getRawX() > width / 4 && event.getRawY() > height - height / 8) {
					isClicked = true;
					startActivity(new Intent(this, HomeActivity.class));
					finish();
				} else {

					isClicked = true;
					// Any other touch opens the target that the ad object describes. An unknown
					// app_type leaves intent null, and the splash just closes.
					JSONObject jo = (JSONObject) ll.getTag();
					Intent intent = null;

					String type = jo.getString("app_type");

					if ("cate_id".equals(type)) {
						intent = new Intent(this, MenuGridItemActivity.class);
						intent.putExtra("cateid", jo.getString("content"));
						intent.putExtra("title", jo.getString("name"));

					} else if ("item_id".equals(type)) {
						intent = new Intent(this, GoodsDetailActivity.class);
						intent.putExtra("id", jo.getString("content"));

					} else if ("keywords".equals(type)) {
						intent = new Intent(this, MenuGridItemActivity.class);
						intent.putExtra("keywordsearch", jo.getString("content"));
						intent.putExtra("keyword", jo.getString("key"));
						intent.putExtra("title", jo.getString("name"));

					} else if ("html".equals(type)) {
						intent = new Intent(this, GoodsDetailActivity.class);
						intent.putExtra("url", jo.getString("html"));
						intent.putExtra("img", jo.getString("img"));
					} else if ("brand_id".equals(type)) {
						intent = new Intent(this, PinpaituanItemActivity.class);
						intent.putExtra("brand_id", jo.getString("content"));
					} else if ("topic_id".equals(type)) {
						intent = new Intent(this, TopicItemActivity.class);
						intent.putExtra("id", jo.getString("content"));
					} else if ("news_id".equals(type)) {
						intent = new Intent(this, GongluexiangqingActivity.class);
						intent.putExtra("id", jo.getString("content"));
					}
					if (intent != null) {
						// goHome tells the target screen to open home on close or back, because
						// this splash finishes beneath it.
						intent.putExtra("goHome", true);
						startActivity(intent);
					}
					finish();
				}
				break;

			default:
				break;
			}
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Set only inside the one-second delayed task in getUrl.
	 */
	private boolean isTimeUp;
	/**
	 * Set only when the bottom-bar list arrives with at least one entry.
	 */
	private boolean isGetBottomBarInfo;
	/**
	 * Set only by the success callback of loadH5.
	 */
	private boolean isLoadH5;

	/**
	 * Fetches the bottom-bar entries. Their names are stored in order in Config.bottomBarNames,
	 * the second entry goes to Config.ad2 and the fourth to Config.ad4. With three entries, for
	 * example, ad2 is replaced but ad4 keeps its previous value. An empty list returns before
	 * isGetBottomBarInfo is set, so the ad is then never shown.
	 */
	private void queryBottomBarInfo() {

		HttpUtil.post(URI.INDEX_BNAV, new RequestParams(), new RequestCallback() {

			@Override
			protected void onSuccessed(String data) {
				List<AdList> lists = JSONObject.parseArray(JSONObject.parseObject(data).getJSONObject("data").getString("first_list"),
						AdList.class);
				if (lists.size() == 0)
					return;
				if (lists.size() >= 2) {
					Config.ad2 = lists.get(1);
				}
				if (lists.size() >= 4) {
					Config.ad4 = lists.get(3);
				}
				// Cleared before refilling so that names are not duplicated across calls.
				Config.bottomBarNames.clear();
				for (int i = 0; i < lists.size(); i++) {

					AdList ad = lists.get(i);
					Config.bottomBarNames.add(ad.getName());
				}
				isGetBottomBarInfo = true;
				// Set to true on every non-empty response, regardless of isDouble11.
				Config.isDouble11 = true;
				changeBG();

			}

		});
	}

	/**
	 * Called from the three callbacks, each of which runs once. Only the call made after the last
	 * of them has arrived displays the image and turns on touch handling.
	 */
	private void changeBG() {
		if (isTimeUp && isGetBottomBarInfo && !TextUtils.isEmpty(imgUrl)) {
			App.bitmapUtils.display(ll, imgUrl);
			hasEvent = true;
		}
	}

	@Override
	public void run() {
		try {
			if (ConfigUtil.get(IS_FIRST_USE, true)) {
				ConfigUtil.set(IS_FIRST_USE, false);
				startActivity(new Intent(this, GuideActivity.class));
				finish();
			} else {
				Thread.sleep(SPLASH_DISPLAY_LENGHT);
				if (!isClicked && !isLoadH5) {
					startActivity(new Intent(this, HomeActivity.class));
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		/** 屏蔽返回键 * */
	}
}
