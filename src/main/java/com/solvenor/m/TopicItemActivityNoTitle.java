/*
 * Shows one topic in a scroll view, with its background image, its title and abstract text, and a
 * grid of all its items, fetched once when the activity is created. Views and click handlers are
 * bound by xUtils annotations through ViewUtils.inject in onCreate, which must run before load
 * touches any injected field. Leaving through the back button or the title bar's back control
 * opens the home screen first when the intent's goHome flag is set.
 */
package com.solvenor.m;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.adapter.TopicGetAdapter;
import com.solvenor.m.copy.persist.TopicGet;
import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.RequestCallback;
import com.solvenor.m.util.URI;

/**
 * 主题详情
 * 
 * 
 */
@ContentView(R.layout.topic_item_activity_no_title)
public class TopicItemActivityNoTitle extends com.solvenor.m.common.BaseActivity {
	@ViewInject(R.id.pinpaituanimg)
	ImageView pinpaituanimg;
	@ViewInject(R.id.llPost)
	LinearLayout llPost;
	@ViewInject(R.id.pinpaituantxt)
	TextView pinpaituantxt;
	@ViewInject(R.id.pptbg)
	ImageView bg;
	@ViewInject(R.id.pptaixin)
	ImageView pptaixin;
	@ViewInject(R.id.pptnssText)
	TextView nssText;
	@ViewInject(R.id.pptbiggv)
	GridView pptbiggv;
	@ViewInject(R.id.sv)
	ScrollView sv;
	TopicGet topicGet;

	private int offset;
	private int imgHeight;
	private String topic_id;// 主题id
	int aixin_flag = 0;// 点击奇数次后是选中状态，否则是非选中状态
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(TopicItemActivityNoTitle.this);
		offset = CommonUtils.dp2px(TopicItemActivityNoTitle.this, 10);
		// Two tiles per row with three gaps: with offset 30px on a 720px screen, (720 - 90) / 2 =
		// 315px per tile image.
		imgHeight = (CommonUtils
				.getScreenWidth(TopicItemActivityNoTitle.this) - offset * 3) / 2;

		topic_id = getIntent().getExtras().getString("id");

		load();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen returns to the foreground, the scroll view is moved back to its
		// top.
		sv.smoothScrollTo(0, 0);
	}

	private void load() {
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		// Only the topic id is sent, with no page number, and the whole item list in the reply is
		// shown at once.
		json.put("id", getIntent().getExtras().getString("id"));
		params.addBodyParameter("data", json.toString());

		HttpUtil.post(URI.TOPIC_GET, params, new RequestCallback(
				TopicItemActivityNoTitle.this, null, true) {

			@Override
			protected void onSuccessed(String res) {
				String data = JSONObject.parseObject(res).getString("data");
				TopicGet topic = JSONObject.parseObject(data, TopicGet.class);
				App.bitmapUtils.display(bg, topic.getImg());
				nssText.setText(topic.getTitle() + " " + topic.getAbst());
				pptaixin.setVisibility(View.GONE);
				// The post area is shown only once data has arrived, with its padding cleared.
				llPost.setVisibility(View.VISIBLE);
				llPost.setPadding(0, 0, 0, 0);
				// A new adapter is built on every successful load rather than updating an existing
				// one.
				TopicGetAdapter gdp = new TopicGetAdapter(
						TopicItemActivityNoTitle.this, topic.getTopic_item(),
						imgHeight);
				pptbiggv.setAdapter(gdp);
				// The scroll to top is posted 200 ms later so it runs after the grid has been
				// given its items, leaving the page at its top once they are laid out.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						sv.smoothScrollTo(0, 0);
					}
				}, 200);
			}
		});
	}

	@OnClick(R.id.llBack)
	public void close(View view) {
		// goHome true starts HomeActivity and then closes this one; false just closes.
		if (getIntent().getBooleanExtra("goHome", false)) {
			startActivity(new Intent(TopicItemActivityNoTitle.this,
					HomeActivity.class));
			finish();
		} else {

			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (getIntent().getBooleanExtra("goHome", false)) {
			startActivity(new Intent(TopicItemActivityNoTitle.this,
					HomeActivity.class));
			finish();
		} else {

			super.onBackPressed();
		}
	}

	@OnClick(R.id.pptaixin)
	public void click(View v) {
		// First tap: flag 0 is even, so the selected image shows and the flag becomes 1; the
		// second tap shows the plain image and sets it to 2.
		if (aixin_flag % 2 == 0) {
			pptaixin.setImageResource(R.drawable.aixin_sel);
		} else {
			pptaixin.setImageResource(R.drawable.aixin);
		}

		aixin_flag++;
	}
}
