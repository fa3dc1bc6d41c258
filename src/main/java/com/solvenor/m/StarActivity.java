/*
 * Shows a profile page: a header with a round avatar, a name, counts and two action buttons, above
 * a pull-to-refresh list of post rows. Pulling down calls refresh and pulling past the end calls
 * loadMore. Both post an empty JSON data field and the user's token through the shared HttpUtils,
 * and their callbacks leave the screen unchanged. The adapter reports zero rows and fills each row
 * with empty text and image URLs, so the list renders only the header.
 */
package com.solvenor.m;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.ImageUtil;

public class StarActivity extends Activity implements View.OnClickListener {
	private PullToRefreshListView rlvList;
	private ImageView ivHead;
	private MyAdapter adapter;
	/**
	 * One HTTP client shared by refresh and loadMore.
	 */
	private HttpUtils http = new HttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_star);
		rlvList = (PullToRefreshListView) findViewById(R.id.lvList);
		// The header is added before setAdapter, because older ListView versions throw if a header
		// view is added after the adapter is set.
		initHead();

		// Turns off refresh triggered by over-scrolling, so only an actual pull starts a request.
		rlvList.setPullToRefreshOverScrollEnabled(false);
		rlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			// The pull-up callback does nothing; pulling from the end is handled by the separate
			// OnPullListener below.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		rlvList.setOnPullListener(new PullToRefreshBase.OnPullListener() {
			@Override
			public void onPullFromEnd() {
				loadMore();
			}
		});
		adapter = new MyAdapter();
		rlvList.setAdapter(adapter);

	}

	/**
	 * Builds a form body with a data field holding an empty JSON object and the current user's
	 * token.
	 */
	private void refresh() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("data", new JSONObject().toString());
		params.addBodyParameter("token", User.getInstence().getToken());
		http.send(HttpRequest.HttpMethod.POST, "", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> res) {

			}
		});
	}

	/**
	 * Sends the same body as refresh; the two differ only in the gesture that triggers them.
	 */
	private void loadMore() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("data", new JSONObject().toString());
		params.addBodyParameter("token", User.getInstence().getToken());
		http.send(HttpRequest.HttpMethod.POST, "", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> res) {

			}
		});
	}

	private void initHead()

	{
		View headView = View.inflate(this, R.layout.act_star_head, null);
		ivHead = (ImageView) headView.findViewById(R.id.ivHead);
		TextView tvName = (TextView) headView.findViewById(R.id.tvName);
		TextView tvAddress = (TextView) headView.findViewById(R.id.tvAddress);
		TextView tvTalk = (TextView) headView.findViewById(R.id.tvTalk);
		TextView tvCare = (TextView) headView.findViewById(R.id.tvCare);
		TextView tvFans = (TextView) headView.findViewById(R.id.tvFans);
		TextView tvComment = (TextView) headView.findViewById(R.id.tvComment);
		TextView tvLike = (TextView) headView.findViewById(R.id.tvLike);

		// The avatar is loaded normally, then replaced on completion with a round copy made by
		// ImageUtil.createCircleImage. On failure the view keeps whatever it showed before.
		App.bitmapUtils.display(ivHead, "", new BitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

			}

			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				ivHead.setImageBitmap(ImageUtil.createCircleImage(bitmap));
			}
		});

		tvName.setText("");
		tvAddress.setText("");
		tvFans.setText("");
		tvComment.setText("");
		tvLike.setText("");

		// Both buttons route to this activity's onClick, which dispatches by view id.
		tvTalk.setOnClickListener(this);
		tvCare.setOnClickListener(this);
		// getRefreshableView returns the wrapped ListView, which is the view that accepts header
		// views.
		rlvList.getRefreshableView().addHeaderView(headView);
	}

	/**
	 * Adapter for the post rows. Because getCount returns zero, the ListView never asks it for a
	 * row view.
	 */
	private class MyAdapter extends BaseAdapter {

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
			Holder holder;
			// A recycled row carries its Holder as its tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(StarActivity.this, R.layout.item_star, null);
				holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
				holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
				holder.tvCareNum = (TextView) convertView.findViewById(R.id.tvCareNum);
				holder.tvWeiboNum = (TextView) convertView.findViewById(R.id.tvWeiboNum);
				holder.tvShare = (TextView) convertView.findViewById(R.id.tvShare);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			App.bitmapUtils.display(holder.ivPic, "");
			App.bitmapUtils.display(holder.ivHead, "");
			holder.tvCareNum.setText("");
			holder.tvWeiboNum.setText("");
			holder.tvShare.setText("");
			holder.tvContent.setText("");

			return convertView;
		}
	}

	/**
	 * Caches the child views of one row. Being static, it holds no reference to the activity.
	 */
	static class Holder {
		ImageView ivPic;
		ImageView ivHead;
		TextView tvCareNum;
		TextView tvWeiboNum;
		TextView tvShare;
		TextView tvContent;
	}

	@Override
	public void onClick(View v) {
		// Both header-button cases end at break with no other action.
		switch (v.getId()) {
		case R.id.tvTalk:

			break;
		case R.id.tvCare:

			break;

		}

	}
}
