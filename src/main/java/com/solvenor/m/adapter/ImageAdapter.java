/*
 * Lists image URLs with one ImageView row per string, and treats a null list as having no rows.
 */
package com.solvenor.m.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvenor.m.App;
import com.solvenor.m.R;

import java.util.List;

/**
 * 攻略条目里的图片列表：每行一张图。
 */
public class ImageAdapter extends BaseAdapter {
	public Context context;
	public List<String> list;
	private LayoutInflater inflater;

	public ImageAdapter(Context context, List<String> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ImageView iv;
		// The tag holds the ImageView itself rather than a holder, because each row has only one
		// view to cache.
		if (view == null) {
			view = inflater.inflate(R.layout.glxq_img_item, null);
			iv = (ImageView) view.findViewById(R.id.iv);
			view.setTag(iv);
		} else {
			iv = (ImageView) view.getTag();
		}
		App.bitmapUtils.display(iv, list.get(position));
		return view;
	}

	@Override
	public int getCount() {
		// 没有图片时为 null。
		return list == null ? 0 : list.size();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public Object getItem(int i) {
		// Returns the URL string at that position.
		return list.get(i);
	}
}
