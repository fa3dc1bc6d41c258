package com.solvenor.m;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenor.m.common.BaseActivity;

public class GiftActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_activity);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("团促礼品定制免费送");
		
		TextView tvComment = (TextView)findViewById(R.id.tvComment);		
		tvComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// The market opens in its own task instead of on top of this activity's task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(GiftActivity.this, "未找到应用市场", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
