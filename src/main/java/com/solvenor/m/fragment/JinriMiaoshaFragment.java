/*
 * Loads the flash-sale screen with one POST and fills three item lists from the answer: today's
 * items in one list view, tomorrow's in another, and a grid of hot items. onCreateView inflates
 * the layout and injects views and click handlers before calling reload, because the reload
 * callback writes straight into those views. The three item lists are kept in fields so each click
 * handler can look up the tapped item by position. The handler then opens GoodsDetailActivity with
 * the item's link, its image and a price-and-title text. TodayHandler fills the same views from a
 * response string carried in a Message.
 */
package com.solvenor.m.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.solvenor.m.GoodsDetailActivity;
import com.solvenor.m.R;
import com.solvenor.m.adapter.BigGridviewAdapterForMiaosha;
import com.solvenor.m.adapter.TodayKillAdapter;
import com.solvenor.m.adapter.TomorrowKillAdapter;
import com.solvenor.m.common.BaseFragment;
import com.solvenor.m.copy.persist.ItemBrandGet;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.JsonUtil;
import com.solvenor.m.util.RequestCallback;
import com.solvenor.m.util.URI;
import com.solvenor.m.view.MyGridView;
import com.solvenor.m.view.MyProgressDialog;

import java.text.SimpleDateFormat;
import java.util.List;

public class JinriMiaoshaFragment extends BaseFragment {
	@ViewInject(R.id.llMrms)
	LinearLayout llMrms;
	@ViewInject(R.id.sv)
	ScrollView sv;
	@ViewInject(R.id.today)
	ListView today;
	@ViewInject(R.id.tomorrow)
	ListView tomorrow;
	@ViewInject(R.id.biggv)
	MyGridView biggv;
	private MyProgressDialog progressDialog;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	TodayKillAdapter tka;
	TomorrowKillAdapter tmka;
	/**
	 * Each list is null until the first successful answer and is replaced, not merged, on each
	 * reload. The adapters hold these same list objects, so a tapped position indexes straight
	 * into them.
	 */
	private List<ItemBrandGet> list_today;
	private List<ItemBrandGet> list_tomorrow;
	private List<ItemBrandGet> list_hots;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jinrimiaosha_item1, container,
				false);
		// Must run before reload, because it binds the view fields and the @OnItemClick methods
		// that the callback and the taps rely on.
		ViewUtils.inject(this, view);
		reload();
		return view;
	}

	public void reload() {
		RequestParams params = new RequestParams();
		// Sends no parameters: the whole screen comes from one answer holding the items_today,
		// items_tomorrow and items_hots arrays.
		HttpUtil.post(URI.MIAOSHA, params, new RequestCallback() {

			@Override
			protected void onSuccessed(String data) {
				// The user left before the answer came: there is no screen to fill.
				if (getActivity() == null) {
					return;
				}
				// Each array is read by parsing the full response again. A missing key makes get
				// return null, and toString on it would throw.
				String itemtoday = JSONObject.parseObject(data)
						.get("items_today").toString();
				list_today = JsonUtil.formateArray(
						itemtoday, ItemBrandGet.class);
				tka = new TodayKillAdapter(getActivity(), list_today);
				today.setAdapter(tka);
				String items_tomorrow = JSONObject.parseObject(data)
						.get("items_tomorrow").toString();
				list_tomorrow = JsonUtil.formateArray(
						items_tomorrow, ItemBrandGet.class);
				// With no items for tomorrow the whole tomorrow section is hidden, and the adapter
				// is still set on the empty list.
				if (list_tomorrow.size() == 0) {
					llMrms.setVisibility(View.GONE);
				}
				tmka = new TomorrowKillAdapter(getActivity(), list_tomorrow);
				tomorrow.setAdapter(tmka);
				String items_hots = JSONObject.parseObject(data).get(
						"items_hots").toString();
				list_hots = JsonUtil.formateArray(
						items_hots, ItemBrandGet.class);
				BigGridviewAdapterForMiaosha gdp = new BigGridviewAdapterForMiaosha(
						getActivity(), list_hots);
				biggv.setAdapter(gdp);
				// Returns the scroll view to the top once all three lists are set.
				sv.smoothScrollTo(0, 0);
			}
		});

	}

	@OnItemClick(R.id.today)
	public void onItemClickgv(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),
				GoodsDetailActivity.class);
		intent.putExtra("url", list_today.get(position).getUrl_h5());
		intent.putExtra("img", list_today.get(position).getImg());
		// For a price of 9.9 and a title T, the text is 仅售9.9元, then a line break, then T.
		intent.putExtra("content", "仅售" + list_today.get(position).getPrice()
				+ "元" + "\n" + list_today.get(position).getTitle());
		startActivity(intent);
	}

	@OnItemClick(R.id.tomorrow)
	public void onItemClickgv2(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),
				GoodsDetailActivity.class);
		// Same extras as for today, taken from list_tomorrow.
		intent.putExtra("url", list_tomorrow.get(position).getUrl_h5());
		intent.putExtra("img", list_tomorrow.get(position).getImg());
		intent.putExtra("content",
				"仅售" + list_tomorrow.get(position).getPrice() + "元" + "\n"
						+ list_tomorrow.get(position).getTitle());
		startActivity(intent);
	}

	@OnItemClick(R.id.biggv)
	public void onItemClickgv3(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),
				GoodsDetailActivity.class);
		// Same extras again, taken from the hot items shown in the grid.
		intent.putExtra("url", list_hots.get(position).getUrl_h5());
		intent.putExtra("img", list_hots.get(position).getImg());
		intent.putExtra("content", "仅售" + list_hots.get(position).getPrice()
				+ "元" + "\n" + list_hots.get(position).getTitle());
		startActivity(intent);
	}

	class TodayHandler extends Handler {
		/**
		 * msg.obj must hold the raw response string. The views are filled in the same order as in
		 * reload's callback.
		 */
		public void handleMessage(Message msg) {
			String responseInfo = (String) msg.obj;
			String itemtoday = JSONObject.parseObject(responseInfo)
					.get("items_today").toString();
			list_today = JsonUtil.formateArray(itemtoday,
					ItemBrandGet.class);
			tka = new TodayKillAdapter(getActivity(), list_today);
			today.setAdapter(tka);
			String items_tomorrow = JSONObject.parseObject(responseInfo)
					.get("items_tomorrow").toString();
			list_tomorrow = JsonUtil.formateArray(
					items_tomorrow, ItemBrandGet.class);
			if (list_tomorrow.size() == 0) {
				llMrms.setVisibility(View.GONE);
			}
			tmka = new TomorrowKillAdapter(getActivity(), list_tomorrow);
			tomorrow.setAdapter(tmka);
			String items_hots = JSONObject.parseObject(responseInfo).get(
					"items_hots").toString();
			list_hots = JsonUtil.formateArray(items_hots,
					ItemBrandGet.class);
			BigGridviewAdapterForMiaosha gdp = new BigGridviewAdapterForMiaosha(
					getActivity(), list_hots);
			biggv.setAdapter(gdp);
			sv.smoothScrollTo(0, 0);
		}
	}
}
