/*
 * Shows a paged list of brands with pull-to-refresh. Pulling down clears the list and fetches page
 * 1. Pulling up asks for the next page until totalpage is reached. Each request reuses one JSON
 * body with perPage 10 and the current page. A successful reply replaces or extends totalList, the
 * same list the adapter reads. A failed page fetch rolls mPage back so that the next pull-up asks
 * for it again.
 */
package com.solvenor.m;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.solvenor.m.adapter.BigAdListViewAdapterForPinpaituan;
import com.solvenor.m.common.HomeBaseActivity;
import com.solvenor.m.copy.persist.PinPaiTuan;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.JsonUtil;
import com.solvenor.m.util.RequestCallback;
import com.solvenor.m.util.URI;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.pinpaituan_layout2)
public class PinpaituanActivity2 extends HomeBaseActivity {
	@ViewInject(R.id.pinpai)
	private PullToRefreshListView lv;
	private BigAdListViewAdapterForPinpaituan adapter;
	/**
	 * mPage is the last page asked for. totalpage comes from the last successful reply and starts
	 * at 1, so a pull-up before any reply fetches nothing.
	 */
	private int mPage = 1;
	private int totalpage = 1;
	/**
	 * The adapter holds this same list object. It is only changed in place and followed by
	 * notifyDataSetChanged, never reassigned.
	 */
	private List<PinPaiTuan> totalList = new ArrayList<PinPaiTuan>();
	/**
	 * One JSON object is shared by all requests. perPage is set once and page is overwritten by
	 * every query.
	 */
	JSONObject json = new JSONObject();
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// inject must come first so that lv is bound before the adapter is attached.
		adapter = new BigAdListViewAdapterForPinpaituan(this, totalList);
		lv.setAdapter(adapter);
		lv.setPullToRefreshOverScrollEnabled(false); // 禁止超过滚动的部分出现空白区,关闭overscroll效果
		setListView();
		json.put("perPage", "10");
		query(1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@OnItemClick(R.id.pinpai)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count one header row ahead of the data, so position 1 maps to totalList index
		// 0.
		PinPaiTuan ppt = totalList.get(position - 1);
		Intent intent = new Intent(this, PinpaituanItemActivity.class);
		Bundle bundle = new Bundle();// 传递数据
		bundle.putString("brand_id", ppt.getId());
		intent.putExtras(bundle);
		startActivity(intent);

	}

	private void setListView() {
		// The (true, false) proxy labels the top pull-down layout and the (false, true) proxy
		// labels the bottom pull-up layout.
		ILoadingLayout freshLayout = lv.getLoadingLayoutProxy(true, false);
		ILoadingLayout loadLayout = lv.getLoadingLayoutProxy(false, true);
		freshLayout.setPullLabel("下拉刷新");
		loadLayout.setPullLabel("上拉拉刷新");
		freshLayout.setReleaseLabel("松开刷新");
		freshLayout.setRefreshingLabel("正在刷新，请稍等...");
		
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Old rows vanish at once, before the reply arrives. mPage goes back to 1 so that
				// onSuccessed takes the replace path.
				totalList.clear();
				adapter.notifyDataSetChanged();
				mPage = 1;
				query(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, with totalpage 3 and mPage 3, mPage becomes 4, which is over the
				// limit, so it returns to 3. No request is sent, so the delayed onRefreshComplete
				// is what ends the pull-up indicator.
				mPage++;
				if (mPage > totalpage) {
					mPage--;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							lv.onRefreshComplete();

						}
					}, 500);

				} else {
					query(mPage);
				}
			}
		});
	}

	private void query(final int page) {
		RequestParams params = new RequestParams();

		// The page is written into the shared body just before it is serialized, so the request
		// carries the page asked for here.
		json.put("page", page);

		params.addBodyParameter("data", json.toString());// 必须
		params.addBodyParameter("token", User.getInstence().getToken());
		HttpUtil.post(URI.ITEM_BRAND_LIST, params, new RequestCallback(this, lv, true)  {

			@Override
			protected void onSuccessed(String data) {
				List<PinPaiTuan> list = JsonUtil.formatePageList(data, PinPaiTuan.class);
				// The choice between replace and append reads mPage when the reply arrives, not
				// the page that was requested.
				if (mPage == 1) {
					totalList.clear();
					totalList.addAll(list);
				} else {
					totalList.addAll(list);
				}
				adapter.notifyDataSetChanged();
				// The new total limits the next pull-up.
				totalpage = JsonUtil.getTotpage(data);
			}

			@Override
			protected void onFailed() {
				super.onFailed();
				// 这一页没取到：退回页码，下次上拉再取它
				if (page > 1 && page == mPage) {
					// Only the newest request for a page above 1 rolls back. For example, if page
					// 3 fails while mPage is 3, mPage becomes 2 and the next pull-up asks for page
					// 3 again. Page 1 never rolls back.
					mPage--;
				}
			}
		});
	}

	@Override
	public void scrollToTop() {
		// Scrolls the inner ListView, not the pull-to-refresh wrapper, smoothly to its first row.
		lv.getRefreshableView().smoothScrollToPosition(0);
	}

}
