/*
 * Shows a paged grid of products fetched from URI.ITEM_LISTS, with pull-down to reload, pull from
 * the end to append the next page, and three buttons that pick the sort field. Every request goes
 * through query, which writes the page number into the shared json object, while the sort fields
 * set by onCreate and the click handlers stay there for later pages. mPage is the page last asked
 * for and totalpage comes from each reply. The callback drops replies whose page is no longer
 * mPage, replaces totalList on page 1 and appends otherwise.
 */
package com.solvenor.m;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.adapter.ContentAdapter;
import com.solvenor.m.common.HomeBaseActivity;
import com.solvenor.m.copy.persist.ItemBrandGet;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.JsonUtil;
import com.solvenor.m.util.RequestCallback;
import com.solvenor.m.util.URI;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ninedotnine_fragment)
public class NineNineActivity2 extends HomeBaseActivity {
    /**
     * Page last requested; it starts at 1 and is set back to 1 by pull-down and by each sort tap.
     */
    private int mPage = 1;
    /**
     * Page count from the latest successful reply; while it is still 1, a pull from the end cannot
     * go past page 1.
     */
    private int totalpage = 1;
    @ViewInject(R.id.pull_refresh_grid)
    PullToRefreshGridView gridView;
    private ContentAdapter adapter;
    // 列表的偏移量
    private int offset;
    // 商品图片的高度
    private int imgHeight;
    @ViewInject(R.id.moren)
    Button moren;
    @ViewInject(R.id.xiaoliang)
    Button xiaoliang;
    @ViewInject(R.id.zuixin)
    Button zuixin;
    private List<ItemBrandGet> totalList = new ArrayList<ItemBrandGet>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        offset = CommonUtils.dp2px(this, 10.0F);
        // Two columns with three gaps (left edge, middle, right edge); for a 1080 px screen and a
        // 30 px offset, (1080 - 90) / 2 = 495 px per image.
        imgHeight = (CommonUtils.getScreenWidth(this) - offset * 3) / 2;
        adapter = new ContentAdapter(this, totalList, imgHeight);
        gridView.setAdapter(adapter);
        gridView.setPullToRefreshOverScrollEnabled(false);
        setListView();

        // json is built when the activity is constructed, so these defaults exist before the first
        // query; order starts empty, so the first tap on any sort button takes its else branch and
        // picks desc.
        json.put("key", "baoyou");
        json.put("order", "");
        json.put("perPage", "10");

        json.put("order_by", "desc");// desc表示降序，asc表示升序

