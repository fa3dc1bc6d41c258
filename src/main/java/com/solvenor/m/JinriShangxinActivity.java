/*
 * Shows the daily-new screen by inflating its layout and setting a fixed title.
 */
package com.solvenor.m;

import android.os.Bundle;
import android.widget.TextView;

import com.solvenor.m.common.BaseActivity;

/**
 * 今日上新：标题栏加JinriShangxinFragment。
 */
public class JinriShangxinActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jinrishangxin_activity);
		((TextView) findViewById(R.id.title)).setText("今日上新");
	}
}
