/*
 * Shows this content screen by inflating its layout and setting a fixed title text.
 */
package com.solvenor.m;

import android.os.Bundle;
import android.widget.TextView;

import com.solvenor.m.common.BaseActivity;

/**
 * 女神说：标题栏加NvshenshuoFragment。
 */
public class NvShenShuoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nvshenshuo_activity);
		((TextView) findViewById(R.id.title)).setText("女神说");
	}
}
