/*
 * Binds ItemBrandGet records to rows of the jinrimiaosha_item_2 layout: image, title, price,
 * struck-through original price, the getRates text and a badge chosen by type. Child views are
 * cached in a ViewHolder kept as the row's tag. Unlike TodayKillAdapter, it sets no click listener
 * or progress bar. Binding the last position posts a FavorEvent on the default EventBus under the
 * tag "my_tag".
 */
package com.solvenor.m.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvenor.m.App;
import com.solvenor.m.R;
import com.solvenor.m.copy.persist.ItemBrandGet;
import com.solvenor.m.event.FavorEvent;

import java.util.List;

import org.simple.eventbus.EventBus;

public class TomorrowKillAdapter extends BaseAdapter{
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Stored by reference; getCount and getView read its current contents on every call.
	 */
	private List<ItemBrandGet> list;
	public TomorrowKillAdapter(Activity activity,List<ItemBrandGet> list) {
		this.context=activity;
		inflater=LayoutInflater.from(context);
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Ids are positions, so they shift when items ahead of a row are inserted or removed.
		return pos;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@SuppressWarnings("deprecation")
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Posts again every time the last row is rebound, such as after scrolling away and back.
		if(pos == getCount() -1) {
            EventBus.getDefault().post(new FavorEvent(),"my_tag");
        }
		ViewHolder viewHolder;
		// Recycled rows keep their old text and badge, so each bind below overwrites every field
		// the row shows.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.jinrimiaosha_item_2, null);	
			viewHolder.goodimg=(ImageView)convertView.findViewById(R.id.goodimg);
			viewHolder.name=(TextView)convertView.findViewById(R.id.name);
			viewHolder.money=(TextView)convertView.findViewById(R.id.money);
			viewHolder.badmoney=(TextView)convertView.findViewById(R.id.badmoney);
			viewHolder.tbortm=(ImageView)convertView.findViewById(R.id.tbortm);
			viewHolder.youhui=(TextView)convertView.findViewById(R.id.youhui);
			viewHolder.txtlayout=(LinearLayout)convertView.findViewById(R.id.txtlayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		final ItemBrandGet ad=list.get(pos);
		App.bitmapUtils.display(viewHolder.goodimg, ad.getImg());		
		viewHolder.name.setText(ad.getTitle());
		viewHolder.money.setText(ad.getPrice());
		viewHolder.badmoney.setText("¥"+ad.getMprice());
		// Strike-through is added to the paint's flags, so anti-aliasing stays.
		viewHolder.badmoney.setPaintFlags(viewHolder.badmoney.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Set as given, with no currency sign or formatting added.
		viewHolder.youhui.setText(ad.getRates());
		// Types outside "0" to "3" clear the recycled row's previous badge.
		if("0".equals(ad.getType())) {
			viewHolder.tbortm.setImageResource(R.drawable.tc);
		}else if("1".equals(ad.getType())) {
			viewHolder.tbortm.setImageResource(R.drawable.tb);
		}else if("2".equals(ad.getType())) {
			viewHolder.tbortm.setImageResource(R.drawable.tml);
		}else if("3".equals(ad.getType())) {
			viewHolder.tbortm.setImageResource(R.drawable.d11_small);
		}else {
			viewHolder.tbortm.setImageDrawable(null);
		}
		return convertView;
	}
	static class ViewHolder {
		ImageView goodimg,tbortm;
		TextView badmoney,money,name,youhui;
		LinearLayout txtlayout;
	}
}
