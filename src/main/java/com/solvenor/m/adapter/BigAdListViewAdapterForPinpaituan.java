/*
 * Feeds a ListView with one row per PinPaiTuan. getView reuses a recycled row through its
 * ViewHolder, then passes getImg to App.bitmapUtils.display and sets getTitle as the row text. The
 * list is held by reference, so the count follows whatever the list holds when the view asks.
 */
package com.solvenor.m.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenor.m.App;
import com.solvenor.m.R;
import com.solvenor.m.copy.persist.PinPaiTuan;

import java.util.List;

/**
 * 品牌团列表：每行一张品牌大图和品牌名。点击由列表的 OnItemClick 打开品牌详情。
 */
public class BigAdListViewAdapterForPinpaituan extends BaseAdapter {
    private LayoutInflater inflater;  
    public List<PinPaiTuan> list;
    public Context context;
    public BigAdListViewAdapterForPinpaituan(Context context,List<PinPaiTuan> list) {
    	this.inflater = LayoutInflater.from(context);
    	this.list=list;
    	this.context=context;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// A null view means there is no row to recycle. The row is inflated and its two child
		// views are cached in the tag, so later calls skip findViewById.
		if (view == null) {
			holder = new ViewHolder();  
			view = inflater.inflate(R.layout.big_ad_item_ppt, null);
			holder.tv=(TextView) view.findViewById(R.id.nssText);
			holder.bg=(ImageView)view.findViewById(R.id.bg);
			view.setTag(holder);  
		} else { 
			holder = (ViewHolder) view.getTag();
		}
		PinPaiTuan ppt=list.get(position);
		App.bitmapUtils.display(holder.bg, ppt.getImg());
		holder.tv.setText(ppt.getTitle());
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
		// This returns the boxed position, not the PinPaiTuan; callers that need the record read
		// list.get(position).
		return i;
	}   
	
	static class ViewHolder { 
		ImageView bg;
		TextView tv;
	}

}
