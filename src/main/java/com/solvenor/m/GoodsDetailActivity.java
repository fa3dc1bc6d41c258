/*
 * Shows a goods page in a WebView under a title bar, with an optional share button. The intent
 * extras decide what happens: "url" is loaded at once, "id" fetches the item through the API and
 * then loads its url, and "img" decides whether sharing is offered. initWebView configures the
 * WebView and shows a progress dialog, which is dismissed one second after loading reaches 100.
 * The back key walks the web history first. After that, back and close finish the activity and
 * first open HomeActivity when the "goHome" extra is true.
 */
package com.solvenor.m;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivio.umengshare.UMengShareHelper;
import com.insuny.sdk.api.ApiClient;
import com.insuny.sdk.api.request.ItemGetRequest;
import com.insuny.sdk.api.response.ItemGetResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.common.ApiClientHelper;
import com.solvenor.m.common.BaseActivity;
import com.solvenor.m.view.MyProgressDialog;
import com.umeng.socialize.media.UMImage;

@ContentView(R.layout.goodsdetail_activity)
public class GoodsDetailActivity extends BaseActivity {

	// 页面显示的URL
	private String url;
	
	private String id;
	
	/**
	 * Created with the activity on its thread, so delayed dismissals run on that same thread.
	 */
	private Handler handler=new Handler();
	
	/**
	 * Shared by initWebView and its delayed runnable; the runnable dismisses whichever dialog the
	 * field holds when it runs.
	 */
	private MyProgressDialog progressDialog;
	
	@ViewInject(R.id.tbwebview)
	WebView mWebView;
	
	@ViewInject(R.id.title)
	private TextView title_tv;
	
	private String title;
	
	@ViewInject(R.id.ivShare)
	private ImageView ivShare;
	
	/**
	 * A non-empty image URL both shows the share button and serves as the shared image.
	 */
	private String imgUrl;
	
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Injection must run before any @ViewInject field is used; the @ContentView annotation
		// supplies the layout.
		ViewUtils.inject(this);      
		
		Bundle params = getIntent().getExtras();
		url = params.getString("url");
		id =  params.getString("id");
		imgUrl = params.getString("img");
		// When img is missing or empty, the share button is hidden and content is never read, so
		// it stays null.
		if(TextUtils.isEmpty(imgUrl)){
			ivShare.setVisibility(View.GONE);
		}else{
			content = params.getString("content");
			ivShare.setVisibility(View.VISIBLE);
		}
		
		title = params.getString("title");
		// Only a missing title falls back to the default; a present but empty title is shown as it
		// is.
		if(title==null){
			title="宝贝详情";
		}
		
		title_tv.setText(title);
		
		// When both url and id are given, the page loads twice: first the passed url, then the url
		// returned by the API.
		if (url != null) {
			initWebView();
		}

		if (id != null) {
			ItemGetRequest request = new ItemGetRequest();
			request.id = id;
			new ApiClientHelper(this).getApiClient().doItemGet(request,
					new ApiClient.OnSuccessListener() {

						@Override
						public void callback(Object object) {
							ItemGetResponse response = (ItemGetResponse) object;
							// Overwriting url also changes the link that shareClick sends
							// afterwards.
							url = response.data.url;

							// 更新view
							initWebView();
						}
					});

		}
	}
	
	@OnClick(R.id.ivShare)
	void shareClick(View v){
		// Shares the current url, the text read from the extras and the image URL with a fixed
		// caption.
		UMengShareHelper.getInstance(this).share("这个宝贝～真便宜", content, url, new UMImage(this, imgUrl));
	}

	void initWebView() {

		// 在当前WebView内打开链接
		mWebView.setWebViewClient(new WebViewClient());

		WebSettings ws = mWebView.getSettings();

		// 启用JavaScript
		ws.setJavaScriptEnabled(true);

		// Lays page content out in a single column to fit the screen width.
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Each call creates and shows a new dialog, after dismissing the previous one.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new MyProgressDialog(GoodsDetailActivity.this);
		progressDialog.show();
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The dismissal is delayed by 1000 ms after progress reaches 100 and is posted on
				// the activity's handler.
				if (newProgress == 100) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					}, 1000);

				}
			}
		});

		mWebView.loadUrl(url);
	}

	@OnClick(R.id.close)
	public void close(View view) {
		// 从启动页广告打开时（goHome），关闭后进入首页
		if (getIntent().getBooleanExtra("goHome", false)) {
			startActivity(new Intent(GoodsDetailActivity.this, HomeActivity.class));
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// The back key, once no web history is left, follows the same goHome rule as close.
		close(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, back steps through it and consumes the event. Otherwise
		// the default handling runs, which ends in onBackPressed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
