/*
 * Binds ItemBrandGet items to nine_nine_item grid cells with an image, a title, a price, and a
 * struck-through second price. A large badge is chosen from the item's type. Whenever the last
 * position is bound, it also posts a FavorEvent tagged "my_tag" on the default EventBus, so
 * subscribers for that tag learn the end of the grid was reached. Cells are recycled through a
 * ViewHolder stored as the cell's tag.
 */
package com.solvenor.m.adapter;

import android.annotation.SuppressLint;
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
import com.solvenor.m.copy.persist.ItemBrandGet;
import com.solvenor.m.event.FavorEvent;

import java.util.List;

import org.simple.eventbus.EventBus;

@SuppressLint("InflateParams")
public class BigGridviewAdapterForMiaosha extends BaseAdapter {
    private LayoutInflater inflater;  
    public List<ItemBrandGet> list;
    public Context context;
    
    public BigGridviewAdapterForMiaosha(Context context,List<ItemBrandGet> list) {
    	this.inflater = LayoutInflater.from(context);
    	this.list=list;
    	this.context=context;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		//主要实现布局文件和此类的数据binding过程 
		if(position == getCount() -1){
			EventBus.getDefault().post(new FavorEvent(),"my_tag");
		}
		ViewHolder holder = null;
		
		// Lookups happen only when a cell is first inflated; a recycled cell gets its holder back
		// from the tag.
		if (view == null) {
			holder = new ViewHolder();  
			view = inflater.inflate(R.layout.nine_nine_item, null);
			holder.goodimg=(ImageView) view.findViewById(R.id.goodimg);
			holder.goodname=(TextView) view.findViewById(R.id.goodname);
			holder.money=(TextView)view.findViewById(R.id.money); 
			holder.badmoney=(TextView)view.findViewById(R.id.badmoney);
			holder.tbortm=(ImageView)view.findViewById(R.id.tbortm);	
			view.setTag(holder);  
  
		} else { 
			holder = (ViewHolder) view.getTag();
		}
		ItemBrandGet ad=list.get(position);
		App.bitmapUtils.display(holder.goodimg,ad.getImg());
		holder.goodname.setText(ad.getTitle());
		holder.money.setText("¥"+ad.getPrice());
		holder.badmoney.setText("¥"+ad.getMprice());
		// OR-ing keeps the other paint flags, so reapplying the strike-through on a recycled cell
		// does no harm.
		holder.badmoney.setPaintFlags(holder.badmoney.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Same type mapping as BigGridviewAdapter, with large badges and an extra type "3". Any
		// other type clears the badge.
		if("0".equals(ad.getType())){
			holder.tbortm.setImageResource(R.drawable.tc_big);
		}else if("1".equals(ad.getType())){
			holder.tbortm.setImageResource(R.drawable.tb_big);
		}else if("2".equals(ad.getType())){
			holder.tbortm.setImageResource(R.drawable.tml_big);
		}else if("3".equals(ad.getType())){
			holder.tbortm.setImageResource(R.drawable.d11_big);
		}else{
			// Without this, a recycled cell would keep the badge of the item it showed before.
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
		// Returns the boxed position, not the ItemBrandGet item.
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
