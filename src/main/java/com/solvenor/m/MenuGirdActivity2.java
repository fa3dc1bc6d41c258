/*
 * Category screen. query posts to URI.ITEMCATE_NEW on creation and on each pull-to-refresh, parses
 * the reply into categoryList and binds its category list to the first grid and its brand list to
 * the second. Item clicks read back from that same categoryList to open a category or brand
 * screen. The search button appends the keyword to a stored history before opening a keyword list.
 * The handler repeats the parse-and-bind step for any String message it receives.
 */
package com.solvenor.m;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.solvenor.m.adapter.CateItemAdapter;
import com.solvenor.m.common.HomeBaseActivity;
import com.solvenor.m.copy.persist.CategoryList;
import com.solvenor.m.copy.persist.ItemBrandList;
import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.JsonUtil;
import com.solvenor.m.util.RequestCallback;
import com.solvenor.m.util.SharePrefesUtil;
import com.solvenor.m.util.URI;
import com.solvenor.m.view.MyGridView;

import java.util.List;

@ContentView(R.layout.menu_grid_fragment)
public class MenuGirdActivity2 extends HomeBaseActivity {

	@ViewInject(R.id.gridView)
	private MyGridView gridView;
	@ViewInject(R.id.gridView2)
	private MyGridView gridView2;
	
	@ViewInject(R.id.ivSearch)
	private ImageView ivSearch;
	
	@ViewInject(R.id.etSearch)
	private EditText etSearch;
	@ViewInject(R.id.sv)
	private PullToRefreshScrollView sv;

	/**
	 * Last parsed reply; the click handlers index into it by grid position, so its lists must
	 * match the adapters on screen.
	 */
	private CategoryList categoryList;
	/**
	 * Brand image height in pixels: half of the screen width minus 50 dp, then scaled by 20/34,
	 * with integer division at each step. Example: a 1080-pixel screen where 50 dp is 150 pixels
	 * gives 930 / 2 = 465, then 465 * 20 / 34 = 273.
	 */
	private int height;
	
	Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		// 计算品牌图片高度
		height = ((CommonUtils.getScreenWidth(this) -
                CommonUtils.dp2px(this, 50)) / 2 * 20 / 34);
		sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				query();
			}
		});
		sv.setPullToRefreshOverScrollEnabled(false);

		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The refresh indicator is ended before parsing, so it resets even if parsing
				// throws.
				sv.onRefreshComplete();
				// msg.obj must be the raw JSON String; any other object type fails this cast.
				String responseInfo = (String) msg.obj;
				categoryList = JsonUtil.
						formateJson(responseInfo, CategoryList.class);

				CateItemAdapter cia = new CateItemAdapter(MenuGirdActivity2.this,
						categoryList.getCate_list());
				gridView.setAdapter(cia);

				CateItemAdapter2 cia2 = new CateItemAdapter2(MenuGirdActivity2.this,
						categoryList.getHost_brand());
				gridView2.setAdapter(cia2);
			}
		};

		//第一次请求
		query();
	}

	private void query() {
		// Sends no parameters; onSuccessed builds new adapters for both grids on each reply
		// instead of updating the existing ones.
		HttpUtil.post(URI.ITEMCATE_NEW, new RequestParams(),
				new RequestCallback(this, sv, true) {
					@Override
					protected void onSuccessed(String data) {
						categoryList = JsonUtil.
								formateJson(data, CategoryList.class);

						CateItemAdapter cia = new CateItemAdapter(MenuGirdActivity2.this,
								categoryList.getCate_list());
						gridView.setAdapter(cia);

						CateItemAdapter2 cia2 = new CateItemAdapter2(MenuGirdActivity2.this,
								categoryList.getHost_brand());
						gridView2.setAdapter(cia2);
					}
				});
	}

	@OnItemClick(R.id.gridView)
	void itemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent(this, MenuGridItemActivity.class);
		// The position maps straight into cate_list because the first grid's adapter was built
		// from that list.
		intent.putExtra("cateid", categoryList.getCate_list().get(position).getId());
		intent.putExtra("title", categoryList.getCate_list().get(position).getName());
		startActivity(intent);
	}
	
	@OnItemClick(R.id.gridView2)
	void itemClick2(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent(this, PinpaituanItemActivity.class);
		Bundle bundle = new Bundle();
		// The position maps into host_brand, the list that CateItemAdapter2 shows in the second
		// grid.
		bundle.putString("brand_id", categoryList.getHost_brand().get(position).getId());
		intent.putExtras(bundle );
		startActivity(intent );
	}
	
	@OnClick(R.id.ivSearch)
	void searchClick(View v) {
		String kString=etSearch.getText().toString();
		// History is one colon-joined string under key. An empty store takes the keyword alone;
		// otherwise the keyword is appended, so a stored a plus a search for b becomes a:b. Text
		// is added as typed, even if empty or repeated.
		String tmp=SharePrefesUtil.getString("key",this);
		if(tmp==null || tmp.length()==0){
			SharePrefesUtil.saveString("key", kString,this);
		}else{
			SharePrefesUtil.saveString("key", tmp+":"+kString, this);
		}
		Intent in = new Intent(MenuGirdActivity2.this, MenuGridItemActivity.class);
		// The same text serves as the search keyword and as the next screen's title.
		in.putExtra("keyword", kString);
		in.putExtra("title", kString);
		startActivity(in);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public void scrollToTop() {
		// Scrolls the ScrollView inside the pull-to-refresh wrapper, not the wrapper itself.
		sv.getRefreshableView().scrollTo(0, 0);
	}


	/**
	 * Brand grid adapter that recycles rows through a ViewHolder kept in the view tag; getItem and
	 * getItemId both return the position.
	 */
	public class CateItemAdapter2 extends BaseAdapter {

		public Context context;
		public List<ItemBrandList> list;
		private LayoutInflater inflater;
		
		public CateItemAdapter2(Context context, List<ItemBrandList> list) {
			super();
			inflater = LayoutInflater.from(context);
			this.list = list;
			this.context = context;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.itemlayout2, null);
				holder.goodimg= (ImageView) view.findViewById(R.id.itemImage);
				// Height is set only when a row is first inflated; recycled rows keep it, so every
				// row uses the height computed in onCreate.
				RelativeLayout.LayoutParams lp =
						(RelativeLayout.LayoutParams) holder.goodimg.getLayoutParams();
				lp.height = height;
				holder.goodimg.setLayoutParams(lp);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			ItemBrandList ad = list.get(position);
			
			// App.bitmapUtils is asked on every bind, so recycled rows switch to the image for
			// their new position.
			App.bitmapUtils.display(holder.goodimg, ad.getImg());
			
			return view;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		class ViewHolder {
			ImageView goodimg;
		}
	}


}
