/*
 * Shows the register or reset-password screen, whose title text is chosen from the launching
 * intent.
 */
package com.solvenor.m;

import android.os.Bundle;
import android.widget.TextView;

import com.solvenor.m.common.BaseActivity;

/**
 * 注册或重设密码：标题栏加NewRegisterFragment，它读取本页intent的"title"、"type"、"keyid"。
 * 标题取extra "title"（如"重设密码"），没有时为"注册"。
 */
public class NewRegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newregister_activity);
		// Only a missing extra falls back to the default label.
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.title)).setText(title == null ? "注册" : title);
	}
}
