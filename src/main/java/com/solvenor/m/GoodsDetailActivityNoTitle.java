/*
 * Shows a goods page in a WebView without a title bar, using the same extras as
 * GoodsDetailActivity. "url" loads at once, "id" fetches the item's url through the API and
 * reloads, and a non-empty "img" makes the "content" text available for sharing. initWebView shows
 * a progress dialog that is dismissed one second after loading completes. Back walks the web
 * history, and close simply finishes the activity.
 */
package com.solvenor.m;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

@ContentView(R.layout.goodsdetail_activity_no_title)
public class GoodsDetailActivityNoTitle extends BaseActivity {

	// 页面显示的URL
	private String url;
	
	private String id;
	
	/**
	 * Created with the activity on its thread, so delayed dismissals run on that same thread.
	 */
	private Handler handler=new Handler();
	
	/**
	 * Shared by initWebView and its delayed runnable, which dismisses whichever dialog is current
	 * when it runs.
	 */
	private MyProgressDialog progressDialog;
	
	@ViewInject(R.id.tbwebview)
	WebView mWebView;
	
	private String title;
	
	private String imgUrl;
	
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Injection must precede any use of mWebView; the layout comes from @ContentView.
		ViewUtils.inject(this);      
		
		Bundle params = getIntent().getExtras();
		url = params.getString("url");
		id =  params.getString("id");
		imgUrl = params.getString("img");
		// content is read only when an image URL is present; otherwise it stays null.
		if(!TextUtils.isEmpty(imgUrl)){
			content = params.getString("content");
		}
		
		title = params.getString("title");
		if(title==null){
			title="宝贝详情";
		}
		
		
		// When both url and id are given, the page loads twice, and the API's url replaces the
		// first one.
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
							// The url from the response replaces the field, so later shares use
							// it.
							url = response.data.url;

							// 更新view
							initWebView();
						}
					});

		}
		
	}
	
	@OnClick(R.id.ivShare)
	void shareClick(View v){
		// Shares the current url with a fixed caption, the content text and the image URL.
		UMengShareHelper.getInstance(this).share("这个宝贝～真便宜", content, url, new UMImage(this, imgUrl));
	}

	void initWebView() {

		// 在当前WebView内打开链接
		mWebView.setWebViewClient(new WebViewClient());

		WebSettings ws = mWebView.getSettings();

		// 启用JavaScript
		ws.setJavaScriptEnabled(true);

		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Each call creates and shows a new dialog, after dismissing the previous one.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new MyProgressDialog(GoodsDetailActivityNoTitle.this);
		progressDialog.show();
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Once progress reaches 100, the dialog is dismissed 1000 ms later through the
				// handler.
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
		// Unlike GoodsDetailActivity, closing never checks the "goHome" extra.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through web history while any remains; after that the default back handling
		// applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
