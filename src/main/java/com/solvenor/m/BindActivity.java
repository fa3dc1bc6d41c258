/*
 * Screen for editing one user field, chosen by the integer type extra: 1 edits the nickname and 2
 * the phone number. For the nickname, the trimmed input is sent as JSON in the data body parameter
 * to the user-update URI. On success, the in-memory User singleton is updated and the screen
 * closes. The phone option only shows a toast. Fields are filled by xUtils injection in onCreate.
 */
package com.solvenor.m;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.DialogUtil;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.RequestCallback;
import com.solvenor.m.util.URI;

/**
 * 用户信息绑定、修改，Activity
 * 分为 用户昵称修改和手机号码绑定
 * */
@ContentView(R.layout.bind_name_activity)
public class BindActivity extends com.solvenor.m.common.BaseActivity {

	public static final int TYPE_NAME = 1;
	public static final int TYPE_PHONE = 2;

	private int type;
	private Handler handler = new Handler();
	private HttpUtil http = new HttpUtil();
	@ViewInject(R.id.title)
	private TextView title_tv;
	@ViewInject(R.id.caozuo)
	TextView caozuo;
	@ViewInject(R.id.et)
	EditText et;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);
		// A missing extra gives 0, which matches no case, so the title and hint stay as the layout
		// sets them.
		type = this.getIntent().getIntExtra("type", 0);
		switch (type) {
		case TYPE_NAME:
			title_tv.setText("修改用户昵称");
			et.setHint("请输入昵称");
			et.setText(User.getInstence().getUsername());
			// Puts the cursor after the prefilled name.
			et.setSelection(et.length());
			break;
		case TYPE_PHONE:
			title_tv.setText("手机号绑定");
			et.setHint("请输入您需要绑定的手机号码");
			break;
		}
	}
	
	@OnClick(R.id.caozuo)
	public void clickcaozuo(View v) throws Exception {
		// Trimming makes whitespace-only input count as empty.
		String input = et.getText().toString().trim();
	   if (TextUtils.isEmpty(input)) {
		switch (type) {
		case TYPE_NAME:
			Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_PHONE:
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			break;
		}
	   }else {
		switch (type) {

		case TYPE_NAME:
			// Input "Tom" is sent as data={"username":"Tom"}.
			JSONObject json = new JSONObject();
		json.put("username", input);
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("data", json.toString());
		// The stored name changes only when the server reply reaches onSuccessed; nothing else is
		// handled here.
		HttpUtil.post(URI.USER_UPDATE, rp, new RequestCallback() {
			@Override
			protected void onSuccessed(String data) {
				// Stores the trimmed text that was sent, not the raw field content.
				User.getInstence().setUsername(input);
				DialogUtil.toast(BindActivity.this, "修改昵称成功");
				finish();
			}
		});
			break;

		case TYPE_PHONE:
			Toast.makeText(this, "暂不支持手机绑定", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	}

	/**
	 * Reads a JSON reply from msg.obj. Status 1 stores the name and closes the screen; any other
	 * status shows the reply's result text.
	 */
	private class Handlerv2 extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String responseInfo = (String) msg.obj;
			JSONObject jo = JSONObject.parseObject(responseInfo);
			if (jo.getInteger("status") == 1) {
				User.getInstence().setUsername(
						et.getText().toString());
				DialogUtil.toast(BindActivity.this, "修改昵称成功");
				finish();
			} else {
				DialogUtil.toast(BindActivity.this, jo.getString("result"));
			}
		}
	}

}
