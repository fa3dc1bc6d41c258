package com.solvenor.m.tcw;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpHelper {
	/**
	 * http get例子
	 * @param url 请求地址
	 * @param callBack 回调函数
	 */
	public static HttpHandler<String> get(String url, RequestCallBack<String> callBack){
		// A new HttpUtils is built for every call, so requests share no client state.
		HttpUtils httpUtils = new HttpUtils();
		return httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
	}
	
	/**
	 * http post例子
	 * @param url
	 * @param params
	 * @param callBack
	 */
	public static HttpHandler<String> post(String url,RequestParams params, RequestCallBack<String> callBack){
		HttpUtils httpUtils = new HttpUtils();
		return httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	/**
	 * http post例子
	 * @param url
	 * @param json
	 * @param callBack
	 */
	public static HttpHandler<String> post(String url,JSONObject json, RequestCallBack<String> callBack){
		// Wraps the whole JSON in a single "data" body parameter, the same shape that callers
		// build by hand elsewhere.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json.toString());
		return httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
}
