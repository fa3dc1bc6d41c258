/*
 * Shows a pull-to-refresh grid of items fetched page by page from URI.ITEM_LISTS, under a header
 * with the next day's date and a fixed 10:00 start time. onCreateView builds one shared JSON
 * filter from the hosting activity's intent extras, and download posts that filter with a page
 * number. Each successful response appends to totalList, which ContentAdapter reads directly, so
 * the grid updates through notifyDataSetChanged. Pull-down clears the list and reloads page 1, and
 * pull-up advances page until it passes totalpage, the count from the last response. Tapping an
 * item image only shows a toast saying the sale has not started.
 */
package com.solvenor.m.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.solvenor.m.App;
import com.solvenor.m.R;
import com.solvenor.m.common.BaseFragment;
import com.solvenor.m.copy.persist.ItemBrandGet;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.JsonUtil;
import com.solvenor.m.util.URI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class MinriYuGaoFragment extends BaseFragment {

    private ContentAdapter adapter;

    private BitmapUtils bitmapUtils;


    /**
     * Next page to request on pull-up; starts at 1 because onCreateView loads page 1 directly.
     */
    private int page = 1;
    /**
     * Page count from the most recent response; defaults to 1, so pull-up sends nothing until a
     * response reports more pages.
     */
    private int totalpage = 1;
    /**
     * Backing list held by reference by the adapter: download appends to it and pull-down clears
     * it, so the adapter always sees the current contents.
     */
    private List<ItemBrandGet> totalList = new ArrayList<ItemBrandGet>();

    @ViewInject(R.id.pull_refresh_grid)
    PullToRefreshGridView gridView;
    @ViewInject(R.id.timetxt)
    TextView timetxt;

    /**
     * Request filter reused by every download call; fields set in onCreateView persist, and only
     * "page" is overwritten per request.
     */
    JSONObject json = new JSONObject();

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.minriyugao_fragment, container, false);
        ViewUtils.inject(this, view);
        // Extras are read without a null check, so the hosting activity must always start this
        // fragment with an extras bundle.
        String cateid = getActivity().getIntent().getExtras().getString("cateid");
        String keyword = getActivity().getIntent().getExtras().getString("keyword");
        String key = getActivity().getIntent().getExtras().getString("key");
        String keywordsearch = getActivity().getIntent().getExtras().getString("keywordsearch");

        timetxt.setText(sdf.format(getcurrAddOne()) + " 10:00开抢");
        gridView.setPullToRefreshOverScrollEnabled(false);
        adapter = new ContentAdapter(getActivity(), totalList);
        gridView.setAdapter(adapter);
        setListView();
        // Fixed sort and page size: descending by ordid, 10 items per page.
        json.put("order", "ordid");
        json.put("order_by", "desc");
        json.put("perPage", "10");

        // Only one filter is applied, in the priority cate_id, key, keyword, keywordsearch;
        // keywordsearch is sent under the same "keyword" field, so when both keyword and
        // keywordsearch are present only keyword is sent.
        if (cateid != null) {
            json.put("cate_id", cateid);
        } else if (key != null) {
            json.put("key", key);
        } else if (keyword != null) {
            json.put("keyword", keyword);
        } else if (keywordsearch != null) {
            json.put("keyword", keywordsearch);
        }

        download(1);
        return view;
    }

    private void setListView() {
        // Labels only the pull-down (start) end; the pull-up end keeps the library's default
        // labels.
        ILoadingLayout freshLayout = gridView.getLoadingLayoutProxy(true, false);
        freshLayout.setPullLabel("下拉刷新");
        freshLayout.setReleaseLabel("松开刷新");
        freshLayout.setRefreshingLabel("正在刷新，请稍等...");
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The list must be cleared because onSuccess appends; without the clear, page 1
                // would appear twice. page is reset so the next pull-up requests page 2.
                totalList.clear();
                download(1);
                page = 1;
                // onRefreshComplete runs at once, before the asynchronous response arrives, so the
                // indicator hides while data is still loading.
                gridView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // page is incremented even past totalpage; e.g. with totalpage 3, pulls request
                // pages 2 and 3, then page becomes 4, 5 and so on with no request sent.
                page++;
                if (page > totalpage) {
                    gridView.onRefreshComplete();
                } else {
                    download(page);
                    gridView.onRefreshComplete();
                }
            }
        });

    }


    /**
     * Posts the shared filter with the given page as the "data" form field, plus the user's token.
     * Results are appended, never replaced, so the caller decides whether to clear totalList
     * first.
     */
    private void download(int page) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Writes into the shared json, so this page number stays in it until the next call.
        json.put("page", page);
        params.addBodyParameter("data", json.toString());
        params.addBodyParameter("token", User.getInstence().getToken());
        httpUtils.send(HttpRequest.HttpMethod.POST, URI.ITEM_LISTS, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // Any status other than 200 shows a failure toast and leaves both the list and
                // totalpage unchanged.
                if (info.statusCode == 200) {
                    List<ItemBrandGet> list = JsonUtil.formatePageList(info.result, ItemBrandGet.class);
                    totalList.addAll(list);
                    // totalpage is updated from every response, so the pull-up limit follows the
                    // server's latest count.
                    totalpage = JsonUtil.getTotpage(info.result);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "数据获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Renders each item as a grid cell with its image, title, price, struck-through original price
     * and a shop badge, reading the list passed to its constructor directly.
     */
    private class ContentAdapter extends BaseAdapter {
        private Activity context;
        private LayoutInflater inflater;
        private List<ItemBrandGet> list;

        public ContentAdapter(Activity con, List<ItemBrandGet> list) {
            this.context = con;
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the recycled cell's holder when there is one, so findViewById runs only once
            // per cell view.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.nine_nine_item, null);
                holder.img_goods = (ImageView) view.findViewById(R.id.goodimg);
                holder.name = (TextView) view.findViewById(R.id.goodname);
                holder.money = (TextView) view.findViewById(R.id.money);
                holder.badmoney = (TextView) view.findViewById(R.id.badmoney);
                holder.tbortm = (ImageView) view.findViewById(R.id.tbortm);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ItemBrandGet ad = list.get(position);
            App.bitmapUtils.display(holder.img_goods, ad.getImg());
            holder.name.setText(ad.getTitle());
            holder.money.setText("¥" + ad.getPrice());
            holder.badmoney.setText("¥" + ad.getMprice());
            // setFlags replaces the paint's flags with only the strike-through flag rather than
            // adding it to the existing ones.
            holder.badmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // the item type selects the shop badge
            if ("0".equals(ad.getType())) {
                // A type outside "0" to "3" sets no badge, so the cell keeps whatever badge the
                // recycled view last showed.
                holder.tbortm.setImageResource(R.drawable.tc_big);
            } else if ("1".equals(ad.getType())) {
                holder.tbortm.setImageResource(R.drawable.tb_big);
            } else if ("2".equals(ad.getType())) {
                holder.tbortm.setImageResource(R.drawable.tml_big);
            } else if ("3".equals(ad.getType())) {
                holder.tbortm.setImageResource(R.drawable.d11_big);
            }

            // A new listener is attached on every bind; it never opens the item and only shows the
            // not-yet-started toast.
            holder.img_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "开抢时间未到，请稍后光临", Toast.LENGTH_SHORT).show();
                }
            });


            return view;
        }

        class ViewHolder {
            TextView name, money, badmoney;
            ImageView img_goods, tbortm;
        }
    }

    /**
     * Returns the current moment plus one calendar day; Calendar.DATE handles month and year
     * rollover, so the last day of a month becomes the first day of the next.
     */
    Date getcurrAddOne() {
        Date date = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1);
        return cal.getTime();
    }

}
