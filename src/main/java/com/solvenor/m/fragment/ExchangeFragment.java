/*
 * Shows a pull-to-refresh grid of ItemBrandGet cells in one of two modes, exchange or lottery,
 * fixed by the int passed at construction. Pulling down calls refresh and pulling past the end
 * calls loadMore; each posts a JSON data field and the current User token through one shared
 * HttpUtils and shows failures in a toast. ContentAdapter reads the fragment's type to decide how
 * every cell behaves, and uses a cell image height computed in onCreateView from the screen width.
 */
package com.solvenor.m.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvenor.m.App;
import com.solvenor.m.ExchangeDetailActivity;
import com.solvenor.m.R;
import com.solvenor.m.copy.persist.ItemBrandGet;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.util.DialogUtil;
import com.solvenor.m.util.ImageUtil;

import java.util.List;

/**
 * @see 积分兑换
 * **/
public class ExchangeFragment extends Fragment {

	public static final int TYPE_EXCHNAGE = 1;
	public static final int TYPE_LOTTERY = 2;
	private HttpUtils http = new HttpUtils();
	private int type;
	private PullToRefreshGridView rgv;
	/**
	 * The type is fixed at construction, kept in the arguments so that a fragment the system
	 * makes again gets it back, and read by every adapter cell.
	 */
	public ExchangeFragment() {
	}

	/**
	 * Saving the type in the arguments is what lets onCreateView recover it, because onCreateView
	 * overwrites the field from getArguments().
	 */
	public ExchangeFragment(int type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() is null unless the int constructor or a system restore supplied it, so a
		// fragment made with the empty constructor and never given arguments throws here.
		type = getArguments().getInt("type");
		offset = CommonUtils.dp2px(getActivity(), 10);
		// Two columns with three gaps: with an offset of 30 px and a 1080 px screen, imgHeight =
		// (1080 − 90) / 2 = 495.
		imgHeight = (CommonUtils.getScreenWidth(getActivity()) - 3 * offset) / 2;
		View root = inflater.inflate(R.layout.frag_exchange, null);
		rgv = (PullToRefreshGridView) root
				.findViewById(R.id.rgv);
		rgv.setPullToRefreshOverScrollEnabled(false);
		rgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				refresh();
			}

			// Loading more is driven by the OnPullListener below, not by this callback.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
			}
		});
		rgv.setOnPullListener(new PullToRefreshBase.OnPullListener() {
			@Override
			public void onPullFromEnd() {
				loadMore();
			}
		});
		return root;
	}

	private void refresh() {
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		params.addBodyParameter("data", json.toString());
		params.addBodyParameter("token", User.getInstence().getToken());
		http.send(HttpRequest.HttpMethod.POST, "", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// Both outcomes end the refresh so the indicator stops; loadMore makes no such
				// call.
				rgv.onRefreshComplete();
				DialogUtil.toast(getActivity(), msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				rgv.onRefreshComplete();
			}
		});
	}

	private void loadMore() {
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		params.addBodyParameter("data", json.toString());
		params.addBodyParameter("token", User.getInstence().getToken());
		http.send(HttpRequest.HttpMethod.POST, "", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.toast(getActivity(), msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}
		});
	}

	/**
	 * Caches a cell's four views in its tag, so recycled cells skip the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView ivPic;
		TextView tvTitle;
		TextView tvScore;
		TextView tvOp;
	}

	private int offset;
	private int imgHeight;
	
	public class ContentAdapter extends BaseAdapter {

		private Activity context;
		private LayoutInflater inflater;
		private List<ItemBrandGet> list;
		/**
		 * Shadows the fragment's field of the same name; cells use the height passed to the
		 * constructor.
		 */
		private int imgHeight;

		public ContentAdapter(Activity con, List<ItemBrandGet> list,int imgHeight) {
			context = con;
			this.imgHeight = imgHeight;
			this.inflater = LayoutInflater.from(context);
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
			// The position doubles as the id, so ids follow list order rather than item identity.
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_exchange, null);
				holder.ivPic = (ImageView) view.findViewById(R.id.ivPic);
				holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				holder.tvScore = (TextView) view.findViewById(R.id.tvScore);
				holder.tvOp = (TextView) view.findViewById(R.id.tvOp);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final ItemBrandGet item = list.get(position);
			App.bitmapUtils.display(holder.ivPic, item.getImg(),
					new BitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadCompleted(ImageView container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							// A loaded bitmap is replaced by a copy with rounded top corners; on
							// failure the view is left as it was.
							container.setImageBitmap(ImageUtil.createTopRoundRect(context,bitmap));
						}

						@Override
						public void onLoadFailed(ImageView container, String uri,
								Drawable drawable) {
						}
					});
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.ivPic.getLayoutParams();
			// Reapplied on each bind, so every cell, new or recycled, gets the column-based height
			// rather than the layout's own.
			lp.height = imgHeight;
			holder.ivPic.setLayoutParams(lp);
			holder.tvTitle.setText(item.getTitle());
			holder.tvScore.setText(item.getTitle());
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ExchangeDetailActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("url", item.getUrl_h5());
					intent.putExtra("img", item.getImg());
					intent.putExtra("content","仅售" + item.getPrice() + "元\n" + item.getTitle());
					context.startActivity(intent);
				}
			};
			// The type is the same for every cell of one fragment, so a recycled view never
			// switches branch and keeps the listeners and red background set earlier; a type other
			// than 1 or 2 leaves tvOp untouched.
			switch (type) {
			// Exchange cells show text only and attach no click listener.
			case TYPE_EXCHNAGE:
				holder.tvOp.setText(item.getTitle());
				break;
			case TYPE_LOTTERY:
				// In lottery mode the picture and the button both open ExchangeDetailActivity with
				// the type, the url_h5 value, the image and a content string built from price and
				// title.
				holder.ivPic.setOnClickListener(clickListener);
				holder.tvOp.setText("我要抽奖");
				holder.tvOp.setBackgroundResource(R.drawable.round_rect_fill_red);
				holder.tvOp.setOnClickListener(clickListener);
				break;
			}
			return view;

		}

	}
}
