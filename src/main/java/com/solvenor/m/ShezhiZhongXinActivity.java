/*
 * Drives a settings screen: onCreate fills the injected views with the version name, a remote QR
 * image, the image-cache size and the notification switch state read from the shared User
 * singleton. Each row is bound by an xUtils click annotation to its own handler. The notification
 * toggle posts the new msg_sys value to the server, and only after the request succeeds does it
 * update User and the switch icon. Other handlers clear caches, open in-app web pages, share the
 * app, open the market listing or log out. onActivityResult passes results on to the share
 * service's SSO handler.
 */
package com.solvenor.m;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivio.umengshare.UMengShareHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.common.BaseActivity;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.util.ConfigUtil;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.RequestCallback;
import com.solvenor.m.util.URI;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;

@ContentView(R.layout.shezhizhongxin_activity)
public class ShezhiZhongXinActivity extends BaseActivity{

	@ViewInject(R.id.llDafen)
	LinearLayout llDafen;
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.xxtz)
	ImageView xxtz;
	@ViewInject(R.id.about)
	LinearLayout about;
	@ViewInject(R.id.loginoutbtn)
	Button loginoutbtn;
	@ViewInject(R.id.tjhy)
	LinearLayout tjhy;
	@ViewInject(R.id.sybz)
	LinearLayout sybz;
	@ViewInject(R.id.erweima)
	ImageView erweima;
	@ViewInject(R.id.llClearCache)
	LinearLayout llClearCache;
	@ViewInject(R.id.tvCacheSize)
	TextView tvCacheSize;
	@ViewInject(R.id.tvVersion)
	TextView tvVersion;
	
	int xxxtzindex = 0;

	/**
	 * Shared share-service controller; onActivityResult asks it for the SSO handler that matches a
	 * request code.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The @ViewInject fields are only filled here, so this must run before any of them is used
		// below.
		ViewUtils.inject(this);
		title.setText("设置中心");
		tvVersion.setText(CommonUtils.getVersionName(ShezhiZhongXinActivity.this));
		//设置二维码
		App.bitmapUtils.display(erweima, "http://m.app.shop.example/app/qrcod");
		// The size is computed on the UI thread by summing the file lengths in the image cache
		// directory.
		tvCacheSize.setText(getCacheSize());
		
		String msgSys = User.getInstence().getMsg_sys();
		
		// Same rule as xxtzclick: only the exact string "0" shows the off icon.
		if("0".equals(msgSys)){
			xxtz.setImageResource(R.drawable.kaiguanguan);
		}else{
			xxtz.setImageResource(R.drawable.kaiguankai);
		}
	}

	@OnClick(R.id.llClearCache)
	public void ClearCacheClick(View v) {
		// Clears shared preferences as well as the bitmap cache, and then shows a fixed "0.0M"
		// label instead of measuring the directory again.
		ConfigUtil.cleanSharedPreferences();
		App.bitmapUtils.clearCache();
		Toast.makeText(this, "缓存已清空", Toast.LENGTH_SHORT).show();
		tvCacheSize.setText("0.0M");
	}

	/**
	 * 方法名：getCacheSize 返回值：String 获取缓存大小
	 */
	private String getCacheSize() {
		long len = 0;
		// Only direct children of imagecache are counted, and File.length() of a subdirectory does
		// not give the size of its contents.
		File file = new File(CommonUtils.getAppSaveDir(this), "imagecache");
		File[] files = file.listFiles();
		// 缓存目录不存在时 listFiles 返回 null
		if (files != null) {
			for (File f : files) {
				len += f.length();
			}
		}
		// One decimal, cut off: 1572864 bytes gives "1.5M".
		long wholeMb = len / 1048576;
		// With len 0 both parts are 0, giving "0.0M"; the remainder is always below 1048576, so
		// tenthMb stays between 0 and 9.
		long tenthMb = (len - wholeMb * 1048576) * 10 / 1048576;
		return new StringBuilder().append(wholeMb).append(".").append(tenthMb).append("M")
				.toString();
	}


	@OnClick(R.id.xxtz)
	public void xxtzclick(View v){
		
		// As onCreate shows it: only "0" is off and is switched on; null or any other value is on.
		if(!"0".equals(User.getInstence().getMsg_sys())){
			//XXTZ 开 ---> 关
			JSONObject json = new JSONObject();
			// The flag goes to the server as JSON in a single "data" body field, and local state
			// is left unchanged here, so a failed request leaves the icon and User as they were.
			json.put("msg_sys", "0");
			RequestParams p = new RequestParams();
			p.addBodyParameter("data", json.toString());
			HttpUtil.post(URI.USER_UPDATE, p, new RequestCallback(this,null,true) {
				@Override
				protected void onSuccessed(String data) {
					User.getInstence().setMsg_sys("0");
					xxtz.setImageResource(R.drawable.kaiguanguan);
				}
			});
		}else{
			//XXTZ 关 ---> 开
			JSONObject json = new JSONObject();
			// Same request shape as the switch-off branch, with "1" as the new value.
			json.put("msg_sys", "1");
			RequestParams p = new RequestParams();
			p.addBodyParameter("data", json.toString());
			HttpUtil.post(URI.USER_UPDATE, p, new RequestCallback(this,null,true) {
				@Override
				protected void onSuccessed(String data) {
					User.getInstence().setMsg_sys("1");
					xxtz.setImageResource(R.drawable.kaiguankai);

				}
			});
		}
	}
	
	/**
	 * Handles any message by showing a toast and finishing this activity, whatever the message
	 * holds.
	 */
	public class HandlerN extends Handler{
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(ShezhiZhongXinActivity.this, "清除通知成功", Toast.LENGTH_LONG).show();
			finish();
		}
	}


	@OnClick(R.id.about)
	public void aboutclick(View v){
		// The about and help rows both reuse GoodsDetailActivity as a web viewer, passing it a url
		// and a title extra.
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		intent.putExtra("url", "http://www.shop.example/app/about");
		intent.putExtra("title", "关于示例商城");
		startActivity(intent);
	}

	@OnClick(R.id.sybz)
	public void sybzclick(View v){
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		intent.putExtra("url", "http://www.shop.example/app/help");
		intent.putExtra("title", "使用帮助");
		startActivity(intent);
	}

	@OnClick(R.id.loginoutbtn)
	public void outclick(View v){
		// Logout clears the in-memory user, blanks the stored "person" entry and then closes the
		// screen.
		User.setUser(null);
		ConfigUtil.set("person", "");
		finish();
	}

	@OnClick(R.id.tjhy)
	public void tjhyclick(View v){
		UMengShareHelper.getInstance(this).share("我发现了一个好应用哦～", "专业砍价师，挑款师团队每天为你推荐时尚又便宜的宝贝哦～超赞！", "http://www.shop.example/appdown/");
	}


	@OnClick(R.id.llDafen)
	public void dfclick(View v){
		// A market: URI opens the store listing for this app's package; the catch covers devices
		// where no app handles that scheme.
		Uri uri = Uri.parse("market://details?id="+getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "未找到应用市场", Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the share sign-in flow are matched by request code; codes with no handler
		// are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
