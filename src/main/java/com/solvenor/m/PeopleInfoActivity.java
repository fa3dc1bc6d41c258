/*
 * Shows the profile screen by inflating its layout and putting a fixed title in the title bar.
 */
package com.solvenor.m;

import android.os.Bundle;
import android.widget.TextView;

import com.solvenor.m.common.BaseActivity;

/**
 * 个人资料：标题栏加PeopleinfoFragment。
 */
public class PeopleInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peopleinfo_activity);
		((TextView) findViewById(R.id.title)).setText("个人资料");
	}
}
