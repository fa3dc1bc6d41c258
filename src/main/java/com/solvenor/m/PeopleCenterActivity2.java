/*
 * Shows the signed-in user's profile summary and routes taps on its rows to other screens. Each
 * resume fills the name, score and round avatar from the User singleton, then posts the token to
 * the user endpoint. The reply is merged back into the singleton and saved through
 * SharePrefesUtil. Any tap that needs login while the singleton has no token opens login with
 * REQ_SET_HEAD_IMG instead. Any OK result for that code reloads the avatar. The singleton is also
 * kept across state saves under the "user" key.
 */
package com.solvenor.m;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.common.HomeBaseActivity;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.ImageUtil;
import com.solvenor.m.util.JsonUtil;
import com.solvenor.m.util.RequestCallback;
import com.solvenor.m.util.SharePrefesUtil;
import com.solvenor.m.util.URI;

import java.io.IOException;

/**
 * xUtils applies this layout when ViewUtils.inject runs in onCreate, not through a setContentView
 * call.
 */
@ContentView(R.layout.peoplecenter_fragment)
public class PeopleCenterActivity2 extends HomeBaseActivity implements View.OnClickListener{
	@ViewInject(R.id.qufukuangbtn)
	Button qufukuangbtn;
	@ViewInject(R.id.daifahuobtn)
	Button daifahuobtn;
	@ViewInject(R.id.daishouhuobtn)
	Button daishouhuobtn;
	@ViewInject(R.id.tuihuodingdanbtn)
	Button tuihuodingdanbtn;
	
	@ViewInject(R.id.username)
	TextView username;	
	@ViewInject(R.id.jifen)
	TextView jifen;
	@ViewInject(R.id.touxiang)
	ImageView touxiang;
	@ViewInject(R.id.tvScore)
	TextView tvScore;
	
	/**
	 * Every startActivityForResult in this class uses this code, so onActivityResult cannot tell
	 * login from the profile screen.
	 */
	private final int REQ_SET_HEAD_IMG = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the layout, the @ViewInject fields and the @OnClick methods. It must run before
		// any field below is touched, or they are still null.
		ViewUtils.inject(this);
	
		// Index 1 is the top compound drawable. The layout must give each of the four buttons one,
		// or icon is null and onCreate throws.
		Drawable icon = qufukuangbtn.getCompoundDrawables()[1];
		int w = icon.getIntrinsicWidth();
		int h = icon.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// setCompoundDrawables keeps the bounds it is given, so the icon is shown at half size.
		// For example, a 96x96 icon is drawn in a 48x48 box.
		icon.setBounds(0, 0, w / 2, h / 2);
		icon.draw(canvas);
		qufukuangbtn.setCompoundDrawables(null, icon, null, null);

		// The same half-size steps, repeated for each of the other three buttons.
		icon = daifahuobtn.getCompoundDrawables()[1];
		w = icon.getIntrinsicWidth();
		h = icon.getIntrinsicHeight();
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		icon.setBounds(0, 0, w / 2, h / 2);
		icon.draw(canvas);
		daifahuobtn.setCompoundDrawables(null, icon, null, null);

		icon = daishouhuobtn.getCompoundDrawables()[1];
		w = icon.getIntrinsicWidth();
		h = icon.getIntrinsicHeight();
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		icon.setBounds(0, 0, w / 2, h / 2);
		icon.draw(canvas);
		daishouhuobtn.setCompoundDrawables(null, icon, null, null);

