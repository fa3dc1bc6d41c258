/*
 * Sets up a pull-to-refresh list with an inflated header row for recommendations. The pull
 * callbacks registered in onCreate have empty bodies. refresh and loadMore both POST form fields
 * "data" (an empty JSON object) and "token" (from the User singleton) through a shared HttpUtils,
 * doing nothing on success and showing the error text as a toast on failure. MyAdapter reports
 * zero rows and binds empty values using a cached Holder per row view.
 */
package com.solvenor.m;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.DialogUtil;

public class RecommendActivity extends Activity {
	/**
	 * One HttpUtils instance is shared by refresh and loadMore.
	 */
	private HttpUtils http = new HttpUtils();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recommend);

		// Declared final so the anonymous listeners below could capture it.
		final PullToRefreshListView rlvList = (PullToRefreshListView) this.findViewById(R.id.lvList);
		
		View headView = View.inflate(this, R.layout.act_recommend_head, null);
		// The header is added to the inner ListView returned by getRefreshableView, not to the
		// pull-to-refresh wrapper.
		rlvList.getRefreshableView().addHeaderView(headView);
		
		//下拉上拉回调事件
		rlvList.setPullToRefreshOverScrollEnabled(false);
		
		// OnRefreshListener2 splits pull-down and pull-up into separate callbacks, and both are
		// empty here.
		rlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		rlvList.setOnPullListener(new PullToRefreshBase.OnPullListener() {
			
			@Override
			public void onPullFromEnd() {
			}
		});
	}
	
	/*下拉刷新*/
	private void refresh(){
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		params.addBodyParameter("data", json.toString());
		// Reads the token from the User singleton, so a user instance must be available when this
		// runs.
		params.addBodyParameter("token", User.getInstence().getToken());
		http.send(HttpRequest.HttpMethod.POST, "", params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// msg is the error message from xUtils, shown as a toast.
				DialogUtil.toast(RecommendActivity.this, msg);
			}
		});
	}
	
	/*加载更多*/
	private void loadMore(){
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		params.addBodyParameter("data", json.toString());
		// Sends the same two fields as refresh: an empty JSON "data" and the user token.
		params.addBodyParameter("token", User.getInstence().getToken());
		http.send(HttpRequest.HttpMethod.POST, "", params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.toast(RecommendActivity.this, msg);
			}
		});
	}
	
	/**
	 * A count of 0 means the ListView never calls getView, so the list shows only its header.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Inflates and looks up the child views only for a new row, and caches them in the tag
			// so recycled rows skip findViewById.
			if(convertView == null){
				holder = new Holder();
				convertView = View.inflate(RecommendActivity.this, R.layout.item_recommend, null);
				holder.ivPic = (ImageView)convertView.findViewById(R.id.ivPic);
				holder.tvIndex = (TextView)convertView.findViewById(R.id.tvIndex);
				holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
				holder.tvIntro = (TextView)convertView.findViewById(R.id.tvIntro);
				holder.tvPrice = (TextView)convertView.findViewById(R.id.tvPrice);
				holder.tvDetail = (TextView)convertView.findViewById(R.id.tvDetail);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			//数据填充
			App.bitmapUtils.display(holder.ivPic, "");
			holder.tvIndex.setText("");
			holder.tvName.setText("");
			holder.tvIntro.setText("");
			holder.tvPrice.setText("");
			holder.tvDetail.setText("");
			return convertView;
		}
		
	}
	
	/**
	 * Static, so a Holder keeps no reference to the activity; it only caches a row's six child
	 * views.
	 */
	static class Holder{
		ImageView ivPic;
		TextView tvIndex;
		TextView tvName;
		TextView tvIntro;
		TextView tvPrice;
		TextView tvDetail;
	}
}
