/*
 * Fills a grid with ItemBrandGet records using the nine_nine_item layout, reusing each view
 * through a ViewHolder stored in its tag. getView loads the image through App.bitmapUtils and
 * replaces it with a top-rounded bitmap when loading completes. It forces the image height to the
 * constructor value and writes both prices with a "¥" prefix. It sets a large badge for types "0"
 * to "3", and makes a tap on the image open GoodsDetailActivity with the record's link, image and
 * a price text. getItem returns the position, not the record.
 */
package com.solvenor.m.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.solvenor.m.App;
import com.solvenor.m.GoodsDetailActivity;
import com.solvenor.m.R;
import com.solvenor.m.copy.persist.ItemBrandGet;
import com.solvenor.m.util.ImageUtil;

import java.util.List;

public class PinPaiGridviewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Height in pixels applied to every item image, so all grid cells show images of equal height.
	 */
	private int imgHeight;
	public Context context;
	public List<ItemBrandGet> list;

	public PinPaiGridviewAdapter(Context context, List<ItemBrandGet> list,
			int imgHeight) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.imgHeight = imgHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.nine_nine_item, null);
			holder.goodimg = (ImageView) convertView.findViewById(R.id.goodimg);
			holder.goodname = (TextView) convertView
					.findViewById(R.id.goodname);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.badmoney = (TextView) convertView.findViewById(R.id.badmoney);
			holder.tbortm = (ImageView) convertView.findViewById(R.id.tbortm);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ItemBrandGet ad = list.get(position);

		// The callback replaces the loaded bitmap with the result of ImageUtil.createTopRoundRect.
		// On a failed load, this code leaves the view unchanged.
		App.bitmapUtils.display(holder.goodimg, ad.getImg(),
				new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadFailed(ImageView imageView, String origin,
							Drawable drawable) {
					}

					@Override
					public void onLoadCompleted(ImageView imageView,
							String origin, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom loadfrom) {
						imageView.setImageBitmap(ImageUtil
								.createTopRoundRect(context, bitmap));
					}
				});
		// The cast needs the image's layout params to be FrameLayout.LayoutParams, which means a
		// FrameLayout parent in nine_nine_item; otherwise a ClassCastException is thrown. The
		// height is reapplied on each bind because cells are recycled.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.goodimg
				.getLayoutParams();
		lp.height = imgHeight;
		holder.goodimg.setLayoutParams(lp);
		holder.goodname.setText(ad.getTitle());
		holder.money.setText("¥" + ad.getPrice());
		holder.badmoney.setText("¥" + ad.getMprice());
		// setFlags replaces the paint's whole flag set with strike-through alone, so any flags set
		// before, such as anti-aliasing, are cleared.
		holder.badmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		// Each of types "0" to "3" decodes a large badge and rounds its top-left corner through
		// ImageUtil. For any other value, the badge view keeps whatever image it already had.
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
		}
		// A new listener is set on each bind, so a reused cell opens the record it now shows. It
		// passes url from getUrl_h5, img and content; for example, price "5" and title "Cap" give
		// "仅售5元\nCap".
		holder.goodimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("url", ad.getUrl_h5());
				intent.putExtra("img", ad.getImg());
				intent.putExtra("content", "仅售"+ad.getPrice()+"元\n"+ad.getTitle());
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
	public long getItemId(int i) {
		return i;
	}

	@Override
	public Object getItem(int i) {
		// Returns the boxed position, not the ItemBrandGet at that position.
		return i;
	}

	/**
	 * Subviews are looked up once at inflation and reused on every rebind of the same cell.
	 */
	static class ViewHolder {
		ImageView goodimg;// banner图
		TextView goodname;// title
		TextView money;// 现价
		TextView badmoney;// 原价
        ImageView tbortm;//淘宝，天猫标识
	}
}
