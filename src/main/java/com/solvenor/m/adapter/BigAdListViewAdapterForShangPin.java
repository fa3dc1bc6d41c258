/*
 * Binds a list of TopicLists items to big_ad_item rows, showing the title and abstract joined by a
 * space, along with an image. The image is loaded only when the URL differs from the one already
 * on the view. Tapping the image opens GongluexiangqingActivity for type "2" and TopicItemActivity
 * for any other type, passing the item's id in both cases. Rows are recycled through a ViewHolder
 * stored as the row's tag.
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
import com.solvenor.m.GongluexiangqingActivity;
import com.solvenor.m.R;
import com.solvenor.m.TopicItemActivity;
import com.solvenor.m.copy.persist.TopicLists;

import java.util.List;

public class BigAdListViewAdapterForShangPin extends BaseAdapter {
    private LayoutInflater inflater;  
    public List<TopicLists> list;
    public Context context;
    public BigAdListViewAdapterForShangPin(Context context,List<TopicLists> list) {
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
			view = inflater.inflate(R.layout.big_ad_item, null);
			holder.rl=(RelativeLayout) view.findViewById(R.id.allad);
			holder.iv=(ImageView) view.findViewById(R.id.aixin);
			holder.tv=(TextView) view.findViewById(R.id.nssText);
			holder.bg=(ImageView)view.findViewById(R.id.bg);
			view.setTag(holder);  
   
		} else { 
			holder = (ViewHolder) view.getTag();
		}
		final TopicLists topic=list.get(position);
		holder.tv.setText(topic.getTitle()+" "+topic.getAbst());
		// The bg view's own tag holds the URL it last loaded, separate from the row tag that holds
		// the holder. When a recycled row already shows this URL, for example after scrolling
		// back, the reload is skipped.
		if(!(holder.bg.getTag()!=null&&holder.bg.getTag().toString().equals(topic.getImg()))){
			App.bitmapUtils.display(holder.bg, topic.getImg());
			holder.bg.setTag(topic.getImg());
		}
		// Only the exact string "2" takes this branch; every other type value goes to
		// TopicItemActivity.
		if(topic.getType().equals("2")){
			// The listener captures the final topic, so the id sent is that of the row bound here.
			// The listener is replaced on each bind.
			holder.bg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,GongluexiangqingActivity.class);
					intent.putExtra("id", topic.getId());
					context.startActivity(intent);
					
				}
			});
			
		}else{
			holder.bg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,TopicItemActivity.class);
					intent.putExtra("id", topic.getId());
					context.startActivity(intent);
					
				}
			});
			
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
		return i;
	}   
	
	static class ViewHolder { 
		ImageView iv,bg;
		TextView tv;
		RelativeLayout rl;
	}

}
