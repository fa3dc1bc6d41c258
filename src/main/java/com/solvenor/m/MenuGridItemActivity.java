/*
 * Titled list screen whose title comes from the title extra, with a default when that extra is
 * absent or empty. Both the back key and the close button go to HomeActivity, not the previous
 * screen, when the goHome extra is true.
 */
package com.solvenor.m;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.common.BaseActivity;

@ContentView(R.layout.menugriditem_page_activity)
public class MenuGridItemActivity extends BaseActivity{

	@ViewInject(R.id.title)
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Extras may be missing entirely, so the string starts empty, and the check below covers a
		// missing bundle, a missing key and empty text.
		String titlestr = "";
		if(getIntent().getExtras() != null)
			titlestr = getIntent().getExtras().getString("title");
		if(titlestr == null || titlestr.length() <= 0)
			title.setText("列表");
		else
			title.setText(titlestr);
	}

	@Override
	public void onBackPressed() {
		// goHome defaults to false, so callers that leave it out get normal back navigation.
		if(getIntent().getBooleanExtra("goHome", false)){
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@OnClick(R.id.close)
	public void close(View view) {
		if(getIntent().getBooleanExtra("goHome", false)){
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		} else finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}




}
