/*
 * Binds TopicItem records to rows of the nine_nine_item layout, each showing an image, title,
 * prices and an optional badge. The image loads through Universal Image Loader and is swapped for
 * a top-rounded copy from ImageUtil once loaded, at a fixed height passed in at construction.
 * Tapping the image opens GoodsDetailActivity with the item's H5 URL, its image and a text made of
 * price and title.
 */
package com.solvenor.m.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.solvenor.m.GoodsDetailActivity;
import com.solvenor.m.R;
import com.solvenor.m.copy.persist.TopicItem;
import com.solvenor.m.util.ImageUtil;

import java.util.List;

public class TopicGetAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	public List<TopicItem> list;
	public Context context;
	/**
	 * Height in pixels given to every row's image, so rows line up whatever each bitmap's own size
	 * is.
	 */
	private int imgHeight;
	public TopicGetAdapter(Context context, List<TopicItem> list,int imgHeight) {
		inflater=LayoutInflater.from(context);
		this.list=list;
		this.context=context;
		this.imgHeight=imgHeight;
	}
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.nine_nine_item, null);	
			viewHolder.goodimg=(ImageView)convertView.findViewById(R.id.goodimg);
			viewHolder.goodname=(TextView)convertView.findViewById(R.id.goodname);
			viewHolder.money=(TextView)convertView.findViewById(R.id.money);
			viewHolder.badmoney=(TextView)convertView.findViewById(R.id.badmoney);
			viewHolder.tbortm=(ImageView)convertView.findViewById(R.id.tbortm);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		final TopicItem ad=list.get(pos);
		// Only completion is handled, by replacing the loaded bitmap on the view with its
		// top-rounded copy; start, failure and cancellation do nothing here.
		ImageLoader.getInstance().displayImage(ad.getImg(), viewHolder.goodimg, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				((ImageView) view).setImageBitmap(ImageUtil.createTopRoundRect(context,loadedImage));
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		// The cast requires goodimg's parent in the layout to be a FrameLayout; setting the params
		// back is what applies the new height.
		FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)viewHolder.goodimg.getLayoutParams();
		lp.height=imgHeight;
		viewHolder.goodimg.setLayoutParams(lp);
		viewHolder.goodname.setText(ad.getTitle());
		viewHolder.money.setText("¥"+ad.getPrice());
		viewHolder.badmoney.setText("¥"+ad.getMprice());
		viewHolder.badmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// An ico_s11 of 0 hides the badge. Any other value shows the d11_big bitmap with its
		// top-left corner rounded, decoded from resources again on each bind.
		if(ad.getIco_s11()==0) {
			viewHolder.tbortm.setVisibility(View.GONE);
		}else {
			viewHolder.tbortm.setVisibility(View.VISIBLE);
			viewHolder.tbortm.setImageBitmap(ImageUtil.createTopLeftRoundRect(context,BitmapFactory.decodeResource(context.getResources(), R.drawable.d11_big)));
		}
		// A new listener per bind captures this row's final item, so a recycled view opens the
		// item it now shows.
		viewHolder.goodimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,GoodsDetailActivity.class);
				intent.putExtra("url", ad.getUrl_h5());
				intent.putExtra("img", ad.getImg());
				intent.putExtra("content", "仅售"+ad.getPrices()+"元\n"+ad.getTitle());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	@Override
	public Object getItem(int pos) {
		return pos;
	}
	static class ViewHolder {
		ImageView goodimg,tbortm;
		TextView badmoney,money,goodname;
	}
}
