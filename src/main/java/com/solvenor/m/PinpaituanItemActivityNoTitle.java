/*
 * Loads and shows one brand's detail page, like the titled variant but without a title view.
 * onCreate works out a grid cell height, injects the views, reads brand_id from the Intent and
 * calls load. load posts the id, and its success callback fills the background image, the abstract
 * text and a PinPaiGridviewAdapter grid, leaving the title untouched. When the "goHome" extra is
 * true, back and close open HomeActivity before finishing. A heart icon switches between two
 * images on each tap.
 */
package com.solvenor.m;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.adapter.PinPaiGridviewAdapter;
import com.solvenor.m.common.BaseActivity;
import com.solvenor.m.copy.persist.ItemBrandList;
import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.JsonUtil;
import com.solvenor.m.util.RequestCallback;
import com.solvenor.m.util.URI;

/**
 * The layout named here has no title view, so no title field is injected and none is set.
 */
@ContentView(R.layout.pinpaituan_item_activity_no_title)
public class PinpaituanItemActivityNoTitle extends BaseActivity {
	
	@ViewInject(R.id.pinpaituanimg)
	ImageView pinpaituanimg;
	@ViewInject(R.id.pinpaituantxt)
	TextView pinpaituantxt;
	@ViewInject(R.id.pptbiggv)
	GridView pptbiggv;
	
	@ViewInject(R.id.pptbg)
	ImageView bg;
	@ViewInject(R.id.pptnssText)
	TextView nssText;
	@ViewInject(R.id.pptaixin)
	ImageView pptaixin;
	@ViewInject(R.id.sv)
	ScrollView sv;
	@ViewInject(R.id.llPost)
	LinearLayout llPost;
	
	/**
	 * Counts heart taps, and its parity decides which image is shown.
	 */
	int aixin_flag = 0;
	ItemBrandList itemBrandList;
	
	private String brand_id="";
	private int offset;
	private int imgHeight;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		offset = CommonUtils.dp2px(this, 10.0F);
		// Fits two columns with three gaps of offset. For example, a 720-pixel screen with an
		// offset of 20 gives (720 - 60) / 2 = 330.
		imgHeight = (CommonUtils.getScreenWidth(this) - 3 * offset) / 2;
		
		// Fills every ViewInject field and binds the OnClick methods, so it must run before load
		// or any click can touch those fields.
		ViewUtils.inject(this);
		
		// The starting Intent must carry extras holding "brand_id". getExtras() returns null when
		// the Intent has no extras, and this line would then throw.
		brand_id = getIntent().getExtras().getString("brand_id");
		
		load();
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Wraps brand_id in a JSON object sent as form field "data", then builds the page from the
	 * parsed ItemBrandList in the callback.
	 */
	private void load(){
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		json.put("brand_id", brand_id);
		params.addBodyParameter("data", json.toString());
		
		HttpUtil.post(URI.ITEM_BRAND_GET, params, new RequestCallback(this, null, true) {
			
			@Override
			protected void onSuccessed(String data) {
				itemBrandList = JsonUtil.formateJson(data, ItemBrandList.class);
				
				// A null parse result leaves llPost and the grid as they are.
				if (itemBrandList == null) {
					return;
				} else {
					llPost.setVisibility(View.VISIBLE);
					llPost.setPadding(0, 0, 0, 0);
					App.bitmapUtils.display(bg, itemBrandList.getImg());
					nssText.setText(itemBrandList.getAbst());
					PinPaiGridviewAdapter gdp = new PinPaiGridviewAdapter(
							PinpaituanItemActivityNoTitle.this, itemBrandList.getItem(), imgHeight);
					pptbiggv.setAdapter(gdp);
					// Scrolls back to the top after the grid is filled, so the page opens at its
					// header.
					sv.smoothScrollTo(0, 0);
				}
			}
		});
	}
	
	
	@Override
	public void onBackPressed() {
		// When goHome is true, HomeActivity is started and this activity is finished; otherwise
		// the default back behavior applies.
		if(getIntent().getBooleanExtra("goHome", false)){
			startActivity(new Intent(PinpaituanItemActivityNoTitle.this,HomeActivity.class));
			this.finish();
		}else{
			super.onBackPressed();
		}
	
	}

	/**
	 * Repeats the success-callback UI fill for a Message and casts msg.obj to String, so any other
	 * object type throws ClassCastException.
	 */
	private class ItemBrandGetHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String responseInfo = (String) msg.obj;
			itemBrandList = JsonUtil.formateJson(responseInfo, ItemBrandList.class);
			if (itemBrandList == null) {
				return;
			} else {
				llPost.setVisibility(View.VISIBLE);
				llPost.setPadding(0, 0, 0, 0);
				App.bitmapUtils.display(bg, itemBrandList.getImg());
				nssText.setText(itemBrandList.getAbst());
				PinPaiGridviewAdapter gdp = new PinPaiGridviewAdapter(
						PinpaituanItemActivityNoTitle.this, itemBrandList.getItem(), imgHeight);
				pptbiggv.setAdapter(gdp);
				sv.smoothScrollTo(0, 0);
			}
		}
	}


	@OnClick(R.id.close)
	public void close(View view){
		// Both paths finish this activity; goHome only adds the start of HomeActivity first.
		if(getIntent().getBooleanExtra("goHome", false)){
			startActivity(new Intent(PinpaituanItemActivityNoTitle.this,HomeActivity.class));
			this.finish();
		}else{
			finish();
		}
	}
	
	@OnClick(R.id.pptaixin)
	public void click(View v){
		// Even counts show aixin_sel and odd counts show aixin, so the image flips on each tap.
		if(aixin_flag%2==0){
			pptaixin.setImageResource(R.drawable.aixin_sel);
			
		}else{
			pptaixin.setImageResource(R.drawable.aixin);
		}
		aixin_flag++;
	}
}
