/*
 * Shows one pull-to-refresh grid that switches between a one-column topic list and a two-column
 * item grid, each filled by paged POST requests. The tab buttons call setTopicListView or
 * setItemListView to swap the adapter and refresh listener, then clear both lists, reset paging
 * and load page 1. The three sort buttons rewrite the sort fields in itemJson and reload items
 * from page 1. Both modes share page and totalpage: pulling down reloads page 1, and pulling up
 * asks for the next page until totalpage is reached.
 */
package com.solvenor.m.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.R;
import com.solvenor.m.adapter.BigAdListViewAdapterForShangPin;
import com.solvenor.m.adapter.ContentAdapter;
import com.solvenor.m.common.BaseFragment;
import com.solvenor.m.copy.persist.ItemBrandGet;
import com.solvenor.m.copy.persist.TopicLists;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.util.JsonUtil;
import com.solvenor.m.util.URI;

import java.util.ArrayList;
import java.util.List;

public class NvshenshuoFragment extends BaseFragment {

	/**
	 * Both adapters are bound to the same grid; whichever setTopicListView or setItemListView
	 * installed last is the one on screen.
	 */
	private BigAdListViewAdapterForShangPin topicAdapter;
	private ContentAdapter itemAdapter;
	@ViewInject(R.id.zuixin)
	Button zuixin;
	@ViewInject(R.id.spbtn)
	Button spbtn;
	@ViewInject(R.id.ztbtn)
	Button ztbtn;
	@ViewInject(R.id.listview)
	PullToRefreshGridView listview;

	@ViewInject(R.id.xiaoliang)
	Button xiaoliang;
	@ViewInject(R.id.moren)
	Button moren;
	@ViewInject(R.id.tab2)
	LinearLayout tab2;

	/**
	 * page is the last page requested and totalpage comes from the latest successful response of
	 * either mode; every tab or sort tap resets both to 1.
	 */
	private int page = 1;
	private int totalpage = 1;
	/**
	 * Backs itemAdapter (item grid) and is filled by downloadItems.
	 */
	private List<ItemBrandGet> totalList = new ArrayList<ItemBrandGet>();
	/**
	 * Backs topicAdapter (topic list) and is filled by downloadTopics.
	 */
	private List<TopicLists> topictotalList = new ArrayList<TopicLists>();
	/**
	 * Request bodies kept between calls: itemJson holds order (sort field), order_by and perPage
	 * so the sort buttons can read the current sort and flip its direction; page is written into
	 * each body per request.
	 */
	JSONObject itemJson = new JSONObject();
	JSONObject topicJson = new JSONObject();

