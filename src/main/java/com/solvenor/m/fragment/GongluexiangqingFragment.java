/*
 * Shows a topic fetched by the id in the launching intent: one post to URI.TOPIC_GET, whose
 * success callback fills the list from topic_news, shows the image and abstract, and keeps title
 * and abstract for sharing. The fenxiang button passes those two values to UMengShareHelper, so
 * before the reply arrives they are still null. HandlerN repeats the same binding for a JSON
 * string carried in a Message.
 */
package com.solvenor.m.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivio.umengshare.UMengShareHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.App;
import com.solvenor.m.R;
import com.solvenor.m.adapter.GongLueXiangqinAdapter;
import com.solvenor.m.common.BaseFragment;
import com.solvenor.m.copy.persist.TopicGet;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.JsonUtil;
import com.solvenor.m.util.RequestCallback;
import com.solvenor.m.util.URI;
import com.solvenor.m.util.ViewUtil;

public class GongluexiangqingFragment extends BaseFragment {

	@ViewInject(R.id.glxqlist)
	ListView glxqlist;

	@ViewInject(R.id.top1img)
	ImageView top1img;

	@ViewInject(R.id.top1txt)
	TextView top1txt;

	@ViewInject(R.id.dianzan)
	Button dianzan;

	@ViewInject(R.id.fenxiang)
	Button fenxiang;

	@ViewInject(R.id.pinlun)
	Button pinlun;

	String shareTitle;
	
	String shareContent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gongluexiangqing, container,
				false);
		ViewUtils.inject(this, view);
		// Index 1 is the top compound drawable, so each button's layout must set one or this
		// throws; setCompoundDrawables uses the drawable's bounds as given, which is why they are
		// set to 150 by 150 first.
		Drawable likeIcon = dianzan.getCompoundDrawables()[1];
		likeIcon.setBounds(0, 0, 150, 150);
		dianzan.setCompoundDrawables(null, likeIcon, null, null);
		Drawable shareIcon = fenxiang.getCompoundDrawables()[1];
		shareIcon.setBounds(0, 0, 150, 150);
		fenxiang.setCompoundDrawables(null, shareIcon, null, null);
		Drawable commentIcon = pinlun.getCompoundDrawables()[1];
		commentIcon.setBounds(0, 0, 150, 150);
		pinlun.setCompoundDrawables(null, commentIcon, null, null);
		String id = getActivity().getIntent().getStringExtra("id");
		JSONObject json = new JSONObject();
		json.put("id", id);
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json.toString());
		// The request is asynchronous, so onCreateView returns the view before any of the views or
		// share fields below are filled.
		HttpUtil.post(URI.TOPIC_GET, params, new RequestCallback(getActivity(),null,true) {
			@Override
			protected void onSuccessed(String data) {
				TopicGet topicGet = JsonUtil.formateJson(data, TopicGet.class);
				GongLueXiangqinAdapter adapter = new GongLueXiangqinAdapter(getActivity(), topicGet.getTopic_news());
				glxqlist.setAdapter(adapter);
				ViewUtil.setListViewHeightBasedOnChildren(glxqlist, adapter);
				App.bitmapUtils.display(top1img, topicGet.getImg());
				top1txt.setText(topicGet.getAbst());
				// Overwritten on each successful load; sharing reads whichever values were stored
				// last.
				shareTitle = topicGet.getTitle();
				shareContent = topicGet.getAbst();
			}
		});
		return view;
	}

	@OnClick(R.id.dianzan)
	void clickLike(View v) {

	}

	@OnClick(R.id.fenxiang)
	void clickShare(View v) {
		UMengShareHelper.getInstance(getActivity()).share(shareTitle, shareContent, "http://www.shop.example/");
	}

	@SuppressLint("HandlerLeak")
	private class HandlerN extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Expects msg.obj to be the JSON string of a TopicGet; a non-String obj throws
			// ClassCastException.
			String responseInfo = (String) msg.obj;
			TopicGet topicGet = JsonUtil.formateJson(responseInfo,
					TopicGet.class);
			GongLueXiangqinAdapter adapter = new GongLueXiangqinAdapter(
					getActivity(), topicGet.getTopic_news());
			glxqlist.setAdapter(adapter);
			ViewUtil.setListViewHeightBasedOnChildren(glxqlist, adapter);
			App.bitmapUtils.display(top1img, topicGet.getImg());
			top1txt.setText(topicGet.getAbst());
			shareTitle = topicGet.getTitle();
			shareContent = topicGet.getAbst();
		}
	}
}
