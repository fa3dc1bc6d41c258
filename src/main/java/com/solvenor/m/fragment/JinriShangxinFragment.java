/*
 * Shows a paged, pull-to-refresh grid of items filtered by is_new, with three buttons that choose
 * the sort field and flip its direction. A single JSON filter object is kept across requests.
 * download writes the page into it and posts it with the user's token, and the answer either
 * replaces the list for page 1 or appends to it. mPage is the page the screen expects next and
 * totalpage is the count reported by the last answer; together they stop pull-ups past the end and
 * drop stale answers. Tapping a grid cell opens GoodsDetailActivity for that item.
 */
package com.solvenor.m.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.solvenor.m.GoodsDetailActivity;
import com.solvenor.m.R;
import com.solvenor.m.adapter.JinriShangxinAdapter;
import com.solvenor.m.common.BaseFragment;
import com.solvenor.m.copy.persist.ItemBrandGet;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.JsonUtil;
import com.solvenor.m.util.URI;
import com.solvenor.m.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class JinriShangxinFragment extends BaseFragment {
	@ViewInject(R.id.pull_refresh_grid)
	PullToRefreshGridView gridView;
	@ViewInject(R.id.zuixin)
	Button zuixin;
	@ViewInject(R.id.moren)
	Button moren;
	@ViewInject(R.id.xiaoliang)
	Button xiaoliang;

	/**
	 * Page last asked for. It is set before download so the callback can tell replace from append
	 * and spot stale answers.
	 */
	private int mPage = 1;
	/**
	 * Starts at 1, so a pull-up before the first answer has no page 2 to fetch: mPage goes to 2,
	 * exceeds 1 and is put back.
	 */
	private int totalpage = 1;
	/**
	 * Shared with the adapter, so changes show on screen only after notifyDataSetChanged.
	 */
	private List<ItemBrandGet> totalList = new ArrayList<ItemBrandGet>();
	private JinriShangxinAdapter adapter;
	private MyProgressDialog progressDialog;
	/**
	 * Request filter reused by every download; after onCreateView only the page and the sort keys
	 * change.
	 */
	JSONObject json = new JSONObject();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jinrishangxin_fragment, container,
				false);
		ViewUtils.inject(this, view);

		progressDialog = new MyProgressDialog(getActivity());
		adapter = new JinriShangxinAdapter(getActivity(), totalList);
		gridView.setAdapter(adapter);
		setListView();
		json.put("order", "ordid");
		json.put("order_by", "desc");
		json.put("perPage", "10");
		// key stays is_new for the life of the fragment, because the sort buttons never touch it.
		json.put("key", "is_new");
		download(1);
		return view;
	}

	private void setListView() {
		// The arguments true, false give these labels to the pull-down end only; the pull-up end
		// keeps the library's own text.
		ILoadingLayout freshLayout = gridView.getLoadingLayoutProxy(true, false);
		freshLayout.setPullLabel("下拉刷新");
		freshLayout.setReleaseLabel("松开刷新");
		freshLayout.setRefreshingLabel("正在刷新，请稍等...");

		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Resetting mPage first makes the answer replace the list and makes any later page
				// still in flight stale.
				mPage = 1;
				download(1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				mPage++;
				// Example: with totalpage 3 and mPage 3, mPage becomes 4 and is stepped back to 3,
				// and the spinner stops without a request.
				if (mPage > totalpage) {
					mPage--;
					gridView.onRefreshComplete();
					return;
				}
				download(mPage);
			}
		});
	}

	/**
	 * "page" is sent from the parameter, but onSuccess checks mPage to choose replace or append, so
	 * callers set mPage first; an answer for a page that is no longer mPage is dropped.
	 */
	private void download(final int page) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// json is serialized on the next line, so later edits to the shared object do not change a
		// request already built.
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
					public void onFailure(HttpException error, String msg) {
						gridView.onRefreshComplete();
						progressDialog.dismiss();
						// The failed page is asked for again on the next pull-up.
						if (page > 1 && page == mPage) {
							mPage--;
						}
						// Once the user has left, the fragment has no activity to show it on.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						gridView.onRefreshComplete();
						progressDialog.dismiss();
						// A page left by a pull-down or a sort tap before it came is dropped.
						if (page != mPage) {
							return;
						}

						// Only status 200 is parsed. Any other status shows a toast, leaves the
						// list as it is and steps back from the failed page.
						if (responseInfo.statusCode == 200) {
							List<ItemBrandGet> list = JsonUtil.formatePageList(
									responseInfo.result, ItemBrandGet.class);
							// Page 1 clears and refills the list; later pages are added after the
							// items already shown.
							if (mPage == 1) {
								totalList.clear();
								totalList.addAll(list);
							} else {
								totalList.addAll(list);
							}
							adapter.notifyDataSetChanged();
							// Each answer resets the page count, which bounds the next pull-up.
							totalpage = JsonUtil.getTotpage(responseInfo.result);
							if (mPage == 1) {
								gridView.getRefreshableView()
										.smoothScrollToPosition(0);
							}
						} else {
							// Page 1 is never stepped back, so mPage does not fall below 1.
							if (page > 1) {
								mPage--;
							}
							Toast.makeText(getActivity(), "数据获取失败",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	@OnClick(R.id.moren)
	public void click1(View v) {
		totalList.clear();
		mPage = 1;
		totalpage = 1;
		// Tapping the sort already in use flips asc and desc, and coming from another sort starts
		// at desc. Example: from sales, desc, a tap here gives ordid, desc, and a second tap gives
		// ordid, asc.
		if (json.getString("order").equals("ordid")) {
			json.put("order_by", json.getString("order_by").equals("desc") ? "asc"
					: "desc");
		} else {
			json.put("order_by", "desc");
		}
		json.put("order", "ordid");
		json.put("perPage", "10");
		// border2 marks the chosen sort, and the other two buttons get border.
		moren.setBackgroundResource(R.drawable.border2);
		xiaoliang.setBackgroundResource(R.drawable.border);
		zuixin.setBackgroundResource(R.drawable.border);
		download(1);
	}

	@OnClick(R.id.xiaoliang)
	public void click2(View v) {
		totalList.clear();
		mPage = 1;
		totalpage = 1;
		// Same toggle as click1, with sales as the field.
		if (json.getString("order").equals("sales")) {
			json.put("order_by", json.getString("order_by").equals("desc") ? "asc"
					: "desc");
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

	@OnClick(R.id.zuixin)
	public void click3(View v) {
		mPage = 1;
		totalpage = 1;
		totalList.clear();
		// Same toggle again, with add_time as the field.
		if (json.getString("order").equals("add_time")) {
			json.put("order_by", json.getString("order_by").equals("desc") ? "asc"
					: "desc");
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

	@OnItemClick(2131296551)
	public void onItemClickgv(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),
				GoodsDetailActivity.class);
		// position indexes totalList, the list the adapter shows, and the extras match those sent
		// from the flash-sale lists.
		intent.putExtra("url", totalList.get(position).getUrl_h5());
		intent.putExtra("img", totalList.get(position).getImg());
		intent.putExtra("content", "仅售" + totalList.get(position).getPrice()
				+ "元" + "\n" + totalList.get(position).getTitle());
		startActivity(intent);
	}
}
