/*
 * Loads one URL from the intent into a WebView with JavaScript on, and turns the back key into
 * history navigation until the WebView has no earlier page.
 */
package com.solvenor.m.tcw;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvenor.m.R;

/**
 * 打开extra "url"指定的网页，链接在本页内打开，返回键先后退网页历史。
 */
public class WebActivity extends Activity {
	private WebView webView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tcw_act_web);

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes link clicks load in this WebView instead of being handed to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Each back press steps one page back; only when the history is exhausted does the
		// activity close.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
