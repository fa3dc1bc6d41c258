/*
 * Shows a web page in a WebView, taking its address either from the "url" extra or, given an "id"
 * extra, from an item lookup whose response supplies the url. initWebView sets up the view, shows
 * a progress dialog that closes at 100% progress, and loads whatever the url field holds, so the
 * field must be set before each call. When both extras are present initWebView runs twice, and the
 * second load uses the fetched address. Back steps through page history before leaving, and two
 * rows open the bind screen with different types.
 */
package com.solvenor.m;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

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

@ContentView(R.layout.sign_activity)
public class SignActivity extends BaseActivity {

	@ViewInject(R.id.tbwebview)
	WebView mWebView;
	private String url;
	private MyProgressDialog progressDialog;
	@ViewInject(R.id.llCare)
	private LinearLayout llCare;
	@ViewInject(R.id.llShare)
	private LinearLayout llShare;
	@ViewInject(R.id.llRecommend)
	private LinearLayout llRecommend;
	private String id;

	private Handler handler = new Handler();
	@ViewInject(R.id.llBindPhone)
	private LinearLayout llBindPhone;
	@ViewInject(R.id.llBindName)
	private LinearLayout llBindName;
	@ViewInject(R.id.title)
	private TextView title_tv;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Bundle extras = getIntent().getExtras();
		// getExtras() returns null when the intent carries no extras, so callers must pass at
		// least one extra.
		url = extras.getString("url");
		id = extras.getString("id");
		title = extras.getString("title");
		if (title == null) {
			title = "宝贝详情";
		}
		title_tv.setText(title);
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
							// Overwrites the field that initWebView reads, so the fetched address
							// replaces any url passed in the extras.
							url = response.data.url;
							initWebView();
						}
					});
		}
	}

	void initWebView() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);// 重载此方法可以让新网页也点击有效
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

		});
		mWebView.requestFocus();
		mWebView.requestFocusFromTouch();
		WebSettings ws = mWebView.getSettings();
		ws.setDomStorageEnabled(true);
		ws.setJavaScriptEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setBuiltInZoomControls(false); // 不显示缩放按钮
		ws.setSupportZoom(true); // 支持缩放
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ws.setDefaultTextEncodingName("utf-8");// 设置文本编码
		// A new dialog is created on each call, after the previous one is dismissed; it is
		// dismissed only when progress reaches 100.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new MyProgressDialog(this);
		progressDialog.show();
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// 如果progress是100，说明网页已全部加载完成
				super.onProgressChanged(view, progress);
				if (progress == 100) {
					// Reads the field when the callback runs, so after a second initWebView call
					// it dismisses the newer dialog.
					progressDialog.dismiss();
				}
			}
		});
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setSaveFormData(false);
		ws.setSavePassword(false);
		mWebView.loadUrl(url);
	}

	@OnClick(R.id.llBindName)
	void nameClick(View v) {
		// The name row and the phone row open the same bind screen, each with its own type.
		startActivity(new Intent(this,BindActivity.class).putExtra("type", BindActivity.TYPE_NAME));
	}

	@OnClick(R.id.llBindPhone)
	void phoneClick(View v) {
		startActivity(new Intent(this,BindActivity.class).putExtra("type", BindActivity.TYPE_PHONE));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is only consumed while there is page history; on the first page the key goes to the
		// superclass handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
