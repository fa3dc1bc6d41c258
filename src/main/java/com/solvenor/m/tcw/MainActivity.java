/*
 * Shows the web shop in a WebView under a title bar styled from the remote config that
 * SplashActivity holds statically. onCreate rebuilds that config from saved state if it is gone,
 * takes the home URL from it, colours the bar and loads the home page. After each page loads, a
 * JavaScript call sends the page title back through JavaInterface, and the bar shows it on pages
 * outside home. Back on a home page needs two presses within two seconds to exit; elsewhere it
 * steps back through WebView history. The refresh text reloads and sets a flag that onPageStarted
 * reads once.
 */
package com.solvenor.m.tcw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.solvenor.m.R;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * The URL from the latest onPageStarted; it starts empty, so it matches no real URL at first.
	 */
	private String curUrl = "";
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * never exits.
	 */
	private long startTime;
	private LinearLayout llBack;
	private WebView webView;
	private ImageView ivImg;
	/**
	 * Set by the refresh button and cleared by the next onPageStarted, so it covers exactly one
	 * page start.
	 */
	private boolean isRefresh;
	private TextView tvRight;
	private RelativeLayout rlTitle;
	/**
	 * Created on the main thread, so runnables posted from the JavaScript bridge run where views
	 * may be touched.
	 */
	private Handler handler = new Handler();
	final class JavaInterface{
		/**
		 * Bridge methods are called on a WebView thread, not the UI thread, hence the post to
		 * handler.
		 */
		@JavascriptInterface
		public void showSource(final String html){
			handler.post(new Runnable() {
				public void run() {
					// Home pages keep the configured title; only other pages take the document
					// title and the alternate icon.
					if(!curUrl.startsWith(homeUrl)){
						tvBarTitle.setText(html);
						ivImg.setImageResource(R.drawable.icon1);
					}
				}
			});
		}
	}
	private TextView tvBarTitle;
	/**
	 * Replaced in onCreate by the config's h5_url, so SplashActivity.response must be non-null
	 * before this activity starts, or be kept in the saved state when it is restored.
	 */
	private String homeUrl = "http://m.shop.example/";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tcw_act_main);
		
		// 进程被回收后系统直接恢复本页：静态的配置已不在，从保存的状态取回
		if (SplashActivity.response == null) {
			// Rebuilds the config from the JSON string written in onSaveInstanceState.
			SplashActivity.response = JSONObject.parseObject(savedInstanceState.getString("response"), Response.class);
		}
		homeUrl = SplashActivity.response.getH5_url();
		
		llBack = (LinearLayout) findViewById(R.id.llBack);
		ivImg = (ImageView) findViewById(R.id.ivImg);
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		// Color.parseColor throws on strings it cannot read, so the config colours must be in a
		// form like "#RRGGBB".
		rlTitle.setBackgroundColor(Color.parseColor(SplashActivity.response.getTop_nav().getBackground()));
		llBack.setOnClickListener(this);
		
		tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setOnClickListener(this);
		
		tvBarTitle = (TextView) findViewById(R.id.tvBarTitle);
		tvBarTitle.setTextColor(Color.parseColor(SplashActivity.response.getTop_nav().getColor()));
		tvBarTitle.setText(SplashActivity.response.getTop_nav().getTitle());
		
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// A 25 percent initial scale together with the wide viewport and overview mode fits wide
		// pages to the screen.
		webView.setInitialScale(25);
		webView.getSettings().setBuiltInZoomControls(true);// 页面支持缩放
		webView.getSettings().setJavaScriptEnabled(true);// 设置支持javaScript脚本
		// The name registered here must match window.JavaInterface in the script run by
		// onPageFinished.
		webView.addJavascriptInterface(new JavaInterface(), "JavaInterface");
		
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				System.out.println("onPageStarted: "+url);
				// When not refreshing and the previous page was not exactly home, a start of the
				// same URL again sends the view to the home URL: after ".../item" finishes, a
				// second start of ".../item" loads h5_url instead.
				if(!isRefresh){
					if(!homeUrl.equals(curUrl)){
						if(curUrl.equals(url)){
							webView.loadUrl(SplashActivity.response.getH5_url());
						}
					}
				}
				
				// The URL is recorded and the flag cleared after the check, so the check always
				// compares against the previous start.
				curUrl = url;
				isRefresh = false;
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Reads the first title element's text and hands it to showSource; a page with no
				// title element makes the script fail, and no title is sent.
				view.loadUrl("javascript:window.JavaInterface.showSource(document.getElementsByTagName('title')[0].innerHTML);");
				
				super.onPageFinished(view, url);
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				//newProgress:loading进度，如果进度为100就证明load结束
				super.onProgressChanged(view, newProgress);
			}
		});
		
		webView.loadUrl(SplashActivity.response.getH5_url());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the config as JSON so onCreate can rebuild it when the system restores this
		// activity in a new process.
		outState.putString("response", JSONObject.toJSONString(SplashActivity.response));
	}
	
	@Override
	public void onBackPressed() {
		// startsWith means any URL under the home prefix counts as home for exiting.
		if(curUrl.startsWith(homeUrl)){
			exit();
		}else if(webView.canGoBack()){
			webView.goBack();
		}else{
			// Only when the WebView has no history left does back leave the activity at once.
			super.onBackPressed();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			// Unlike the hardware key, the title back control does nothing on a non-home page
			// without history.
			if(curUrl.startsWith(homeUrl)){
				exit();
			}else if(webView.canGoBack()){
				webView.goBack();
			}
			break;
		case R.id.tvRight:
			// Tells onPageStarted that the repeated URL is intended, so it is not sent back home.
			isRefresh = true;
			webView.reload();
			break;

		default:
			break;
		}
	}

	private void exit(){
		long curTime = System.currentTimeMillis();
		// Presses at 10000ms and 11500ms are 1500ms apart, so the second one finishes; a second
		// press at 12500ms shows the toast again and restarts the window.
		if(curTime - startTime <= 2000){
			finish();
		}else{
			Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
			startTime = curTime;
		}
	}
}