        query(1);
    }

    private void setListView() {
        // The first proxy is the header layout shown on pull-down, the second the footer layout
        // shown on pull-up.
        ILoadingLayout freshLayout = gridView.getLoadingLayoutProxy(true, false);
        // 获取LoadingLayout对象
        ILoadingLayout loadMoreLayout = gridView.getLoadingLayoutProxy(false,
                true);
        loadMoreLayout.setPullLabel("上拉刷新");
        freshLayout.setPullLabel("下拉刷新");
        freshLayout.setReleaseLabel("松开刷新");
        freshLayout.setRefreshingLabel("正在刷新，请稍等...");
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // mPage must be reset before query, because the callback reads mPage, not its
                // argument, to decide whether to replace the list, and drops a page that is no
                // longer mPage.
                mPage = 1;
                query(1);
            }

            // Left empty; loading the next page is driven by onPullFromEnd instead.
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
            }
        });
        gridView.setOnPullListener(new PullToRefreshBase.OnPullListener() {
            @Override
            public void onPullFromEnd() {
                mPage++;
                // Past the last page the increment is undone and only the refresh indicator is
                // stopped after 500 ms; e.g. with totalpage 3 and mPage 3, mPage becomes 4, is
                // rolled back to 3, and no request is sent.
                if (mPage > totalpage) {
                    mPage--;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gridView.onRefreshComplete();
                        }
                    }, 500);
                } else {
                    query(mPage);
                }
            }
        });
    }

    /* 这里是query产品的参数json对象 ， 全局重复调用 */
    JSONObject json = new JSONObject();

    /**
     * 请求指定页的商品列表，第一页时替换已有数据
     */
    private void query(final int page) {
        RequestParams params = new RequestParams();
        // Only the page entry changes here; key, order, order_by and perPage keep whatever was
        // last put.
        json.put("page", page);
        params.addBodyParameter("data", json.toString());
        params.addBodyParameter("token", User.getInstence().getToken());
        HttpUtil.post(URI.ITEM_LISTS, params, new RequestCallback(this,
                gridView, true) {
            @Override
            protected void onSuccessed(String data) {
                // A page left by a pull-down or a sort tap before it came is dropped.
                if (page != mPage) {
                    return;
                }
                List<ItemBrandGet> list = JsonUtil
                        .formatePageList(data, ItemBrandGet.class);
                if (mPage == 1) {
                    totalList.clear();
                    totalList.addAll(list);
                } else {
                    totalList.addAll(list);
                }
                adapter.notifyDataSetChanged();
                // totalpage is updated only on success, and it is the limit onPullFromEnd checks
                // before asking for more.
                totalpage = JsonUtil.getTotpage(data);
                // A freshly replaced list is shown from its first item.
                if (mPage == 1) {
                    gridView.getRefreshableView().smoothScrollToPosition(0);
                }
            }

            @Override
            protected void onFailed() {
                super.onFailed();
                // The failed page is asked for again on the next pull from the end.
                if (page > 1 && page == mPage) {
                    mPage--;
                }
            }
        });
    }

    @OnClick(R.id.moren)
    public void click1(View v) {
        // Resetting mPage before query lets the page 1 reply through and turns any reply still on
        // its way into a stale one that is dropped.
        mPage = 1;
        totalpage = 1;
        // Tapping the active sort again flips order_by, while choosing another sort starts at
        // desc; e.g. first tap: order is empty, so desc; second tap: order is ordid, so asc.
        if (json.getString("order").equals("ordid")) {
            json.put("order_by", json.getString("order_by").equals("desc") ? "asc" : "desc");
        } else {
            json.put("order_by", "desc");// desc表示降序，asc表示升序
        }
        json.put("order", "ordid");
        json.put("perPage", "10");
        // border2 marks the chosen sort button and border the other two.
        moren.setBackgroundResource(R.drawable.border2);
        xiaoliang.setBackgroundResource(R.drawable.border);
        zuixin.setBackgroundResource(R.drawable.border);
        query(1);
    }

    @OnClick(R.id.xiaoliang)
    public void click2(View v) {
        // Same steps as click1, using the sales field.
        mPage = 1;
        totalpage = 1;
        if (json.getString("order").equals("sales")) {
            json.put("order_by", json.getString("order_by").equals("desc") ? "asc" : "desc");
        } else {
            json.put("order_by", "desc");// desc表示降序，asc表示升序
        }
        json.put("order", "sales");
        json.put("perPage", "10");
        moren.setBackgroundResource(R.drawable.border);
        xiaoliang.setBackgroundResource(R.drawable.border2);
        zuixin.setBackgroundResource(R.drawable.border);
        query(1);
    }

    @OnClick(R.id.zuixin)
    public void click3(View v) {
        // Same steps as click1, using the add_time field.
        mPage = 1;
        totalpage = 1;
        if (json.getString("order").equals("add_time")) {
            json.put("order_by", json.getString("order_by").equals("desc") ? "asc" : "desc");
        } else {
            json.put("order_by", "desc");// desc表示降序，asc表示升序
        }
        json.put("order", "add_time");
        json.put("perPage", "10");
        moren.setBackgroundResource(R.drawable.border);
        xiaoliang.setBackgroundResource(R.drawable.border);
        zuixin.setBackgroundResource(R.drawable.border2);
        query(1);
    }


    /**
     * Made without a Looper argument, it posts to the thread that constructs the activity; its
     * only use is the delayed onRefreshComplete call.
     */
    Handler handler = new Handler();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void scrollToTop() {
        gridView.getRefreshableView().smoothScrollToPosition(0);
    }
}
