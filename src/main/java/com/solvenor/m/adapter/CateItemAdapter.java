/*
 * Fills a grid or list with one cell per CateItem: the image URL goes to App.bitmapUtils.display
 * and the name goes to the text view. Recycled cells are refilled through the cached ViewHolder
 * instead of being inflated again.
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
import com.solvenor.m.copy.persist.CateItem;

import java.util.List;

/**
 * 分类格子：图片和分类名。点击由页面的 OnItemClick 处理。
 */
public class CateItemAdapter extends BaseAdapter {
	public Context context;
	public List<CateItem> list;
	private LayoutInflater inflater;

	public CateItemAdapter(Context context, List<CateItem> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// When no recycled view is supplied, the cell is inflated and its image and name views are
		// stored in the tag. Every later reuse then reads them back with getTag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.itemlayout, null);
			holder.img = (ImageView) view.findViewById(R.id.itemImage);
			holder.name = (TextView) view.findViewById(R.id.name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		CateItem cate = list.get(position);
		App.bitmapUtils.display(holder.img, cate.getImg());
		holder.name.setText(cate.getName());
		return view;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Like getItemId, this returns the position itself rather than the CateItem at that
		// position.
		return position;
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
	}
}
