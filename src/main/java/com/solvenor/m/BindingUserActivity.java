/*
 * Opens the account-binding screen by inflating its layout and writing a fixed title into the
 * layout's title view.
 */
package com.solvenor.m;

import android.os.Bundle;
import android.widget.TextView;

import com.solvenor.m.common.BaseActivity;

/**
 * 第三方账号绑定手机账号：标题栏加BindingUserFragment，它读取本页intent的"type"、"keyid"。
 */
public class BindingUserActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before findViewById, which finds nothing until the layout is set.
		setContentView(R.layout.bindinguser_activity);
		((TextView) findViewById(R.id.title)).setText("绑定账号");
	}
}
