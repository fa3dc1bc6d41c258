/*
 * Lists brand groups in a pull-to-refresh ListView fed by paged POST requests to ITEM_BRAND_LIST,
 * 10 per page. Pulling down clears the list and reloads page 1; pulling up asks for the next page
 * until totalpage is reached. mPage tracks the page last asked for and totalpage comes from the
 * latest successful response. Tapping a row opens PinpaituanItemActivity with that group's
 * brand_id.
 */
package com.solvenor.m.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvenor.m.PinpaituanItemActivity;
import com.solvenor.m.R;
import com.solvenor.m.adapter.BigAdListViewAdapterForPinpaituan;
import com.solvenor.m.copy.persist.PinPaiTuan;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.JsonUtil;
import com.solvenor.m.util.URI;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有品牌团的Fragment
 *
 */
public class PinPaiTuanFragment extends Fragment {
	private PullToRefreshListView rlvList;
	private BigAdListViewAdapterForPinpaituan adapter;
	/**
	 * mPage is the last page requested, and a failed later page rolls it back; totalpage is
	 * replaced by each successful response.
	 */
	private int mPage = 1;
	/**
	 * Used only to close the spinner after a short delay when there is no further page.
	 */
	private Handler handler = new Handler();
	private int totalpage = 1;
	private List<PinPaiTuan> totalList = new ArrayList<PinPaiTuan>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frag_pin_pai_tuan, null);
		rlvList = (PullToRefreshListView) root.findViewById(R.id.rlvList);
		adapter = new BigAdListViewAdapterForPinpaituan(getActivity(),
				totalList);
		rlvList.setAdapter(adapter);
		rlvList.setPullToRefreshOverScrollEnabled(false);
		rlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are shifted by one, so position 1 opens totalList.get(0).
				PinPaiTuan ppt = totalList.get(position - 1);
				Intent intent = new Intent(getActivity(),
						PinpaituanItemActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("brand_id", ppt.getId());
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		setListView();
		download(1);
		return root;
	}

	private void setListView() {

		ILoadingLayout freshLayout = rlvList
				.getLoadingLayoutProxy(true, false);
		// Only the pull-up layout receives a pull label here; the release and refreshing labels
		// are set on the pull-down layout alone.
		ILoadingLayout loadLayout = rlvList.getLoadingLayoutProxy(false, true);
		freshLayout.setPullLabel("下拉刷新");// 下拉刷新
		loadLayout.setPullLabel("上拉拉刷新");// 上拉加载更多
		freshLayout.setReleaseLabel("松开刷新");// 放开刷新

		freshLayout.setRefreshingLabel("正在刷新，请稍等...");// 刷新时
		rlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The list is emptied and redrawn before the request, so old rows disappear while
				// page 1 loads.
				totalList.clear();
				adapter.notifyDataSetChanged();
				mPage = 1;
				download(1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example: with totalpage 2 and mPage 2, a pull up makes 3, which is too high, so
				// mPage returns to 2 and the spinner closes after 500 ms.
				mPage++;
				if (mPage > totalpage) {// 没有更多页时回退页码并延时结束刷新
					mPage--;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							rlvList.onRefreshComplete();
						}
					}, 500);
				} else {
					download(mPage);
				}

			}
		});

	}

	private void download(final int page) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		json.put("page", page);
		// perPage is sent as the string "10", while page is sent as a number.
		json.put("perPage", "10");
		params.addBodyParameter("data", json.toString());
		params.addBodyParameter("token", User.getInstence().getToken());
		httpUtils.send(HttpRequest.HttpMethod.POST, URI.ITEM_BRAND_LIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Closes the spinner first so it ends on failure as well as on success.
						rlvList.onRefreshComplete();
						// 这一页没取到：退回页码，下次上拉再取它
						if (page > 1 && page == mPage) {
							mPage--;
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
						rlvList.onRefreshComplete();
						if (info.statusCode == 200) {
							List<PinPaiTuan> list = JsonUtil
									.formatePageList(info.result,
											PinPaiTuan.class);
							// The current mPage, not the requested page, decides whether rows
							// replace the list or extend it; a page-1 reply replaces the list.
							if (mPage == 1) {
								totalList.clear();
								totalList.addAll(list);
							} else {
								totalList.addAll(list);
							}
							adapter.notifyDataSetChanged();
							totalpage = JsonUtil.getTotpage(info.result);

						} else {
							// A non-200 reply rolls the page back just as a network failure does,
							// so the next pull up asks for the same page again.
							if (page > 1 && page == mPage) {
								mPage--;
							}
							Toast.makeText(getActivity(), "数据获取失败",
									Toast.LENGTH_SHORT).show();

						}

					}

				});
	}

}
