/*
 * Posts a phone number, a hashed password and the intent's type and keyid to URI.REGISTER, then
 * replaces the shared User with the reply. When that user has a non-empty username, it is
 * serialized to preferences, a second post to URI.BIND_ADD carries type, keyid and the new token,
 * and the activity finishes. The zhuce button opens NewRegisterActivity with the same type and
 * keyid.
 */
package com.solvenor.m.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.NewRegisterActivity;
import com.solvenor.m.R;
import com.solvenor.m.common.BaseFragment;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.JsonUtil;
import com.solvenor.m.util.MD5;
import com.solvenor.m.util.RequestCallback;
import com.solvenor.m.util.SharePrefesUtil;
import com.solvenor.m.util.URI;
import com.solvenor.m.view.MyProgressDialog;

import java.io.IOException;

public class BindingUserFragment extends BaseFragment{

	@ViewInject(R.id.pasd1)
	EditText pasd1;

	@ViewInject(R.id.shoujihao)
	EditText shoujihao;

	Handler handler;

	HttpUtils http;

	String type;

	String keyid;

	MyProgressDialog progressDialog;

	private HttpUtil httpUtil = new HttpUtil();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bindinguser_fragment, container,
				false);
		// Must run before any @ViewInject field is read or any @OnClick handler can fire.
		ViewUtils.inject(this, view);
		http = new HttpUtils();
		// getExtras() must be non-null, so the launching intent has to carry extras; a missing key
		// just leaves the field null, and it is sent as null.
		type = getActivity().getIntent().getExtras().getString("type");
		keyid = getActivity().getIntent().getExtras().getString("keyid");
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String responseInfo = (String) msg.obj;
				// Replaces the shared User with whatever the message's JSON string parses to, then
				// closes the activity only when that user has a non-empty username.
				User.setUser(JsonUtil.formateJson(responseInfo, User.class));
				if (User.getInstence().getUsername() != null
						&& User.getInstence().getUsername().length() != 0) {
					getActivity().finish();
				}
			}
		};
		return view;
	}

	@OnClick(R.id.sure)
	void sureClick(View v) {
		// The checks run in order, so an empty shoujihao is reported even when pasd1 is also
		// empty; a request goes out only when both fields have text.
		if (shoujihao.getText().toString().length() == 0) {
			Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_LONG).show();
		} else if (pasd1.getText().toString().length() == 0) {
			Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_LONG).show();
		} else {
			RequestParams params = new RequestParams();
			JSONObject json = new JSONObject();
			json.put("type", type);
			json.put("keyid", keyid);
			json.put("tele", shoujihao.getText().toString());
			json.put("password", MD5.MD5(pasd1.getText().toString()));
			params.addBodyParameter("data", json.toString());

			// The token is taken from the User held before this call, not from the one the reply
			// will set.
			params.addBodyParameter("token", User.getInstence().getToken());
			http.send(HttpRequest.HttpMethod.POST, URI.REGISTER, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							progressDialog = new MyProgressDialog(getActivity());
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.show();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							progressDialog.dismiss();
							// Any HTTP status other than 200 only dismisses the dialog; no user is
							// set and the activity stays open.
							if (responseInfo.statusCode == 200) {
								try {
									User.setUser(JsonUtil.formateJson(responseInfo.result, User.class));
									// If the reply has no status key, unboxing the null Integer
									// throws and lands in the catch, just as a parse failure does;
									// a status of 0 shows the reply's result text.
									int status = JSONObject.parseObject(responseInfo.result).getInteger("status");
									if (status == 0) {
										Toast.makeText(
												getActivity(),
												JSONObject
														.parseObject(
																responseInfo.result)
														.getString("result"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									Toast.makeText(getActivity(), "绑定失败，请重新注册",
											Toast.LENGTH_SHORT).show();
								}
								// This also runs after the catch above, so it tests whatever User
								// is held now, which is the old one if parsing failed.
								if (User.getInstence().getUsername() != null
										&& User.getInstence().getUsername()
												.length() != 0) {
									try {
										// If serialization throws IOException, the bind-add post
										// is skipped and the activity is not finished.
										SharePrefesUtil.saveObject(SharePrefesUtil.serialize(User.getInstence()),
												getActivity());
										RequestParams p = new RequestParams();
										JSONObject bindData = new JSONObject();
										bindData.put("type", type);
										bindData.put("keyid", keyid);
										p.addBodyParameter("data",bindData.toString());
										p.addBodyParameter("token", User.getInstence().getToken());
										HttpUtil.post(URI.BIND_ADD, p, new RequestCallback() {
											@Override
											protected void onSuccessed(String data) {
											}
										});
										// The activity finishes without waiting for the bind-add
										// reply, whose success callback does nothing.
										getActivity().finish();
									} catch (IOException e) {
									}
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							progressDialog.dismiss();
						}
					});
		}
	}

	@OnClick(R.id.zhuce)
	void zhuceClick(View v) {
		 Intent intent = new Intent(getActivity(),NewRegisterActivity.class);
		 intent.putExtra("type", type);
		 intent.putExtra("keyid", keyid);
		 startActivity(intent);
	}
}
