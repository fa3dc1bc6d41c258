/*
 * Sends form POSTs through xUtils HttpUtils after adding the current user's token. post passes the
 * raw response text to a RequestCallback or reports failure through onError; the JSON overload
 * wraps a JSON object into one field and reuses post. sendPost instead delivers the raw text to a
 * Handler and only toasts on failure.
 */
package com.solvenor.m.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvenor.m.copy.persist.User;

/**
 * 表单 POST。调用方没带 token 时补上当前用户的 token，服务器才知道是谁的修改、反馈或绑定。
 */
public class HttpUtil {

	public static void post(String url, RequestParams params, final RequestCallback callback) {
		addToken(params);
		// A new HttpUtils is created per call, so requests share no client object.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				callback.onResponse(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				callback.onError();
			}
		});
	}

	/** 整个 JSON 作为表单字段 data 发送。 */
	public static void post(String url, JSONObject json, RequestCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json.toString());
		post(url, params, callback);
	}

	/** 把原始响应体作为 msg.obj 发给 handler，不看 status；网络失败只提示。 */
	public static void sendPost(RequestParams params, String url, final Handler handler, final Context context) {
		addToken(params);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// obtainMessage binds the message to this handler, so sendMessage delivers the
				// text on the handler's own thread.
				Message msg = handler.obtainMessage();
				msg.obj = responseInfo.result;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A null context skips the toast, and the handler gets no message either way on
				// failure.
				if (context != null) {
					Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private static void addToken(RequestParams params) {
		// A token supplied by the caller wins. Otherwise the current one is added, which is null
		// while logged out because getInstence always returns an object.
		if (params.getBodyParams().get("token") == null) {
			params.addBodyParameter("token", User.getInstence().getToken());
		}
	}
}
