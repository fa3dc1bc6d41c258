/*
 * Shows one topic as a pull-to-refresh grid of items under a header with the topic's background
 * image and text. onCreate sizes the tiles, adds the header, wires the pull listeners, attaches an
 * adapter over the shared topicList and calls refresh. refresh fetches the topic and replaces the
 * list with its items. Pulling from the end bumps pageNum and, while it does not pass totalpage,
 * calls load to append the next page from the item list endpoint. pageNum and totalpage are the
 * paging state that both paths read and write.
 */
package com.solvenor.m;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.MyPullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.http.RequestParams;
import com.solvenor.m.adapter.TopicGetAdapter;
import com.solvenor.m.copy.persist.TopicGet;
import com.solvenor.m.copy.persist.TopicItem;
import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.JsonUtil;
import com.solvenor.m.util.RequestCallback;
import com.solvenor.m.util.URI;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题详情
 * 
 * 
 */
public class TopicItemActivity2 extends Activity implements View.OnClickListener
{
	private ImageView pinpaituanimg;
	private TextView pinpaituantxt;
	private ImageView bg;
	private ImageView pptaixin;
	private TextView nssText;
	TopicGet topicGet;
	
	private MyPullToRefreshGridView gv;
	private TopicGetAdapter gdp;
	private int offset;
	private int imgHeight;
	private String topic_id;// 主题id
	private TextView tvTitle;
	int aixin_flag = 0;
	private Handler handler = new Handler();
	private List<TopicItem> topicList = new ArrayList<TopicItem>();// 商品数据
	private int pageNum = 1;
	private int totalpage = 2;
	private String key;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_item_activity2);
		
		// Tiles sit two per row with three gaps of offset, so on a 1080px-wide screen with offset
		// 30px each tile is (1080 - 90) / 2 = 495px; the adapter receives this as the image
		// height.
		offset = CommonUtils.dp2px(TopicItemActivity2.this, 10);
		imgHeight = (CommonUtils.getScreenWidth(TopicItemActivity2.this) - offset * 3) / 2;
		key = getIntent().getStringExtra("key");
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
		llBack.setOnClickListener(this);
		
		gv = (MyPullToRefreshGridView) findViewById(R.id.gv);
		gv.setPullToRefreshOverScrollEnabled(false);
		
		// The header is added here, before setAdapter further down, so the grid already holds it
		// when the adapter is attached.
		initHead();
		
		gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>()
		{
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView)
			{
				refresh();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView)
			{
			}
		});
		
		gv.setOnPullListener(new PullToRefreshBase.OnPullListener()
		{
			
			@Override
			public void onPullFromEnd()
			{
				
				// totalpage starts at 2, so the first pull from the end requests page 2 before any
				// page count has been read from a response.
				pageNum++;
				
				// Past the last page the increment is undone and only the refresh indicator is
				// closed after 500 ms, so pageNum stays at the last page loaded and no request
				// goes out.
				if (pageNum > totalpage)
				{
					pageNum--;
					handler.postDelayed(new Runnable()
					{
						
						@Override
						public void run()
						{
							gv.onRefreshComplete();
						}
					}, 500);
				} else
				{
					load();
				}
				
			}
		});
		
		topic_id = getIntent().getExtras().getString("id");
		
		// refresh and load change topicList in place and then notify gdp, so the grid shows their
		// changes only while the adapter is built over this same list object.
		gdp = new TopicGetAdapter(TopicItemActivity2.this, topicList, imgHeight);
		gv.setAdapter(gdp);
		
		refresh();
		
	}
	
	private void initHead()
	{
		View head = View.inflate(TopicItemActivity2.this, R.layout.layout_topic_head, null);
		pinpaituanimg = (ImageView) head.findViewById(R.id.pinpaituanimg);
		bg = (ImageView) head.findViewById(R.id.pptbg);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bg.getLayoutParams();
		// The header background keeps a 96:36 width-to-height shape; a 1080px screen gives 1080 *
		// 36 / 96 = 405px.
		lp.height = CommonUtils.getScreenWidth(TopicItemActivity2.this) * 36 / 96;
		bg.setLayoutParams(lp);
		pptaixin = (ImageView) head.findViewById(R.id.pptaixin);
		nssText = (TextView) head.findViewById(R.id.pptnssText);
		pinpaituantxt = (TextView) head.findViewById(R.id.pinpaituantxt);
		gv.getRefreshableView().addHeaderView(head);
		
	}
	
	private void refresh()
	{
		// Resetting to page 1 means the next pull from the end asks load for page 2; totalpage is
		// left as the last successful load reported it.
		pageNum = 1;
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		json.put("page", 1);
		json.put("id", getIntent().getExtras().getString("id"));
		params.addBodyParameter("data", json.toString());
		
		HttpUtil.post(URI.TOPIC_GET, params, new RequestCallback(TopicItemActivity2.this, gv, true)
		{
			
			@Override
			protected void onSuccessed(String res)
			{
				// Page 1 comes from the topic endpoint: the reply's data string is parsed again
				// into TopicGet, whose topic_item list replaces everything shown, including pages
				// appended by earlier loads.
				String data = JSONObject.parseObject(res).getString("data");
				TopicGet topic = JSONObject.parseObject(data, TopicGet.class);
				tvTitle.setText(topic.getTitle());
				App.bitmapUtils.display(bg, topic.getImg());
				nssText.setText(topic.getTitle() + " " + topic.getAbst());
				pptaixin.setVisibility(View.GONE);
				
				topicList.clear();
				topicList.addAll(topic.getTopic_item());
				gdp.notifyDataSetChanged();
			}
		});
	}
	
	private void load()
	{
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		json.put("topic_id", getIntent().getExtras().getString("id"));
		// page and perPage go as strings, unlike the integer page sent by refresh, and each
		// request asks for 10 items.
		json.put("page", pageNum + "");
		json.put("key", "is_topic");
		json.put("perPage", "10");
		params.addBodyParameter("data", json.toString());
		
		HttpUtil.post(URI.ITEM_LISTS, params, new RequestCallback(TopicItemActivity2.this, gv, true)
		{
			
			@Override
			protected void onSuccessed(String res)
			{
				List<TopicItem> list = JsonUtil.formatePageList(res, TopicItem.class);
				topicList.addAll(list);
				gdp.notifyDataSetChanged();
				
				// totalpage changes only after a successful load, from the page count in this
				// reply, and bounds the next pull from the end.
				totalpage = JsonUtil.getTotpage(res);
			}
			
			@Override
			protected void onFailed()
			{
				super.onFailed();
				// 这一页没取到：退回页码，下次上拉再取它
				if (pageNum > 1)
				{
					// Example: a pull moves pageNum from 1 to 2, the request fails, pageNum drops
					// back to 1, and the next pull requests page 2 again.
					pageNum--;
				}
			}
		});
		
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.llBack:
				// The back control in the title bar only finishes this activity.
				finish();
				break;
			
			default:
				break;
		}
		
	}
	
}
