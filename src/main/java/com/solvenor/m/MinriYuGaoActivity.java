/*
 * Shows the next-day preview screen and copies the caller's title extra into the title bar. A
 * missing extra gives null, which TextView shows as empty text.
 */
package com.solvenor.m;

import android.os.Bundle;
import android.widget.TextView;

import com.solvenor.m.common.BaseActivity;

/**
 * 明日预告：标题取extra "title"，MinriYuGaoFragment读取本页intent的"key"等。
 */
public class MinriYuGaoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minriyugao_activity);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
	}
}
