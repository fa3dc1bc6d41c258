/*
 * Startup screen. It starts analytics and push, waits one second, then fetches the app config for
 * this screen size. On success it stores the config statically for MainActivity and builds one
 * clickable page per boot image in a ViewPager. It then opens WelcomeActivity on the first launch,
 * or MainActivity after two seconds. Tapping a boot image opens WebActivity with that image's link
 * and cancels pending handler work. Back only works once the request has failed.
 */
package com.solvenor.m.tcw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.solvenor.m.AppConst;
import com.solvenor.m.R;
import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.util.ConfigUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
	
	/**
	 * Static so MainActivity can read the config. It is set by a successful query, or by
	 * MainActivity from its saved state when the system restores it in a new process.
	 */
	public static Response response;
	
	/**
	 * Message code for the handler case that moves to the next boot page.
	 */
	private final int WHAT_SWITCH_IMG = 1;
	/**
	 * Index of the boot page shown; the handler increments it before using it.
	 */
	private int curIndex;
	/**
	 * isTimeUp marks the end of the one-second wait; isFailed unlocks the back key.
	 */
	private boolean isTimeUp,isFailed;
	private BitmapUtils bitmapUtils;
	private ViewPager viewpager;
	private ArrayList<FrameLayout> flList;
	private List<Response.ImgInfo> pageList;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tcw_act_splash);
		
		MobclickAgent.updateOnlineConfig(this);

		PushManager.getInstance().initialize(this);

		bitmapUtils = new BitmapUtils(this);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		
		// isTimeUp is set before query starts, so by the time onComplete runs only the response
		// check can fail.
		handler.postDelayed(new Runnable() {
			public void run() {
				isTimeUp = true;
				query();
			}
		}, 1000);
	}
	
	/**
	 * 第一次启动判断
	 * @return true 第一次 false 非第一次
	 */
	private boolean getFirst(){
		// The "is_first" flag in the "solvenor" preferences defaults to true, so a fresh install
		// counts as a first launch.
		SharedPreferences sp = getSharedPreferences("solvenor", Context.MODE_PRIVATE);
		return sp.getBoolean("is_first", true);
	}
	

	/**
	 * 保存是否第一次启动
	 */
	private void setFirst(boolean isFirst){
		SharedPreferences sp = getSharedPreferences("solvenor", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("is_first", isFirst);
		// commit writes synchronously, so the flag is stored before this activity finishes.
		edit.commit();
	}

	private void query() {
		int width = CommonUtils.getScreenWidth(this);
		int height = CommonUtils.getScreenHeight(this);
		// Screen size is sent as height x width, for example 1920x1080 on a 1080-wide portrait
		// screen.
		String url = ConfigUtil.get(AppConst.SERVER_HOST, "https://www.shop.example") + "/apps_config.php?platform=android&screen="+height+"x"+width+"&ver=20151031";
		HttpHelper.get(url, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Assigned first so MainActivity and the handler can read the config.
				response = JSONObject.parseObject(responseInfo.result, Response.class);
				
				pageList = response.getBoot_page();
				
				flList = new ArrayList<FrameLayout>();
				for (int i = 0; i < pageList.size(); i++) {
					FrameLayout fl = new FrameLayout(SplashActivity.this);
					// Each listener captures its own copy of the loop index.
					final int pageIndex = i;
					fl.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							startActivity(new Intent(SplashActivity.this, WebActivity.class).putExtra("url", pageList.get(pageIndex).getImg_url()));
							// Drops any pending page switch and the delayed switch from onComplete, so the
							// handler cannot start MainActivity after this one has finished.
							handler.removeCallbacksAndMessages(null);
							finish();
						}
					});
					
					bitmapUtils.display(fl, pageList.get(i).getImg_src());
					flList.add(fl);
				}
				
				// The adapter is set only after flList is filled, since getCount reads its size.
				viewpager.setAdapter(new MyAdapter());
				
				onComplete();
			}
			
			public void onFailure(HttpException error, String msg) {
				// No retry follows; the flag only lets back close the screen.
				isFailed = true;
				Toast.makeText(SplashActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SWITCH_IMG:
				curIndex += 1;
				// With three boot pages, curIndex goes 1 and 2 showing those pages, then reaches
				// 3, equal to the size, and MainActivity opens.
				if(curIndex ==  response.getBoot_page().size()){
					startActivity(new Intent(SplashActivity.this, MainActivity.class));
					finish();
				}else{
					viewpager.setCurrentItem(curIndex);
					handler.sendEmptyMessageDelayed(WHAT_SWITCH_IMG, 1000);
				}
				break;
			}
		}
	};
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void onComplete(){
		if(isTimeUp && response != null){
			if(getFirst()){ // 第一次启动
				// The flag is cleared so later launches take the delayed MainActivity path.
				startActivity(new Intent(this, WelcomeActivity.class));
				setFirst(false);
				finish();
			}else{
				// The two-second delay leaves time to tap a boot image, which removes this
				// runnable before it runs.
				handler.postDelayed(new Runnable() {
					public void run() {
						startActivity(new Intent(SplashActivity.this, MainActivity.class));
						finish();
					}
				}, 2000);
			}
		}
	}
	
	public void onBackPressed() {
		// Back is ignored while loading and after success, so only a failed request lets the user
		// leave.
		if(isFailed)
			super.onBackPressed();
	}

	/**
	 * Serves the frames built in query; pages are never created here, only attached and detached.
	 */
	class MyAdapter extends PagerAdapter {

		public int getCount() {
			return flList.size();
		}

		/**
		 * Each frame is added to the pager and returned as its own key, which isViewFromObject
		 * matches by identity.
		 */
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(flList.get(position), 0);
			return flList.get(position);
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the frame but keeps it in flList so it can be attached again.
			container.removeView(flList.get(position));
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
