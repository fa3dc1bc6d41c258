/*
 * Binds a list of TopicGet items to big_ad_item rows, showing each item's image through
 * App.bitmapUtils and its title. Tapping the image opens NvShenShuoActivity with no extras, so
 * every row leads to the same screen. Views are recycled through a ViewHolder stored as the row's
 * tag.
 */
package com.solvenor.m.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvenor.m.App;
import com.solvenor.m.NvShenShuoActivity;
import com.solvenor.m.R;
import com.solvenor.m.copy.persist.TopicGet;

import java.util.List;

public class BigAdListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;  
    public List<TopicGet> list;
    public Context context;
    public BigAdListViewAdapter(Context context,List<TopicGet> list) {
    	this.inflater = LayoutInflater.from(context);
    	this.list=list;
    	this.context=context;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		//主要实现布局文件和此类的数据binding过程 
		ViewHolder holder = null;
		
		// The findViewById lookups run only when a row is first inflated; a recycled row gets its
		// holder back from the tag.
		if (view == null) {
			holder = new ViewHolder();  
			view = inflater.inflate(R.layout.big_ad_item, null);
			holder.rl=(RelativeLayout) view.findViewById(R.id.allad);
			holder.iv=(ImageView) view.findViewById(R.id.aixin);
			holder.tv=(TextView) view.findViewById(R.id.nssText);
			holder.bg=(ImageView)view.findViewById(R.id.bg);
			view.setTag(holder);  
   
		} else { 
			holder = (ViewHolder) view.getTag();
		}
		final TopicGet ad=list.get(position);
		App.bitmapUtils.display(holder.bg,ad.getImg());
		holder.tv.setText(ad.getTitle());
		// A new listener is set on every bind, replacing the one left on a recycled row.
		holder.bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent=new Intent(context,NvShenShuoActivity.class);
				 context.startActivity(intent);				
			}
		});
		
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
		// Returns the boxed position, not the TopicGet at that position.
		return i;
	}   
	
	static class ViewHolder { 
		ImageView iv,bg;
		TextView tv;
		RelativeLayout rl;
	}

}
