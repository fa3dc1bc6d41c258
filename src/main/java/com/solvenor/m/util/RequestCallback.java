/*
 * Turns a raw HttpUtil response into one of two calls: a success call that gets the body
 * unchanged, or a failure call. A body that is not JSON, a non-success status and a transport
 * error all end in onFailed. The failure text goes into the message field just before onFailed
 * runs, so the default onFailed can toast it. The no-arg constructor leaves context null, so that
 * form never toasts.
 */
package com.solvenor.m.util;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solvenor.m.AppConst;

/**
 * HttpUtil.post 的回调。status 为 1 时 onSuccessed 收到整个响应体，否则 onFailed。
 * 带 Context 时失败会提示服务器的 result（或网络异常）；给了下拉刷新控件时，
 * 响应一到就结束它的刷新状态。
 */
public abstract class RequestCallback {

	private Context context;
	private PullToRefreshBase<?> refreshView;
	private boolean showToast;
	private String message;

	/**
	 * Without a context, onFailed never shows anything.
	 */
	public RequestCallback() {
	}

	public RequestCallback(Context context) {
		this(context, null, true);
	}

	public RequestCallback(Context context, PullToRefreshBase<?> refreshView, boolean showToast) {
		this.context = context;
		this.refreshView = refreshView;
		this.showToast = showToast;
	}

	protected abstract void onSuccessed(String data);

	/**
	 * Subclasses may override this to react to failure, and calling super keeps the toast; nothing
	 * is shown when message is null or empty, as when a failure body has no result key.
	 */
	protected void onFailed() {
		if (context != null && showToast && message != null && message.length() > 0) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/** HttpUtil 收到响应体后调用。 */
	void onResponse(String body) {
		// Runs before parsing, so the refresh indicator stops even if onSuccessed or onFailed
		// throws.
		completeRefresh();
		JSONObject json = null;
		// Parse errors are swallowed so that a bad body falls through to the failure branch with
		// json still null.
		try {
			json = JSONObject.parseObject(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getIntValue reads a missing status as 0, so the outcome then depends only on how 0
		// compares with CODE_SUCCESS.
		if (json != null && json.getIntValue("status") == AppConst.CODE_SUCCESS) {
			onSuccessed(body);
		} else {
			message = json == null ? "数据解析失败" : json.getString("result");
			onFailed();
		}
	}

	/** HttpUtil 请求失败时调用。 */
	void onError() {
		completeRefresh();
		message = "网络异常";
		onFailed();
	}

	private void completeRefresh() {
		if (refreshView != null) {
			refreshView.onRefreshComplete();
		}
	}
}
