/*
 * Shows a paged, pull-to-refresh grid of ItemBrandGet entries loaded from URI.ITEM_LISTS.
 * onCreateView builds the shared request object json from the hosting activity's intent extras and
 * loads page 1. Pulling down reloads page 1, pulling from the end requests the next page until
 * totalpage is reached, and the three sort buttons toggle order and direction before reloading.
 * Every request reads and changes json, mPage and totalpage, and a response for any page other
 * than mPage is dropped, so late replies never mix into the list.
 */
package com.solvenor.m.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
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
import com.solvenor.m.adapter.ContentAdapter;
import com.solvenor.m.common.BaseFragment;
import com.solvenor.m.copy.persist.ItemBrandGet;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.util.JsonUtil;
import com.solvenor.m.util.URI;
import com.solvenor.m.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class MenuGridItemFragment extends BaseFragment {

	@ViewInject(R.id.pull_refresh_grid)
	PullToRefreshGridView gridView;
	@ViewInject(R.id.moren)
	Button moren;
	@ViewInject(R.id.xiaoliang)
	Button xiaoliang;
	@ViewInject(R.id.zuixin)
	Button zuixin;
	private ContentAdapter adapter;

	private MyProgressDialog progressDialog;

	private int offset;
	private int imgHeight;

	/**
	 * mPage is the page the list currently expects; totalpage comes from the latest accepted
	 * response and caps paging from the end.
	 */
	private int mPage = 1;
	private int totalpage = 1;
	private List<ItemBrandGet> totalList = new ArrayList<ItemBrandGet>();
	/**
	 * Filter and sort state reused by every request: download adds the page number, and the sort
	 * buttons rewrite order and order_by in place.
	 */
	JSONObject json = new JSONObject();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ninedotnine_fragment, container,
				false);

		ViewUtils.inject(this, view);

		// getExtras() is dereferenced directly, so the hosting activity must be started with
		// extras.
		String cateid = getActivity().getIntent().getExtras()
				.getString("cateid");
		String keyword = getActivity().getIntent().getExtras()
				.getString("keyword");
		String key = getActivity().getIntent().getExtras().getString("key");
		String keywordsearch = getActivity().getIntent().getExtras()
				.getString("keywordsearch");
		gridView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");

		offset = CommonUtils.dp2px(getActivity(), 10);
		// Two columns with three gaps: if dp2px returns 30 on a 1080 px wide screen, imgHeight is
		// (1080 - 90) / 2 = 495.
		imgHeight = (CommonUtils.getScreenWidth(getActivity()) - 3 * offset) / 2;
		adapter = new ContentAdapter(getActivity(), totalList, imgHeight);
		gridView.setAdapter(adapter);
		gridView.setPullToRefreshOverScrollEnabled(false);

		progressDialog = new MyProgressDialog(getActivity());

		setListView();
		json.put("order", "ordid");
		json.put("order_by", "desc");
		json.put("perPage", "10");

		if (null != cateid) {
			json.put("cate_id", cateid);
		}
		// key wins over keyword, and keyword over keywordsearch; only one is sent, and
		// keywordsearch goes out under the keyword field.
		if (null != key) {
			json.put("key", key);
		} else if (null != keyword) {
			json.put("keyword", keyword);
		} else if (null != keywordsearch) {
			json.put("keyword", keywordsearch);
		}
		download(1);

		return view;

	}

	private void setListView() {
		ILoadingLayout freshLayout = gridView.getLoadingLayoutProxy(true, false);
		gridView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		freshLayout.setPullLabel("下拉刷新");
		freshLayout.setReleaseLabel("松开刷新");
		freshLayout.setRefreshingLabel("正在刷新...");

		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Resetting mPage first means any later page still in flight is dropped on
				// arrival, because its page no longer equals mPage.
				mPage = 1;

				download(1);
			}

			// Paging from the end is done in onPullFromEnd below; this callback is left empty.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

			}
		});

		gridView.setOnPullListener(new PullToRefreshBase.OnPullListener() {

			@Override
			public void onPullFromEnd() {

				// The counter is advanced first and, past the last page, rolled back with the
				// refresh indicator closed after 500 ms and no request: mPage 3 with totalpage 3
				// becomes 4, then 3 again.
				mPage++;

				if (mPage > totalpage) {
					mPage--;

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							gridView.onRefreshComplete();
						}
					}, 500);
				} else {

					download(mPage);
				}
			}

		});
	}

	/**
	 * Main-thread handler used only to delay closing the refresh indicator.
	 */
	Handler handler = new Handler();

	/**
	 * Posts the current json with the given page plus the user's token; page is final so the
	 * callbacks can compare it with mPage when the reply arrives.
	 */
	private void download(final int page) {
		// 获得一个数据加载对象

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		json.put("page", page);
		params.addBodyParameter("data", json.toString());
		params.addBodyParameter("token", User.getInstence().getToken());
		httpUtils.send(HttpRequest.HttpMethod.POST, URI.ITEM_LISTS, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						progressDialog.show();
					}

					@Override
					public void onFailure(HttpException exception,
							String strMsg) {
						progressDialog.dismiss();
						gridView.onRefreshComplete();
						// 没拿到的页退回去，下次上拉再请求它
						if (page > 1 && page == mPage) {
							mPage--;
						}
						// 已离开页面时没有 Activity 可提示
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						gridView.onRefreshComplete();
						progressDialog.dismiss();
						// 下拉或换排序后才到的旧页不要
						if (page != mPage) {
							return;
						}
						if (responseInfo.statusCode == 200) {

							List<ItemBrandGet> list = JsonUtil.formatePageList(
									responseInfo.result, ItemBrandGet.class);

							// Page 1 replaces the list and later scrolls back to the top; later
							// pages are appended.
							if (mPage == 1) {
								totalList.clear();
								totalList.addAll(list);
							} else {
								totalList.addAll(list);
							}

							// totalpage is refreshed from every accepted page, so the paging limit
							// follows the server's latest count.
							totalpage = JsonUtil
									.getTotpage(responseInfo.result);
							adapter.notifyDataSetChanged();
							if (mPage == 1) {
								gridView.getRefreshableView()
										.smoothScrollToPosition(0);
							}
						} else {
							// A non-200 status on a later page rolls mPage back so the next pull
							// from the end retries it; page 1 stays at 1.
							if (page > 1) {
								mPage--;
							}
							Toast.makeText(getActivity(), "数据获取失败",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * Pressing the active sort flips between desc and asc, while switching from another sort
	 * starts at desc; paging resets and the pressed button gets the border2 background. The
	 * default is ordid desc, so the first press here gives ordid asc.
	 */
	@OnClick(R.id.moren)
	public void click1(View v) {
		mPage = 1;
		totalpage = 1;
		if (json.getString("order").equals("ordid")) {
			if (json.getString("order_by").equals("desc")) {
				json.put("order_by", "asc");
			} else {
				json.put("order_by", "desc");
			}
		} else {
			json.put("order_by", "desc");
		}
		json.put("order", "ordid");
		json.put("perPage", "10");

		moren.setBackgroundResource(R.drawable.border2);
		xiaoliang.setBackgroundResource(R.drawable.border);
		zuixin.setBackgroundResource(R.drawable.border);
		download(1);
	}

	/**
	 * Same toggling for the sales order: the first press from another sort gives sales desc, the
	 * next sales asc.
	 */
	@OnClick(R.id.xiaoliang)
	public void click2(View v) {
		mPage = 1;
		totalpage = 1;
		if (json.getString("order").equals("sales")) {
			if (json.getString("order_by").equals("desc")) {
				json.put("order_by", "asc");
			} else {
				json.put("order_by", "desc");
			}
		} else {
			json.put("order_by", "desc");
		}
		json.put("order", "sales");
		json.put("perPage", "10");

		moren.setBackgroundResource(R.drawable.border);
		xiaoliang.setBackgroundResource(R.drawable.border2);
		zuixin.setBackgroundResource(R.drawable.border);
		download(1);
	}

	/**
	 * Same toggling for the add_time order, starting at desc when switched to from another sort.
	 */
	@OnClick(R.id.zuixin)
	public void click3(View v) {
		mPage = 1;
		totalpage = 1;
		if (json.getString("order").equals("add_time")) {
			if (json.getString("order_by").equals("desc")) {
				json.put("order_by", "asc");
			} else {
				json.put("order_by", "desc");
			}
		} else {
			json.put("order_by", "desc");
		}
		json.put("order", "add_time");
		json.put("perPage", "10");

		moren.setBackgroundResource(R.drawable.border);
		xiaoliang.setBackgroundResource(R.drawable.border);
		zuixin.setBackgroundResource(R.drawable.border2);
		download(1);
	}

}
