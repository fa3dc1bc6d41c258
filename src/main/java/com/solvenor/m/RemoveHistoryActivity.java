/*
 * Shows saved search keywords as tappable text views in a FlowLayout. Each tap opens
 * MenuGridItemActivity with that keyword, and a button deletes the stored history. onResume
 * rebuilds the keywords from the string stored under "key", so the list matches storage whenever
 * the screen returns. A touch down outside a focused EditText hides the soft keyboard before the
 * touch is dispatched.
 */
package com.solvenor.m;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.common.BaseActivity;
import com.solvenor.m.util.SharePrefesUtil;
import com.solvenor.m.view.FlowLayout;

@ContentView(R.layout.remohistry_activity)
public class RemoveHistoryActivity extends BaseActivity {

	@ViewInject(R.id.removehistory)
	Button removehistory;
	@ViewInject(R.id.textLine)
	FlowLayout textLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// History is one colon-separated string. For example, "shoes:bag" becomes two text views.
		String history = SharePrefesUtil.getString("key", this);
		if (history != null && history.length() != 0) {
			// Clears the old views first so repeated onResume calls do not add duplicates; this
			// only happens when history is non-empty.
			textLine.removeAllViews();
			String[] entries = history.split(":");
			for (int i = 0; i < entries.length; i++) {
				textLine.addView(createView(entries[i]));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private View createView(final String txt) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(this);
		tv.setLayoutParams(lp);
		tv.setText(txt);
		// Padding values are raw pixels: 20 on the right spaces the keywords apart, and 10 top and
		// bottom gives height.
		tv.setPadding(0, 10, 20, 10);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setClickable(true);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// txt is passed as both the search keyword and the screen title.
				Intent intent = new Intent(RemoveHistoryActivity.this,
						MenuGridItemActivity.class);
				intent.putExtra("keywordsearch", txt);
				intent.putExtra("title", txt);
				startActivity(intent);
			}
		});

		return tv;
	}

	/* 清除搜索记录 */
	@OnClick(R.id.removehistory)
	void click(View v) {
		// Deletes the stored history, and removeAllViews then empties the layout at once without
		// waiting for onResume.
		SharePrefesUtil.removeString("key", RemoveHistoryActivity.this);
		textLine.removeAllViews();
		Toast.makeText(this, "清除历史记录成功!", Toast.LENGTH_LONG).show();
	}

	/**
	 * 获取触屏动作
	 * 
	 * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN can hide the keyboard. Other actions follow the usual order: the window
		// first, then onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only for an EditText touched outside its bounds. The strict comparisons
		// count a touch exactly on an edge as outside. For example, a field at (40,200) of size
		// 300x80 spans x 40–340 and y 200–280, so a touch at (100,250) returns false and the
		// keyboard stays.
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		// When no view or a non-EditText view has focus, the keyboard is left alone.
		return false;
	}
}
