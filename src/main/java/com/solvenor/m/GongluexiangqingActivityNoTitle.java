/*
 * Shows guide details from the layout alone; no title is set and the back key keeps its default
 * behaviour.
 */
package com.solvenor.m;

import android.os.Bundle;

import com.solvenor.m.common.BaseActivity;

/**
 * 攻略详情（首页标签页内，无标题栏），GongluexiangqingFragment读取本页intent的"id"。
 */
public class GongluexiangqingActivityNoTitle extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongluexiangqing_activity_no_title);
	}
}
