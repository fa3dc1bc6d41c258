/*
 * Shows a topic screen whose layout and view fields are bound by xUtils annotations when onCreate
 * calls ViewUtils.inject. It reads the topic id from the launch intent and toggles a like icon on
 * each tap. On close or back it returns to home when the launcher asked for that.
 */
package com.solvenor.m;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.common.BaseActivity;
import com.solvenor.m.copy.persist.TopicGet;

@ContentView(R.layout.topic_item_activity)
public class TopicItemActivity extends BaseActivity {
	@ViewInject(R.id.title)
	public TextView title;
	@ViewInject(R.id.pinpaituanimg)
	ImageView pinpaituanimg;
	@ViewInject(R.id.pinpaituantxt)
	TextView pinpaituantxt;

	@ViewInject(R.id.pptnssText)
	TextView nssText;
	@ViewInject(R.id.pptbiggv)
	GridView pptbiggv;
	@ViewInject(R.id.pptbg)
	ImageView bg;
	@ViewInject(R.id.pptaixin)
	ImageView pptaixin;
	@ViewInject(R.id.sv)
	ScrollView sv;
	/**
	 * Tap counter whose parity picks the like icon.
	 */
	int aixin_flag = 0;
	private int offset;
	private int imgHeight;
	TopicGet topicGet;
	private String topic_id;
	
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The launch intent must carry extras with an id: getExtras returns null when no extras
		// were given, and this line would then throw.
		topic_id = getIntent().getExtras().getString("id");
		

	}

	@OnClick(R.id.close)
	public void close(View view) {
		// goHome is set by the splash screen, which has already finished itself, so home is
		// started here instead of just closing.
		if (getIntent().getBooleanExtra("goHome", false)) {
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		} else {
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		if (getIntent().getBooleanExtra("goHome", false)) {
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@OnClick(R.id.pptaixin)
	public void click(View v) {
		// Even counts show the selected icon and odd counts the plain one: the first tap (count 0)
		// selects it, and the second (count 1) clears it.
		if (aixin_flag % 2 == 0)
			pptaixin.setImageResource(R.drawable.aixin_sel);
		else
			pptaixin.setImageResource(R.drawable.aixin);
		aixin_flag++;

	}

}
