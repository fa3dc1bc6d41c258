/*
 * Binds a list of ItemBrandGet records to views of the nine_nine_item layout, reusing each
 * inflated view through a ViewHolder kept in its tag. Each getView call loads the record's image
 * through Universal Image Loader and swaps in a top-rounded version once it arrives. It then
 * forces the image height to the constructor value, writes both prices and picks a badge from the
 * type field. A tap on the image opens GoodsDetailActivity for that record. The adapter keeps the
 * caller's list reference and reads it on every call, so getCount and getView follow its current
 * contents.
 */
package com.solvenor.m.adapter;

import android.app.Activity;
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
import com.solvenor.m.copy.persist.ItemBrandGet;
import com.solvenor.m.util.ImageUtil;

import java.util.List;

public class ContentAdapter extends BaseAdapter {
	/**
	 * Kept as an Activity because it is used to build the inflater, decode the badge resources and
	 * start GoodsDetailActivity.
	 */
	private Activity context;
	private LayoutInflater inflater;
	private List<ItemBrandGet> list;
	/**
	 * Pixel height written into the product image's layout params on every bind; for example, 300
	 * makes each image view 300 px tall.
	 */
	private int imgHeight;

	/**
	 * 构造方法，在构造方法里创建布局填充器
	 * 
	 * @param con
	 */
	public ContentAdapter(Activity con, List<ItemBrandGet> list, int imgHeight) {
		super();
		this.context = con;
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
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the root's layout_ attributes from the XML are
			// not applied; the list gives the view its own params when it adds it.
			convertView = inflater.inflate(R.layout.nine_nine_item, null);
			holder.img_goods = (ImageView) convertView
					.findViewById(R.id.goodimg);
			holder.name = (TextView) convertView.findViewById(R.id.goodname);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.badmoney = (TextView) convertView.findViewById(R.id.badmoney);			
			holder.tbortm = (ImageView) convertView.findViewById(R.id.tbortm);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below captures the record for this position.
		final ItemBrandGet ad = list.get(position);

		// Only completion is handled: the loaded bitmap is replaced by the one
		// ImageUtil.createTopRoundRect builds from it. Start, failure and cancel leave the view as
		// the loader set it.
		ImageLoader.getInstance().displayImage(ad.getImg(), holder.img_goods,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						((ImageView) view).setImageBitmap(ImageUtil
								.createTopRoundRect(context, loadedImage));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		// The cast needs the image's layout params to be FrameLayout.LayoutParams, which means a
		// FrameLayout parent in nine_nine_item; otherwise a ClassCastException is thrown. The
		// height is set again on every bind because the holder may come from a recycled view.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.img_goods
				.getLayoutParams();
		lp.height = imgHeight;
		holder.img_goods.setLayoutParams(lp);
		holder.name.setText(ad.getTitle());
		holder.money.setText("¥" + ad.getPrice());
		holder.badmoney.setText("¥" + ad.getMprice());
		// Strike-through is added to the paint's flags, so anti-aliasing stays.
		holder.badmoney.setPaintFlags(holder.badmoney.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		// Type "0" to "3" picks one of four large badges. Any other value, or null, clears the
		// badge the recycled view showed.
		if ("0".equals(ad.getType())) {
			holder.tbortm.setImageBitmap(ImageUtil.createTopLeftRoundRect(context,BitmapFactory.decodeResource(
					context.getResources(), R.drawable.tc_big)));
		} else if ("1".equals(ad.getType())) {
			holder.tbortm.setImageBitmap(ImageUtil.createTopLeftRoundRect(context,BitmapFactory.decodeResource(
					context.getResources(), R.drawable.tb_big)));
		} else if ("2".equals(ad.getType())) {
			holder.tbortm.setImageBitmap(ImageUtil.createTopLeftRoundRect(context,BitmapFactory.decodeResource(
					context.getResources(), R.drawable.tml_big)));
		} else if ("3".equals(ad.getType())) {
			holder.tbortm.setImageBitmap(ImageUtil.createTopLeftRoundRect(context,BitmapFactory.decodeResource(
					context.getResources(), R.drawable.d11_big)));
		} else {
			holder.tbortm.setImageDrawable(null);
		}

		// A new listener is set on each bind, so a recycled view opens the record it now shows and
		// not the one it showed before.
		holder.img_goods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("url", ad.getUrl_h5());
				intent.putExtra("img", ad.getImg());
				// For example, price "9.9" and title "Tea" give "仅售9.9元\nTea".
				intent.putExtra("content", "仅售"+ad.getPrice()+"元\n"+ad.getTitle());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the subviews found once at inflation, so later binds of a recycled view skip
	 * findViewById.
	 */
	static class ViewHolder {
		ImageView img_goods;// banner图
		TextView name;// title
		TextView money;// 现价
		TextView badmoney;// 原价
		ImageView tbortm;// 淘宝，天猫标识
	}
}
