/*
 * Shows a welcome layout whose root view, when tapped, starts MainActivity and finishes, so
 * pressing back does not return here.
 */
package com.solvenor.m.tcw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvenor.m.R;

/**
 * H5版第一次启动时的欢迎页，点击进入MainActivity。
 */
public class WelcomeActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tcw_act_welcome);

		findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
