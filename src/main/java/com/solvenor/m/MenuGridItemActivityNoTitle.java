package com.solvenor.m;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.common.BaseActivity;

@ContentView(R.layout.menugriditem_page_activity_no_title)
public class MenuGridItemActivityNoTitle extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection binds the @OnClick handler on close, so it must run before any tap.
		ViewUtils.inject(this);
		if (getIntent().getExtras() != null) {
			getIntent().getExtras().getString("title");
		}
	}

	@Override
	public void onBackPressed() {
		// With goHome set, back opens HomeActivity and finishes this screen instead of returning
		// to the previous one. A missing extra counts as false.
		if (getIntent().getBooleanExtra("goHome", false)) {
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		} else {
			super.onBackPressed();
		}

	}

	@OnClick(R.id.close)
	public void close(View v) {
		// The close button follows the same goHome rule as back.
		if (getIntent().getBooleanExtra("goHome", false)) {
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		} else {
			this.finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
