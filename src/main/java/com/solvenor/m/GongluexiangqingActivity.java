/*
 * Hosts the guide-detail screen with a title bar. The title-bar back button and the system back
 * key both go through onBackPressed, which picks where to go from the intent's goHome flag.
 */
package com.solvenor.m;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvenor.m.common.BaseActivity;

/**
 * 攻略详情：标题栏加GongluexiangqingFragment，它读取本页intent的"id"。
 */
public class GongluexiangqingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongluexiangqing_activity);
		((TextView) findViewById(R.id.title)).setText("攻略详情");
		// 标题栏的返回与返回键相同
		findViewById(R.id.id_title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// 从启动页广告打开时（goHome），返回键进入首页
		if (getIntent().getBooleanExtra("goHome", false)) {
			// Finishing right after starting HomeActivity leaves no detail page on the stack.
			// Without goHome, the default behaviour simply closes this page.
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		} else {
			super.onBackPressed();
		}
	}
}
