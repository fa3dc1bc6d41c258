/*
 * Shows one row per TopicItem in the gongluexiangqing_item layout: a numbered title, an abstract,
 * price text, a nested ListView of that topic's images and a button that opens
 * GoodsDetailActivity. Rows are reused through a ViewHolder stored in each row's tag. Every bind
 * resets the nested adapter and the button listener for the row's current item, so no state from
 * an earlier item carries over.
 */
package com.solvenor.m.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvenor.m.GoodsDetailActivity;
import com.solvenor.m.R;
import com.solvenor.m.copy.persist.TopicItem;

import java.util.List;

public class GongLueXiangqinAdapter extends BaseAdapter {
	public Context context;
	public List<TopicItem> list;
	private LayoutInflater inflater;

	public GongLueXiangqinAdapter(Context context, List<TopicItem> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gongluexiangqing_item, null);
			holder.bigtitle = (TextView)convertView.findViewById(R.id.bigtitle);
			holder.smalltitle = (TextView)convertView.findViewById(R.id.smalltitle);
			holder.price = (TextView)convertView.findViewById(R.id.price);
			holder.ckxqbtn = (Button)convertView.findViewById(R.id.ckxqbtn);
			holder.imglist = (ListView)convertView.findViewById(R.id.imglist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TopicItem ad = list.get(position);
		// A fresh ImageAdapter is set on each bind, so a recycled row drops the previous topic's
		// images.
		holder.imglist.setAdapter(new ImageAdapter(context, ad.getTopic_news_img()));
		// Numbering counts from one: position 0 with title "A" shows "1.A".
		holder.bigtitle.setText((position+1)+"."+ad.getTitle());
		holder.smalltitle.setText(ad.getAbst());
		holder.price.setText(ad.getPrices());
		holder.ckxqbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("url", ad.getUrl());
				intent.putExtra("img", ad.getImg());
				// For example, prices "19" and title "A" give "仅售19元\nA".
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
	public long getItemId(int i) {
		return i;
	}

	@Override
	public Object getItem(int i) {
		// Returns the boxed position, not the TopicItem at that position.
		return i;
	}

	/**
	 * Builds an ImageView that fills its parent's width, takes the height its content needs and
	 * crops around the center, with adjustViewBounds keeping the bitmap's aspect ratio. Its params
	 * are LinearLayout ones, so it suits a LinearLayout parent.
	 */
	ImageView createImage() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setAdjustViewBounds(true);
		iv.setLayoutParams(lp);
		return iv;
	}

	static class ViewHolder {
		TextView bigtitle;// title
		TextView smalltitle;// 摘要
		TextView price;// 价格
		Button ckxqbtn;// 查看详情
		ListView imglist;// 图片列表
	}
}
