/*
 * Binds HotsItemList items to main_page_item grid cells, showing an image, a title, a price, and a
 * struck-through second price. A small badge is chosen from the item's type. Cells are recycled
 * through a ViewHolder stored as the cell's tag, and every field is rewritten on each bind.
 */
package com.solvenor.m.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenor.m.App;
import com.solvenor.m.R;
import com.solvenor.m.copy.persist.HotsItemList;

import java.util.List;

public class BigGridviewAdapter extends BaseAdapter {
    private LayoutInflater inflater;  
    public List<HotsItemList> list;
    public Context context;
    public BigGridviewAdapter(Context context,List<HotsItemList> list) {
    	this.inflater = LayoutInflater.from(context);
    	this.list=list;
    	this.context=context;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		//主要实现布局文件和此类的数据binding过程 
		ViewHolder holder = null;
		
		if (view == null) {
			holder = new ViewHolder();  
			view = inflater.inflate(R.layout.main_page_item, null);
			holder.goodimg=(ImageView) view.findViewById(R.id.goodimg);
			holder.goodname=(TextView) view.findViewById(R.id.goodname);
			holder.money=(TextView)view.findViewById(R.id.money); 
			holder.badmoney=(TextView)view.findViewById(R.id.badmoney);
			holder.tbortm=(ImageView)view.findViewById(R.id.tbortm);	
			view.setTag(holder);  
  
		} else { 
			holder = (ViewHolder) view.getTag();
		}
		HotsItemList ad=list.get(position);
		App.bitmapUtils.display(holder.goodimg,ad.getImg());
		holder.goodname.setText(ad.getTitle());
		// Both prices are built by concatenating the "¥" sign with the getter's value.
		holder.money.setText("¥"+ad.getPrice());
		holder.badmoney.setText("¥"+ad.getMprice());
		// OR-ing the flag keeps the other paint flags set, and reapplying it to a recycled cell
		// changes nothing.
		holder.badmoney.setPaintFlags(holder.badmoney.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Putting the literal first means a null type does not throw. Types "0", "1" and "2" each
		// pick a badge, and any other type clears it.
		if("0".equals(ad.getType())){
			holder.tbortm.setImageResource(R.drawable.tc);
		}else if("1".equals(ad.getType())){
			holder.tbortm.setImageResource(R.drawable.tb);
		}else if("2".equals(ad.getType())){
			holder.tbortm.setImageResource(R.drawable.tml);
		}else{
			// Clearing is needed because a recycled cell would otherwise keep the badge of the
			// item it showed before.
			holder.tbortm.setImageDrawable(null);
		}
		return view;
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
		// Returns the boxed position, not the HotsItemList item.
		return i;
	}   
	
	static class ViewHolder { 
		ImageView goodimg;
		TextView goodname;
		TextView money;
		TextView badmoney;
		ImageView tbortm;
		
	}

}