	private int offset = 0;
	private int imgHeight = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nvshenshuo_item, container,
				false);
		ViewUtils.inject(this, view);

		topicAdapter = new BigAdListViewAdapterForShangPin(getActivity(),
				topictotalList);
		offset = CommonUtils.dp2px(getActivity(), 10.0F);
		// Example: if dp2px returns 30 and the screen is 1080 px wide, imgHeight = (1080 - 3 * 30)
		// / 2 = 495.
		imgHeight = (CommonUtils.getScreenWidth(getActivity()) - 3 * offset) / 2;
		itemAdapter = new ContentAdapter(getActivity(), totalList, imgHeight);

		setTopicListView();

		topicJson.put("order_by", "desc");
		topicJson.put("perPage", "10");
		// Items start sorted by ordid with order_by desc, so the first tap on moren flips the
		// direction to asc.
		itemJson.put("order_by", "desc");
		itemJson.put("perPage", "10");
		itemJson.put("order", "ordid");

		// The screen opens in topic mode, which setTopicListView configured above.
		downloadTopics(1);

		return view;
	}

	private void setTopicListView() {
		// Topic mode uses a one-column grid with no spacing or padding, and hides tab2.
		listview.setAdapter(topicAdapter);
		tab2.setVisibility(View.GONE);
		listview.getRefreshableView().setNumColumns(1);
		listview.getRefreshableView().setHorizontalSpacing(0);
		listview.getRefreshableView().setVerticalSpacing(0);
		listview.getRefreshableView().setPadding(0, 0, 0, 0);

		// The proxy for (true, false) covers only the pull-down layout, so these labels do not
		// change the pull-up layout.
		ILoadingLayout freshLayout = listview.getLoadingLayoutProxy(true, false);
		freshLayout.setPullLabel("下拉刷新");// 下拉刷新
		freshLayout.setReleaseLabel("松开刷新");// 放开刷新
		freshLayout.setRefreshingLabel("正在刷新，请稍等...");// 刷新时


		// This replaces any listener set by setItemListView, so pulls then load topics only.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// The list is cleared before the request because downloadTopics appends. Setting
				// page to 1 afterwards does not change this request, since the page number is
				// passed in directly.
				topictotalList.clear();
				downloadTopics(1);
				page = 1;

				// The spinner is closed at once, not when the response arrives.
				listview.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// The page is advanced before the check. Once it passes totalpage, no request is
				// sent and it steps back.
				page += 1;
				// Example: with totalpage 3 and page 3, a pull up makes page 4, which is over the
				// limit, so page returns to 3 and nothing is sent.
				if (page > totalpage) {
					page -= 1;
					listview.onRefreshComplete();
				} else {
					downloadTopics(page);
					listview.onRefreshComplete();
				}

			}
		});

	}

	private void setItemListView() {
		// Item mode uses two columns with 30 px gaps and side padding, and shows tab2.
		listview.setAdapter(itemAdapter);
		tab2.setVisibility(View.VISIBLE);
		listview.getRefreshableView().setNumColumns(2);
		listview.getRefreshableView().setHorizontalSpacing(30);
		listview.getRefreshableView().setVerticalSpacing(30);
		listview.getRefreshableView().setPadding(30, 0, 30, 0);
		ILoadingLayout freshLayout = listview.getLoadingLayoutProxy(true, false);
		freshLayout.setPullLabel("下拉刷新");// 下拉刷新
		freshLayout.setReleaseLabel("松开刷新");// 放开刷新
		freshLayout.setRefreshingLabel("正在刷新，请稍等...");// 刷新时

		// This mirrors the topic listener, but the data goes into totalList through downloadItems,
		// using whatever sort itemJson currently holds.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				totalList.clear();
				downloadItems(1);
				page = 1;
				listview.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				page += 1;
				if (page > totalpage) {
					page -= 1;
					listview.onRefreshComplete();
				} else {
					downloadItems(page);
					listview.onRefreshComplete();
				}

			}
		});

	}

	/**
	 * Appends the given page of topics to topictotalList, so callers clear the list first when
	 * loading page 1. totalpage takes the value from the latest response. On failure or a non-200
	 * status only a toast is shown, and the list and totalpage stay as they were; a failed later
	 * page also steps the page back.
	 */
	private void downloadTopics(final int page) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// topicJson is shared, so this overwrites the page left by the previous call.
		topicJson.put("page", page);
		params.addBodyParameter("data", topicJson.toString());
		// The token is read from the User singleton on every request.
		params.addBodyParameter("token", User.getInstence().getToken());
		httpUtils.send(HttpRequest.HttpMethod.POST, URI.TOPIC_LIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// 这一页没取到：退回页码，下次上拉再取它
						if (page > 1 && page == NvshenshuoFragment.this.page) {
							NvshenshuoFragment.this.page--;
						}
						// 页面已离开时不再提示
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (info.statusCode == 200) {
							List<TopicLists> list = JsonUtil
									.formatePageList(info.result,
											TopicLists.class);
							topictotalList.addAll(list);
							topicAdapter.notifyDataSetChanged();
							// totalpage is taken from this response, so the next pull up is
							// checked against the newest count.
							totalpage = JsonUtil.getTotpage(info.result);

						} else {
							Toast.makeText(getActivity(), "数据获取失败",
									Toast.LENGTH_SHORT).show();

						}

					}

				});
	}

	/**
	 * Same contract as downloadTopics, but for items into totalList, using the sort stored in
	 * itemJson.
	 */
	private void downloadItems(final int page) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Later pages reuse the order and order_by in itemJson, so paging keeps the sort the
		// buttons last set.
		itemJson.put("page", page);

		params.addBodyParameter("data", itemJson.toString());
		params.addBodyParameter("token", User.getInstence().getToken());
		httpUtils.send(HttpRequest.HttpMethod.POST, URI.ITEM_LISTS, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// 这一页没取到：退回页码，下次上拉再取它
						if (page > 1 && page == NvshenshuoFragment.this.page) {
							NvshenshuoFragment.this.page--;
						}
						// 页面已离开时不再提示
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (info.statusCode == 200) {
							List<ItemBrandGet> list = JsonUtil
									.formatePageList(info.result,
											ItemBrandGet.class);
							totalList.addAll(list);
							itemAdapter.notifyDataSetChanged();

							totalpage = JsonUtil.getTotpage(info.result);

						} else {
							Toast.makeText(getActivity(), "数据获取失败",
									Toast.LENGTH_SHORT).show();

						}

					}

				});
	}

	@OnClick(value = { R.id.ztbtn })
	// 专题
	public void clickTopics(View v) {
		// Resets only the item sort direction and page size; the sort field stays in itemJson for
		// when the item tab returns.
		itemJson.put("order_by", "desc");
		itemJson.put("perPage", "10");
		setTopicListView();
		topictotalList.clear();
		totalList.clear();
		// With totalpage back at 1, any pull up before the new response arrives sends no request.
		totalpage = 1;
		page = 1;
		downloadTopics(1);
		GridView mlist = listview.getRefreshableView();
		// This sets stackFromBottom to true and then back to false, so the grid always ends with
		// it false after passing through true, which prompts a fresh layout.
		if (!mlist.isStackFromBottom()) {
			mlist.setStackFromBottom(true);
		}
		mlist.setStackFromBottom(false);
		// nsstabborder marks the active tab and white marks the other.
		ztbtn.setBackgroundResource(R.drawable.nsstabborder);
		spbtn.setBackgroundResource(R.drawable.white);

	}

	@OnClick(value = { R.id.spbtn })
	public void clickItems(View v) {
		// Same steps as clickTopics, but switches to item mode and loads items.
		itemJson.put("order_by", "desc");
		itemJson.put("perPage", "10");
		setItemListView();
		topictotalList.clear();
		totalList.clear();
		totalpage = 1;
		page = 1;
		downloadItems(1);
		GridView mlist = listview.getRefreshableView();
		if (!mlist.isStackFromBottom()) {
			mlist.setStackFromBottom(true);
		}
		mlist.setStackFromBottom(false);
		ztbtn.setBackgroundResource(R.drawable.white);
		spbtn.setBackgroundResource(R.drawable.nsstabborder);

	}

	@OnClick(value = { R.id.moren })
	public void clickDefaultSort(View v) {
		totalList.clear();
		page = 1;
		totalpage = 1;
		// A repeat tap on the active sort flips its direction and a new sort starts at desc.
		// Example: order ordid with desc gives asc, and the next tap gives desc again; coming from
		// sales, the result is desc.
		if (itemJson.getString("order").equals("ordid")) {
			itemJson.put(
					"order_by",
					itemJson.getString("order_by").equals("desc") ? "asc" : "desc");
		} else {
			itemJson.put("order_by", "desc");
		}
		itemJson.put("order", "ordid");
		itemJson.put("perPage", "10");
		// border2 marks the selected sort button and border marks the others.
		moren.setBackgroundResource(R.drawable.border2);
		xiaoliang.setBackgroundResource(R.drawable.border);
		zuixin.setBackgroundResource(R.drawable.border);
		downloadItems(1);
		GridView mlist = listview.getRefreshableView();
		if (!mlist.isStackFromBottom()) {
			mlist.setStackFromBottom(true);
		}
		mlist.setStackFromBottom(false);
	}

	@OnClick(value = { R.id.xiaoliang })
	public void clickSales(View v) {
		totalList.clear();
		page = 1;
		totalpage = 1;
		// Same toggle as clickDefaultSort, keyed on sales: a repeat tap flips order_by, and
		// switching in from another sort sets desc.
		if (itemJson.getString("order").equals("sales")) {
			itemJson.put(
					"order_by",
					itemJson.getString("order_by").equals("desc") ? "asc" : "desc");
		} else {
			itemJson.put("order_by", "desc");
		}
		itemJson.put("order", "sales");
		itemJson.put("perPage", "10");
		moren.setBackgroundResource(R.drawable.border);
		xiaoliang.setBackgroundResource(R.drawable.border2);
		zuixin.setBackgroundResource(R.drawable.border);
		downloadItems(1);
		GridView mlist = listview.getRefreshableView();
		if (!mlist.isStackFromBottom()) {
			mlist.setStackFromBottom(true);
		}
		mlist.setStackFromBottom(false);
	}

	@OnClick(value = { R.id.zuixin })
	public void clickNewest(View v) {
		page = 1;
		totalpage = 1;
		totalList.clear();
		// Same toggle, keyed on add_time.
		if (itemJson.getString("order").equals("add_time")) {
			itemJson.put(
					"order_by",
					itemJson.getString("order_by").equals("desc") ? "asc" : "desc");
		} else {
			itemJson.put("order_by", "desc");
		}
		itemJson.put("order", "add_time");
		itemJson.put("perPage", "10");

		moren.setBackgroundResource(R.drawable.border);
		xiaoliang.setBackgroundResource(R.drawable.border);
		zuixin.setBackgroundResource(R.drawable.border2);
		downloadItems(1);
		GridView mlist = listview.getRefreshableView();
		if (!mlist.isStackFromBottom()) {
			mlist.setStackFromBottom(true);
		}
		mlist.setStackFromBottom(false);

	}

}