		icon = tuihuodingdanbtn.getCompoundDrawables()[1];
		w = icon.getIntrinsicWidth();
		h = icon.getIntrinsicHeight();
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		icon.setBounds(0, 0, w / 2, h / 2);
		icon.draw(canvas);
		tuihuodingdanbtn.setCompoundDrawables(null, icon, null, null);
		
	}
	
	/**
	 * Posts the stored token to USER_GET. On success it merges the returned name, score,
	 * system-message value and image URL into the singleton, updates the two text views and saves
	 * the singleton.
	 */
	private void query(Handler handler){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", User.getInstence().getToken());
		HttpUtil.post(URI.USER_GET, params, new RequestCallback() {
			
			@Override
			protected void onSuccessed(String data) {
				// The reply arrives later, so the token is checked again. The reply is ignored if
				// the singleton holds no token by then.
				if(User.getInstence().getToken() != null){
					User u = JsonUtil.formateJson(data, User.class);
					if(u != null){
						String oldImg = null;
						// Both image URLs must be non-null here. Everything from the first "?" is
						// cut off, e.g. "a/b.jpg?t=5" becomes "a/b.jpg".
						int end = User.getInstence().getImg().indexOf("?");
						if(end == -1){
							oldImg = User.getInstence().getImg();
						}else
							oldImg = User.getInstence().getImg().substring(0, end);
						
						int newEnd = u.getImg().indexOf("?");
						String newImg = newEnd == -1 ? u.getImg() : u.getImg().substring(0, newEnd);
						// Only a change of path reloads the avatar. "x.jpg?t=1" against
						// "x.jpg?t=2" keeps both the stored URL and the shown image.
						if(!oldImg.equals(newImg)){
							User.getInstence().setImg(u.getImg());
							new BitmapUtils(PeopleCenterActivity2.this).display(touxiang, u.getImg(),bmpCallback);
						}
						User.getInstence().setUsername(u.getUsername());
						User.getInstence().setScore(u.getScore());
						User.getInstence().setMsg_sys(u.getMsg_sys());

						username.setText(u.getUsername());
						jifen.setText("团促积分："+u.getScore());
						try {
							// A failed save is only logged. The singleton and views keep their new
							// values either way.
							SharePrefesUtil.saveObject(SharePrefesUtil.serialize(User.getInstence()),PeopleCenterActivity2.this);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
		});		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The singleton goes into the bundle so that onRestoreInstanceState can put it back when
		// the activity is recreated.
		outState.putSerializable("user", User.getInstence());
		super.onSaveInstanceState(outState);		
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restore runs before onResume, so onResume reads this restored user. It replaces whatever
		// singleton was there.
		User.setUser((User)savedInstanceState.getSerializable("user"));
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The login and profile launches below both use REQ_SET_HEAD_IMG. Either of them returning
		// RESULT_OK reloads the avatar from the singleton.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQ_SET_HEAD_IMG:			
				new BitmapUtils(PeopleCenterActivity2.this).display(touxiang, User.getInstence().getImg(),bmpCallback);
				break;
			default:
				break;
			}		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onResume() {
		// Cached values are shown first, then query refreshes them from the server. The avatar is
		// loaded from the stored URL on every resume.
		if(User.getInstence().getToken() != null){//已经登录且有token
			jifen.setVisibility(View.VISIBLE);
			tvScore.setVisibility(View.VISIBLE);
			new BitmapUtils(this).display(touxiang, User.getInstence().getImg(),bmpCallback);					
			username.setText(User.getInstence().getUsername());
			jifen.setText("团促积分："+User.getInstence().getScore());
			query(new HandlerU());
		}else{//未登录
			username.setText("您还未登录");
			jifen.setVisibility(View.GONE);
			tvScore.setVisibility(View.GONE);
			// With no login, a 100dp opaque white square cut into a circle stands in for the
			// avatar.
			touxiang.setImageBitmap(ImageUtil.createCircleImage(creatBitmap()));
		}
		
		
		super.onResume();
	}
	

	/**
	 * Each loaded avatar is cropped into a circle before it is set on the view. The failure
	 * callback does nothing.
	 */
	private BitmapLoadCallBack<ImageView> bmpCallback = new BitmapLoadCallBack<ImageView>() {

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {

			container.setImageBitmap(ImageUtil.createCircleImage(bitmap));

		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

		}

	};
	
	/**
	 * Draws the drawable at its intrinsic size. A fully opaque drawable gets RGB_565, which has no
	 * alpha and half the bytes per pixel; any other gets ARGB_8888.
	 */
	private Bitmap drawableToBitamp(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap
				.createBitmap(w, h,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Builds a square bitmap 100dp on each side and fills it with opaque white, since alpha, red,
	 * green and blue are all 0xff.
	 */
	private Bitmap creatBitmap(){
		int width = CommonUtils.dp2px(this, 100);
		
		Bitmap bitmap =  Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_4444);
		Canvas canvas =new Canvas(bitmap);
		canvas.drawARGB(0xff, 0xff, 0xff, 0xff);
		
		return bitmap;
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * Not logged in: login is started with REQ_SET_HEAD_IMG, so a successful login also reloads
	 * the avatar in onActivityResult.
	 */
	@OnClick(R.id.yijianfankui_liner)
	void feedbackClick(View v){
		if(User.getInstence().getToken() == null){
			Toast.makeText(this, "您还未登录", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this,LoginActivity.class);
			startActivityForResult(intent, REQ_SET_HEAD_IMG);
		}else{
			// Feedback opens with plain startActivity, so its return triggers no avatar reload.
			Intent intent = new Intent(this,YiJianFanKuiActivity.class);
			startActivity(intent);
		}
		
	}
	@OnClick(R.id.messagetop)
	void profileClick(View v){
		if(User.getInstence().getToken() == null){
			Toast.makeText(this, "您还未登录", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this,LoginActivity.class);
			startActivityForResult(intent, REQ_SET_HEAD_IMG);
		}else{
			Intent intent = new Intent(this,PeopleInfoActivity.class);
			// REQ_SET_HEAD_IMG makes a return from the profile screen reload the avatar.
			startActivityForResult(intent, REQ_SET_HEAD_IMG);
		}
		
	}
	@OnClick(R.id.bzzxLiner)
	void helpClick(View v){
			// This handler opens help without checking for login.
			Intent intent = new Intent(this,GoodsDetailActivity.class);
			intent.putExtra("url", "http://www.groupbuy.example/app/helps");
			intent.putExtra("title", "帮助中心");
			startActivity(intent);	
	}
	@OnClick(R.id.tbddline)
	void taobaoOrdersClick(View v){
		if(User.getInstence().getToken() == null){
			Toast.makeText(this, "您还未登录", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this,LoginActivity.class);
			startActivityForResult(intent, REQ_SET_HEAD_IMG);
		}else{
			// The order page opens in GoodsDetailActivity, which gets the page through the "url"
			// and "title" extras.
			Intent intent = new Intent(this,GoodsDetailActivity.class);
			intent.putExtra("url", "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/olist.htm?sta=4");
			intent.putExtra("title", "淘宝订单");
			startActivity(intent);
		}
	}
	@OnClick(R.id.tawlline)
	void taobaoLogisticsClick(View v){
		if(User.getInstence().getToken() == null){
			Toast.makeText(this, "您还未登录", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this,LoginActivity.class);
			startActivityForResult(intent, REQ_SET_HEAD_IMG);
		}else{
			Intent intent = new Intent(this,GoodsDetailActivity.class);
			intent.putExtra("url", "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/mtb.htm");
			intent.putExtra("title", "淘宝物流");
			startActivity(intent);
		}
	}
	@OnClick(R.id.llGift)
	void giftClick(View v){
		if(User.getInstence().getToken() == null){
			Toast.makeText(this, "您还未登录", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this,LoginActivity.class);
			startActivityForResult(intent, REQ_SET_HEAD_IMG);
		}else{
			Intent intent = new Intent(this,GiftActivity.class);
			intent.putExtra("url", "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/mtb.htm");
			intent.putExtra("title", "淘宝物流");
			startActivity(intent);
		}

	}
	/**
	 * This screen has nothing to scroll, so this hook does nothing.
	 */
	@Override
	public void scrollToTop() {
		
	}

	/**
	 * Handles only bzzxLiner. On this path, help requires login, unlike helpClick.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bzzxLiner:
			if(User.getInstence().getToken() == null){
				Toast.makeText(this, "您还未登录", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(this,LoginActivity.class);
				startActivityForResult(intent, REQ_SET_HEAD_IMG);
			}else{
					Intent intent = new Intent(this,GoodsDetailActivity.class);
					intent.putExtra("url", "http://www.groupbuy.example/app/helps");
					intent.putExtra("title", "帮助中心");
					startActivity(intent);	
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * handleMessage expects msg.obj to hold the user JSON as a String and repeats the same merge
	 * as query's callback. The lint warning is suppressed because this inner class keeps a
	 * reference to the activity.
	 */
	@SuppressLint("HandlerLeak")
	public class HandlerU extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			if(User.getInstence().getToken() != null){
				String responseInfo = (String)msg.obj;
				
				User u = JsonUtil.formateJson(responseInfo, User.class);
				if(u != null){
					String oldImg = null;
					// As in query, the stored and new URLs are compared with their query strings
					// removed.
					int end = User.getInstence().getImg().indexOf("?");
					if(end == -1){
						oldImg = User.getInstence().getImg();
					}else
					oldImg = User.getInstence().getImg().substring(0, end);
					
					int newEnd = u.getImg().indexOf("?");
					String newImg = newEnd == -1 ? u.getImg() : u.getImg().substring(0, newEnd);
					if(!(oldImg .equals(newImg))){
						User.getInstence().setImg(u.getImg());
						new BitmapUtils(PeopleCenterActivity2.this).display(touxiang, u.getImg(),bmpCallback);
					}
					User.getInstence().setUsername(u.getUsername());
					User.getInstence().setScore(u.getScore());
					User.getInstence().setMsg_sys(u.getMsg_sys());
					username.setText(u.getUsername());
					jifen.setText("团促积分："+u.getScore());
					try {
						SharePrefesUtil.saveObject(SharePrefesUtil.serialize(User.getInstence()),PeopleCenterActivity2.this);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	
	}
}
