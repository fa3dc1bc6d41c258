/*
 * Binds ItemBrandGet records to jinrishangxin_item rows, reusing views through a ViewHolder kept
 * in each row's tag. Each bind loads the image through the shared App.bitmapUtils loader with no
 * further processing. It then fills the title, the current price, the struck-through original
 * price and the discount text, and picks a small badge from the type field. The rows get no click
 * handling here. The list reference passed to the constructor is read directly on every call.
 */
package com.solvenor.m.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenor.m.App;
import com.solvenor.m.R;
import com.solvenor.m.copy.persist.ItemBrandGet;

import java.util.List;

public class JinriShangxinAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private List<ItemBrandGet> list;

	/**
	 * 构造方法，在构造方法里创建布局填充器
	 * 
	 * @param con
	 */
	public JinriShangxinAdapter(Activity con, List<ItemBrandGet> list) {
		super();
		this.context = con;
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
			convertView = inflater.inflate(R.layout.jinrishangxin_item, null);
			holder.img_goods = (ImageView) convertView
					.findViewById(R.id.img_goods);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.badmoney = (TextView) convertView.findViewById(R.id.badmoney);
			holder.tbortm = (ImageView) convertView.findViewById(R.id.tbortm);
			holder.youhui = (TextView) convertView.findViewById(R.id.youhui);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ItemBrandGet ad = list.get(position);
		// Loaded through the application-wide bitmap loader with no callback, so the bitmap is
		// shown as loaded, without rounded corners.
		App.bitmapUtils.display(holder.img_goods, ad.getImg());
		holder.name.setText(ad.getTitle());
		// The current price is set as given, with no "¥" prefix, while the original price below
		// gets one.
		holder.money.setText(ad.getPrice());
		holder.badmoney.setText("¥" + ad.getMprice());
		// Strike-through is added to the paint's flags, so anti-aliasing stays.
		holder.badmoney.setPaintFlags(holder.badmoney.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Discount text from getRates, shown exactly as returned.
		holder.youhui.setText(ad.getRates());
		
		// Uses the small badge drawables. Type "0" to "3" picks one; any other value clears the
		// image the recycled view held.
		if ("0".equals(ad.getType())) {
			holder.tbortm.setImageResource(R.drawable.tc);
		} else if ("1".equals(ad.getType())) {
			holder.tbortm.setImageResource(R.drawable.tb);
		} else if ("2".equals(ad.getType())) {
			holder.tbortm.setImageResource(R.drawable.tml);
		} else if ("3".equals(ad.getType())) {
			holder.tbortm.setImageResource(R.drawable.d11_small);
		} else {
			holder.tbortm.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * Holds the six subviews found at inflation, so a recycled row is refilled without searching
	 * its view tree again.
	 */
	static class ViewHolder {
		ImageView img_goods;// banner图
		TextView name;// title
		TextView money;// 现价
		TextView badmoney;// 原价
		ImageView tbortm;// 淘宝，天猫标识
		TextView youhui;// 优惠比例
	}
}
