// Stand-in for the insuny SDK's ApiClient, written for this project from the app's calls: doItemGet
// POSTs the item id to the shop server's item/get and hands an answer that carries the item's page to
// the listener on the main thread; a failed request, or an answer without the item, calls nothing.
package com.insuny.sdk.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.insuny.sdk.api.request.ItemGetRequest;
import com.insuny.sdk.api.response.ItemGetResponse;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ApiClient {

	public interface OnSuccessListener {
		void callback(Object object);
	}

	private final String baseUrl;

	/** baseUrl: the shop server's API root, ending in "/". */
	public ApiClient(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void doItemGet(ItemGetRequest request, final OnSuccessListener listener) {
		JSONObject data = new JSONObject();
		data.put("id", request.id);
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", data.toString());
		new HttpUtils().send(HttpRequest.HttpMethod.POST, baseUrl + "item/get", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ItemGetResponse response;
				try {
					response = JSON.parseObject(responseInfo.result, ItemGetResponse.class);
				} catch (RuntimeException e) {
					return;
				}
				if (response != null && response.data != null && response.data.url != null) {
					listener.callback(response);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
