/*
 * Shows the Double 11 sub-venue list: a grid of eight banner images and three fixed image buttons.
 * Each item opens TopicItemActivity2 with an id string and a title. The grid relies on three
 * parallel arrays that share one position: resIds gives the picture, brandIds the id and titles
 * the title. xUtils injection in onCreate fills the views and wires the OnClick methods.
 */
package com.solvenor.m;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.copy.persist.CategoryList;
import com.solvenor.m.view.MyGridView;

/**
 * ——双11分会场列表
 */
@ContentView(R.layout.item_category11)
public class Category11Activity extends Activity {

	private CategoryList categoryList;
	@ViewInject(R.id.gridView)
	private MyGridView gridView;
	@ViewInject(R.id.sv)
	private ScrollView sv;
	@ViewInject(R.id.ivPic)
	private ImageView ivPic;
	@ViewInject(R.id.iv1)
	private ImageView iv1;
	@ViewInject(R.id.iv2)
	private ImageView iv2;
	@ViewInject(R.id.iv3)
	private ImageView iv3;

	/**
	 * The three arrays must keep the same length and order, because getCount uses resIds.length
	 * and a click indexes the other two. Position 3 shows the jvjia picture and sends id "13";
	 * position 4 sends "12", so ids follow position, not numeric order.
	 */
	private String[] titles = new String[] {"女装分会场分会场", "男装分会场", "母婴分会场", "居家分会场",  "鞋包分会场", "零食分会场", "家电分会场", "大牌驾到分会场"};
	private int[] resIds = new int[] { R.drawable.fhc_nvzhuan, R.drawable.fhc_nanzhuan, R.drawable.fhc_muying,
			R.drawable.fhc_jvjia, R.drawable.fhc_xiebao,R.drawable.fhc_linshi,R.drawable.fhc_jiandian,R.drawable.fhc_dapai};
	private String[] brandIds = new String[] {"9", "10", "11", "13", "12", "15","14","18" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		// The grid draws only images; titles only go out as the next screen's "title" extra.
		gridView.setAdapter(new CateItemAdapter(this)); 
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//前往品牌分会场
				Intent intent = new Intent(Category11Activity.this, TopicItemActivity2.class);
				intent.putExtra("id", brandIds[position]);
				intent.putExtra("title", titles[position]);
				startActivity(intent);
			}
		});
	}
	
	// ——分会场列表Adapter
		private class CateItemAdapter extends BaseAdapter {
			private LayoutInflater inflater;
			public Context context;

			public CateItemAdapter(Context context) {
				this.inflater = LayoutInflater.from(context);
				this.context = context;
			}

			@Override
			public View getView(int position, View view, ViewGroup viewGroup) {
				// Builds a new ImageView on each call instead of reusing the recycled view. FIT_XY
				// with adjusted bounds stretches each banner to the cell.
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setAdjustViewBounds(true);
				iv.setImageResource(resIds[position]);
				return iv;
			}

			@Override
			public int getCount() {
				return resIds.length;
			}

			@Override
			public long getItemId(int i) {
				return i;

			}

			@Override
			public Object getItem(int i) {
				// Returns the boxed position; no data object stands behind each cell.
				return i;
			}

			class ViewHolder {
				ImageView goodimg;

			}

		}
	/**
	 * Taps on the top picture are consumed with no action.
	 */
	@OnClick(R.id.ivPic)
	void clickPic(View v) {
	}
	
	@OnClick(R.id.iv1)
	void click1(View v) {
		//前往9.9分会场
		Intent intent = new Intent(this, TopicItemActivity2.class);
		// These three buttons use the fixed ids 17, 19 and 16, none of which is in brandIds.
		intent.putExtra("id", "17");
		intent.putExtra("title", "9.9分会场");
		startActivity(intent);
	}
	@OnClick(R.id.iv2)
	void click2(View v) {
		//前往爆款分会场
		Intent intent = new Intent(this, TopicItemActivity2.class);
		intent.putExtra("id", "19");
		intent.putExtra("title", "爆款分会场");
		startActivity(intent);
	}
	@OnClick(R.id.iv3)
	void click3(View v) {
		//前往其他分会场
		Intent intent = new Intent(this, TopicItemActivity2.class);
		intent.putExtra("id", "16");
		intent.putExtra("title", "其他分会场");
		startActivity(intent);
	}
	
}
