/*
 * Builds a home screen: a pull-to-refresh list whose header carries a slideshow, fixed ad tiles
 * and either a flash-sale strip or a brand strip, and whose rows each show two hot items. onCreate
 * sizes and wires the header, then init() posts to URI.INDEX_GET and, on success, fills every
 * header section and replaces hots_list with the first hot items. Pulling from the end calls
 * reload(), which asks URI.ITEM_LISTS for page pageNum and appends to the same hots_list that
 * MyAdapter and itemClick read by index. initHeadView must run before init, because init's
 * callback writes to the header views it looks up, and setzZC relies on llZC having been set by
 * initZC.
 */
package com.solvenor.m;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.solvenor.m.adapter.MyLinearLayoutForListAdapter;
import com.solvenor.m.common.HomeBaseActivity;
import com.solvenor.m.copy.persist.AdList;
import com.solvenor.m.copy.persist.HotsItemList;
import com.solvenor.m.copy.persist.IndexGet;
import com.solvenor.m.copy.persist.ItemBrandList;
import com.solvenor.m.copy.persist.ItemMiaosha;
import com.solvenor.m.copy.persist.ItemMiaosha2;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.ImageUtil;
import com.solvenor.m.util.RequestCallback;
import com.solvenor.m.util.URI;
import com.solvenor.m.view.SlideShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainPageActivity4 extends HomeBaseActivity implements OnClickListener {
	private PullToRefreshListView rlv;
	private Handler handler = new Handler();
	/**
	 * width is the tile size for the brand and flash-sale strips and offset is a 10dp gap that
	 * also serves as the swipe threshold for ivTop; at 1080px wide and 30px offset, width = (1080
	 * - 60) / 3 = 340.
	 */
	private int width, offset;
	private LinearLayout llPPG;
	private LinearLayout llBrands, llZcms;
	private SlideShowView mSlideShowView;
	private TextView preTv;
	private MyLinearLayoutForListAdapter listAdapter;
	private ImageView nzzcbtn, mzzcbtn, myzcbtn, mrygbtn, lyhgbtn, mrsxbtn, bkbtn;
	private ImageView jrmsbtn;
	private LinearLayout llZC;
	private IndexGet ig;
	/**
	 * Index of the flash-sale time slot the user last tapped; initZC's label listener sets it.
	 */
	private int mIndex;
	private ImageView ivTop;
	/**
	 * Slot whose label is highlighted; the delayed scroll in initZC reads it to bring that label
	 * into view.
	 */
	int selectedIndex = 0;
	/**
	 * Height of each hot-item image: two columns with three gaps, so 1080px wide with a 30px
	 * offset gives (1080 - 90) / 2 = 495.
	 */
	private int imgHeight;
	private int screenWidth;
	private MyAdapter hotsAdapter;
	/**
	 * Page that reload() requests next; init() resets it to 3, and each non-empty page moves it on
	 * by one.
	 */
	private int pageNum;
	Map<String, List<AdList>> map11 = new HashMap<String, List<AdList>>();
	private int width2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page_activity4);
		screenWidth = CommonUtils.getScreenWidth(this);
		offset = CommonUtils.dp2px(this, 10);
		// Image height for the two-column rows, worked through at the imgHeight field above.
		imgHeight = (CommonUtils.getScreenWidth(this) - offset * 3) / 2;
		width = (CommonUtils.getScreenWidth(this) - offset * 2) / 3;
		width2 = (CommonUtils.getScreenWidth(this) - offset * 3 / 2) / 2;
		rlv = (PullToRefreshListView) findViewById(R.id.gv);
		ivTop = (ImageView) findViewById(R.id.ivTop);
		ivTop.setOnClickListener(this);
		View headView = View.inflate(this, R.layout.main_page_head, null);
		// The header views are looked up here before init() runs, because init's callback writes
		// straight into them.
		initHeadView(headView);
		// The header goes on before setAdapter below; on older Android versions ListView rejects
		// headers added after an adapter is set.
		rlv.getRefreshableView().addHeaderView(headView);
		// Pull-down reloads the whole page through init(). The pull-up callback is empty, so
		// loading more pages goes through onPullFromEnd instead.
		rlv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				init();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		rlv.setOnPullListener(new PullToRefreshBase.OnPullListener() {

			@Override
			public void onPullFromEnd() {
				reload();
			}
		});
		rlv.setPullToRefreshOverScrollEnabled(false);
		// Shows or hides the scroll-to-top button from the drag direction. y_down holds the
		// finger's starting y, and -1 means no gesture has started. Returning false lets the list
		// still scroll.
		rlv.getRefreshableView().setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Records where the drag began.
					y_down = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// If ACTION_DOWN never arrived here, the first move becomes the start point.
					if (y_down == -1)
						y_down = (int) event.getY();
					// Example with offset 30: starting at y 500, a move to 540 (diff 40) shows the
					// button and a move to 460 (diff -40) hides it.
					if (event.getY() - y_down > offset)
						ivTop.setVisibility(View.VISIBLE);
					if (event.getY() - y_down < -offset)
						ivTop.setVisibility(View.GONE);
					// Near the top of the list the button is always hidden, whatever the drag
					// direction.
					if(rlv.getRefreshableView().getFirstVisiblePosition()<4){
						ivTop.setVisibility(View.GONE);
					}
					break;
				case MotionEvent.ACTION_UP: {
					// Clears the start point so the next gesture measures from a fresh
					// ACTION_DOWN.
					y_down = -1;
					break;
				}
				}
				return false;
			}
		});
		hotsAdapter = new MyAdapter();
		rlv.setAdapter(hotsAdapter);
		rlv.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		// First load; later reloads come from pull-down.
		init();
	}

	private void query11() {
		HttpUtil.post(URI.INDEX_SHUANG11, new RequestParams(), new RequestCallback() {
			@Override
			protected void onSuccessed(String data) {
				JSONObject json = JSONObject.parseObject(data);
				String sub = json.getJSONObject("data").getString("first_list");
				List<AdList> list = JSONObject.parseArray(sub, AdList.class);
				for (int i = 0; i < list.size(); i++) {
					AdList ad = list.get(i);
					if (map11.get(ad.getStart_time()) == null) {
						List<AdList> adList = new ArrayList<AdList>();
						adList.add(ad);
						map11.put(ad.getStart_time(), adList);
					} else {
						map11.get(ad.getStart_time()).add(ad);
					}
				}
			}
		});
	}

	/**
	 * Decodes the drawable on each call and shows a copy with its top-left corner rounded by
	 * ImageUtil; the hot-item rows use it for the type badge.
	 */
	private void setIcon(ImageView v, int resid) {
		v.setImageBitmap(ImageUtil.createTopLeftRoundRect(this,
				BitmapFactory.decodeResource(getResources(), resid)));
	}

	/**
	 * Looks up the header views and sizes several of them from the screen width so their images
	 * keep fixed aspect ratios.
	 */
	private void initHeadView(View headView) {
		mSlideShowView = (SlideShowView) headView.findViewById(R.id.slideshowView);
		// Slideshow keeps a 280:735 ratio; a 1080px screen gives 1080 * 280 / 735 = 411px.
		mSlideShowView.setHeight(screenWidth * 280 / 735);
		llPPG = (LinearLayout) headView.findViewById(R.id.llPPG);
		llZcms = (LinearLayout) headView.findViewById(R.id.llZcms);
		LinearLayout nannvzhuang = (LinearLayout) headView.findViewById(R.id.nannvzhuang);
		LinearLayout muyhemiaos = (LinearLayout) headView.findViewById(R.id.muyhemiaos);
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) nannvzhuang.getLayoutParams();
		// 1080 * 240 / 479 / 2 = 270px with integer division. Both rows are given this same
		// LayoutParams object, so they share one height.
		lp1.height = screenWidth * 240 / 479 / 2;
		nannvzhuang.setLayoutParams(lp1);
		muyhemiaos.setLayoutParams(lp1);
		mrsxbtn = (ImageView) headView.findViewById(R.id.mrsxbtn);
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mrsxbtn.getLayoutParams();
		// The two side-by-side tiles take 375 and 588 parts of 963, filling the width together. At
		// 1080px this tile is 420px wide and 420 * 527 / 375 = 590px tall.
		lp2.width = screenWidth * 375 / 963;
		lp2.height = lp2.width * 527 / 375;
		mrsxbtn.setLayoutParams(lp2);

		LinearLayout llMrsx = (LinearLayout) headView.findViewById(R.id.llMrsx);
		LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) llMrsx.getLayoutParams();
		// The column holding mrsxbtn is given the tile's height so the two match.
		lp4.height = lp2.height;
		llMrsx.setLayoutParams(lp4);

		lyhgbtn = (ImageView) headView.findViewById(R.id.lyhgbtn);
		LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) lyhgbtn.getLayoutParams();
		// At 1080px this tile is 1080 * 588 / 963 = 659px wide and 659 * 238 / 588 = 266px tall.
		lp3.width = screenWidth * 588 / 963;
		lp3.height = lp3.width * 238 / 588;
		lyhgbtn.setLayoutParams(lp3);
		nzzcbtn = (ImageView) headView.findViewById(R.id.nzzcbtn);
		mzzcbtn = (ImageView) headView.findViewById(R.id.mzzcbtn);
		myzcbtn = (ImageView) headView.findViewById(R.id.myzcbtn);
		jrmsbtn = (ImageView) headView.findViewById(R.id.jrmsbtn);
		mrygbtn = (ImageView) headView.findViewById(R.id.mrygbtn);
		bkbtn = (ImageView) headView.findViewById(R.id.bkbtn);
		listAdapter = (MyLinearLayoutForListAdapter) headView.findViewById(R.id.mylinear_listview);
		llBrands = (LinearLayout) headView.findViewById(R.id.llBrands);

		// These two clicks go to the activity's onClick. If init later sets ad-driven listeners on
		// them, those replace this one.
		jrmsbtn.setOnClickListener(this);
		mrsxbtn.setOnClickListener(this);
	}

	/**
	 * Listener for the hot-item images: once a load completes, it swaps in a copy of the bitmap
	 * with its top corners rounded.
	 */
	ImageLoadingListener listener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			((ImageView) view).setImageBitmap(ImageUtil.createTopRoundRect(MainPageActivity4.this,
					loadedImage));
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}
	};

	/**
	 * Maps an ad's app_type to the screen it opens and the extras that screen reads. cate_id and
	 * keywords open the category grid; item_id and html open the goods detail screen; brand_id,
	 * topic_id and news_id each open their own screen. An unknown or null type returns null, so
	 * every caller checks for null before starting the intent.
	 */
	public Intent getIntent(AdList ad) {
		Intent intent = null;
		String type = ad.getApp_type();
		if ("cate_id".equals(type)) {
			intent = new Intent(this, MenuGridItemActivity.class);
			intent.putExtra("cateid", ad.getContent());
			intent.putExtra("title", ad.getName());
		} else if ("item_id".equals(type)) {
			intent = new Intent(this, GoodsDetailActivity.class);
			intent.putExtra("id", ad.getContent());
		} else if ("keywords".equals(type)) {
			intent = new Intent(this, MenuGridItemActivity.class);
			intent.putExtra("keywordsearch", ad.getContent());
			intent.putExtra("keyword", ad.getKey());
			intent.putExtra("title", ad.getName());
		} else if ("html".equals(type)) {
			intent = new Intent(this, GoodsDetailActivity.class);
			intent.putExtra("url", ad.getHtml());
			intent.putExtra("img", ad.getImg());
			intent.putExtra("content", ad.getContent());
		} else if ("brand_id".equals(type)) {
			intent = new Intent(this, PinpaituanItemActivity.class);
			intent.putExtra("brand_id", ad.getContent());
		} else if ("topic_id".equals(type)) {
			intent = new Intent(this, TopicItemActivity2.class);
			intent.putExtra("id", ad.getContent());
		} else if ("news_id".equals(type)) {
			intent = new Intent(this, GongluexiangqingActivity.class);
			intent.putExtra("id", ad.getContent());
		}
		return intent;
	}

	/**
	 * Fetches the whole index payload and rebuilds every header section and the first hot items
	 * from it; this runs on first start and on each pull-down.
	 */
	private void init() {
		RequestParams params = new RequestParams();
		HttpUtil.post(URI.INDEX_GET, params, new RequestCallback(this, rlv, true) {
			@Override
			protected void onSuccessed(String data) {
				JSONObject json = JSONObject.parseObject(data);
				// ig is replaced on each successful load; the later steps all read from this fresh
				// copy.
				ig = JSONObject.parseObject(json.getString("data"), IndexGet.class);

				List<String> imageUris = new ArrayList<String>();
				// After a refresh, the next pull from the end asks for page 3.
				pageNum = 3;
				// Image URLs are collected in ad_list order, so image i and the ad passed to
				// setAdlist at index i describe the same slide.
				for (int i = 0; i < ig.getAd_list().size(); i++) {
					imageUris.add(ig.getAd_list().get(i).getImg());
				}
				mSlideShowView.setImageUris(imageUris);
				mSlideShowView.setAdlist(ig.getAd_list());
				mSlideShowView.start();

				// A non-empty flash-sale list shows the time-slot strip and hides the brand
				// section; otherwise the strip is hidden and initBrands decides whether brands
				// show.
				if (ig.getMiaosha_list() != null && ig.getMiaosha_list().size() > 0) {
					llPPG.setVisibility(View.GONE);
					llBrands.setVisibility(View.GONE);
					llZcms.setVisibility(View.VISIBLE);
					initZC(ig.getMiaosha_list());
				} else {
					llZcms.setVisibility(View.GONE);
					initBrands(ig.getBrand_list());
				}
				// The first four entries of ad_list2 go to fixed tiles by position; any further
				// entries are ignored. If fewer arrive, the remaining tiles keep whatever image
				// and listener they had before. Each listener captures its own ad and name, and
				// reads the key from the view's tag when clicked.
				final List<AdList> ad2 = ig.getAd_list2();
				for (int i = 0; i < ad2.size(); i++) {

					final String name = ad2.get(i).getName();
					final AdList ad = ad2.get(i);
					switch (i) {
					case 0:
						App.bitmapUtils.display(nzzcbtn, ad2.get(i).getImg());
						nzzcbtn.setTag(ad2.get(i).getKey());
						nzzcbtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String key = (String) v.getTag();
								Intent intent = getIntent(ad);
								// 未知的app_type不打开任何页面
								if (intent == null)
									return;
								// Key and title are added after getIntent, so this title
								// overwrites any title getIntent already set, with the same name.
								intent.putExtra("key", key);
								intent.putExtra("title", name);
								startActivity(intent);
							}
						});
						break;
					case 1:
						App.bitmapUtils.display(mzzcbtn, ad2.get(i).getImg());
						mzzcbtn.setTag(ad2.get(i).getKey());
						mzzcbtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String key = (String) v.getTag();
								Intent intent = getIntent(ad);
								if (intent == null)
									return;
								intent.putExtra("key", key);
								intent.putExtra("title", name);
								startActivity(intent);
							}
						});
						break;
					case 2:
						App.bitmapUtils.display(myzcbtn, ad2.get(i).getImg());
						myzcbtn.setTag(ad2.get(i).getKey());
						myzcbtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String key = (String) v.getTag();
								Intent intent = getIntent(ad);
								if (intent == null)
									return;
								intent.putExtra("key", key);
								intent.putExtra("title", name);
								startActivity(intent);
							}
						});
						break;
					case 3:
						// The image is always shown. Only when Config.isDouble11 is set does this
						// tile get an ad-driven listener; otherwise its click stays with the
						// activity's onClick, which opens the flash-sale screen.
						App.bitmapUtils.display(jrmsbtn, ad2.get(i).getImg());

						if (Config.isDouble11) {

							jrmsbtn.setTag(ad2.get(i).getKey());
							jrmsbtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									String key = (String) v.getTag();
									Intent intent = getIntent(ad);
									if (intent == null)
										return;
									intent.putExtra("key", key);
									intent.putExtra("title", name);
									startActivity(intent);
								}
							});
						}
						break;
					}
				}
				
				// Same scheme for ad_list3: entries 0 to 3 go to fixed tiles and any further
				// entries are ignored.
				for (int i = 0; i < ig.getAd_list3().size(); i++) {

					final String name = ig.getAd_list3().get(i).getName();
					final AdList ad = ig.getAd_list3().get(i);
					switch (i) {
					case 0:
						App.bitmapUtils.display(mrsxbtn, ig.getAd_list3().get(i).getImg());
						// As with jrmsbtn, this tile only follows the ad when Config.isDouble11 is
						// set; otherwise onClick opens the new-arrivals screen.
						if (Config.isDouble11) {
							mrsxbtn.setTag(ig.getAd_list3().get(i).getKey());
							mrsxbtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									String key = (String) v.getTag();
									Intent intent = getIntent(ad);
									if (intent == null)
										return;
									intent.putExtra("key", key);
									intent.putExtra("title", name);
									startActivity(intent);
								}
							});
						}
						break;
					case 1:
						App.bitmapUtils.display(lyhgbtn, ig.getAd_list3().get(i).getImg());
						lyhgbtn.setTag(ig.getAd_list3().get(i).getKey());
						lyhgbtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String key = (String) v.getTag();
								Intent intent = getIntent(ad);
								if (intent == null)
									return;
								intent.putExtra("key", key);
								intent.putExtra("title", name);
								startActivity(intent);
							}
						});
						break;
					case 2:
						App.bitmapUtils.display(mrygbtn, ig.getAd_list3().get(i).getImg());
						mrygbtn.setTag(ig.getAd_list3().get(i).getKey());
						mrygbtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String key = (String) v.getTag();
								Intent intent;
								// Outside Config.isDouble11, this tile ignores the ad's type and
								// always opens MinriYuGaoActivity; key and title are added in both
								// cases.
								if (Config.isDouble11) {
									intent = getIntent(ad);
								} else {
									intent = new Intent(MainPageActivity4.this,
											MinriYuGaoActivity.class);
								}
								if (intent == null)
									return;
								intent.putExtra("key", key);
								intent.putExtra("title", name);
								startActivity(intent);
							}
						});
						break;
					case 3:
						App.bitmapUtils.display(bkbtn, ig.getAd_list3().get(i).getImg());
						bkbtn.setTag(ig.getAd_list3().get(i).getKey());
						bkbtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String key = (String) v.getTag();
								Intent intent = getIntent(ad);
								if (intent == null)
									return;
								intent.putExtra("key", key);
								intent.putExtra("title", name);
								startActivity(intent);
							}
						});
						break;
					}
				}
				// The hot list is cleared and refilled from the index response, so a pull-down
				// drops every page reload() appended before.
				listAdapter.removeAllViews();
				hots_list.clear();
				hots_list.addAll(ig.getHots_item_lists().getHots_list());
				hotsAdapter.notifyDataSetChanged();
				// Ends the pull-to-refresh animation once the data is in place.
				rlv.onRefreshComplete();
			}
		});
	}

	private void getDouble11Info(String data) {
		JSONObject jsonObject = JSONObject.parseObject(data).getJSONObject("data")
				.getJSONObject("miaosha_list");
		Iterator<String> iterator = jsonObject.keySet().iterator();
		List<ItemMiaosha2> list = new ArrayList<ItemMiaosha2>();
		while (iterator.hasNext()) {
			String next = iterator.next();
			list.add(JSONObject.parseObject(jsonObject.getString(next), ItemMiaosha2.class));
		}

	}

	/**
	 * -1 marks that no drag is in progress; see the touch listener in onCreate.
	 */
	private int y_down = -1;
	/**
	 * Shared by MyAdapter (two items per row), itemClick (by the index stored in a view tag), init
	 * (replaces) and reload (appends).
	 */
	List<HotsItemList> hots_list = new ArrayList<HotsItemList>();

	/**
	 * Requests the next page of hot items and appends it. The body's data field is a JSON string
	 * built by concatenation, so pageNum 3 sends {"page":3,"perPage":"10","key":"index"}, along
	 * with the user's token.
	 */
	private void reload() {
		RequestParams p = new RequestParams();
		p.addBodyParameter("data", "{\"page\":" + pageNum + ",\"perPage\":\"10\",\"key\":\"index\"}");
		p.addBodyParameter("token", User.getInstence().getToken());
		HttpUtil.post(URI.ITEM_LISTS, p, new RequestCallback(this, rlv, true) {

			@Override
			protected void onSuccessed(String res) {
				JSONObject json = JSONObject.parseObject(res);
				String data = json.getString("data");
				JSONObject j = JSONObject.parseObject(data);
				data = j.getString("list");
				List<HotsItemList> lists = JSONObject.parseArray(data, HotsItemList.class);
				// An empty page leaves pageNum unchanged, so the next pull from the end asks for
				// the same page again.
				if (lists.size() != 0) {
					pageNum++;
					hots_list.addAll(lists);
					hotsAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Rebuilds the brand strip from scratch. An empty list hides both brand containers; otherwise
	 * each brand gets one tile of width by width * 2 / 3 (340 by 226 at the sizes above), with a
	 * half-offset right margin.
	 */
	private void initBrands(List<ItemBrandList> brandList) {
		llBrands.removeAllViews();

		if (brandList.size() == 0) {
			llPPG.setVisibility(View.GONE);
			llBrands.setVisibility(View.GONE);
		} else {
			llPPG.setVisibility(View.VISIBLE);
			llBrands.setVisibility(View.VISIBLE);
			for (int i = 0; i < brandList.size(); i++) {
				ImageView iv = new ImageView(this);
				final String brand_id = brandList.get(i).getId();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width * 2 / 3);
				iv.setScaleType(ScaleType.FIT_XY);
				lp.rightMargin = offset / 2;
				// Opens the brand's screen, passing brand_id in a Bundle.
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MainPageActivity4.this,
								PinpaituanItemActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("brand_id", brand_id);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

				App.bitmapUtils.display(iv, brandList.get(i).getImg(), new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
					}

					@Override
					public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						// Shown with 2dp rounded corners once loaded; nothing is shown if the load
						// fails.
						container.setImageBitmap(ImageUtil.createCircleCornerImage(bitmap, CommonUtils
								.dp2px(MainPageActivity4.this, 2)));
					}
				});
				llBrands.addView(iv, lp);
			}
		}
	}

	private void initZC2(final List<ItemMiaosha2> brandLists) {
		LinearLayout llTime = (LinearLayout) findViewById(R.id.llTime);
		llZC = (LinearLayout) findViewById(R.id.llZC);
		final HorizontalScrollView hsvZC = (HorizontalScrollView) findViewById(R.id.hsvZC);
		final HorizontalScrollView hsvTime = (HorizontalScrollView) findViewById(R.id.hsvTime);
		llTime.removeAllViews();
		for (int i = 0; i < llZC.getChildCount(); i++) {
			if (llZC.getChildAt(i) instanceof FrameLayout) {
				ImageView iv = (ImageView) ((FrameLayout) llZC.getChildAt(i)).getChildAt(0);
				ImageUtil.releaseImageViewResouce(iv);
			}
		}
		llZC.removeAllViews();
		if (brandLists.size() == 0) {
			hsvTime.setVisibility(View.GONE);
			hsvZC.setVisibility(View.GONE);
			return;
		}
		hsvTime.setVisibility(View.VISIBLE);
		hsvZC.setVisibility(View.VISIBLE);
		hsvZC.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
					int sx = hsvZC.getScrollX();
					System.out.println("getScrollX: " + sx);
					System.out.println("left: "
							+ (width + offset / 2) * mIndex
							* brandLists.get(mIndex).getList().size());
					System.out.println("right: "
							+ (width + offset / 2) * (mIndex + 1)
							* brandLists.get(mIndex + 1).getList().size());
					if (sx < (width + offset / 2) * mIndex
							* brandLists.get(mIndex).getList().size()
							|| sx + screenWidth > (width + offset / 2) * (mIndex + 1)
									* brandLists.get(mIndex + 1).getList().size()) {
						return true;
					}
					break;

				}
				return false;
			}
		});
		for (int i = 0; i < brandLists.size(); i++) {
			TextView tv = new TextView(this);
			tv.setPadding(offset << 4, 0, offset << 4, 0);
			tv.setText(brandLists.get(i).getList().get(0).getStime().split(" ")[1].substring(0, 5));
			tv.setTag(i);
			tv.setTextSize(16);
			tv.setTextColor(0xff222222);
			if (brandLists.get(i).getSelected() != 0) {
				preTv = tv;
				selectedIndex = i;
				tv.setTextColor(0xffaa0000);
			}
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v;
					tv.setTextColor(0xffaa0000);
					preTv.setTextColor(0xff222222);
					preTv = tv;
					int index = (Integer) v.getTag();
					mIndex = index;
					hsvZC.smoothScrollTo((width + offset / 2) * index
							* (brandLists.get(index).getList().size() > 3 ? brandLists.get(index)
									.getList().size() : 3), 0);
				}
			});
			llTime.addView(tv);
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				hsvTime.scrollTo(selectedIndex * preTv.getWidth(), 0);
			}
		}, 200l);
		LinearLayout.LayoutParams lp3;
		for (int j = 0; j < brandLists.size(); j++) {
			final List<ItemMiaosha> brandList = brandLists.get(j).getList();
			int size = 3;
			if (brandList.size() > size) {
				size = brandList.size();
			}
			lp3 = new LinearLayout.LayoutParams(width, width);
			lp3.rightMargin = offset / 2;
			for (int i = 0; i < size; i++) {
				if (i + 1 > brandList.size()) {
					ImageView iv = new ImageView(this);
					iv.setScaleType(ScaleType.FIT_XY);
					llZC.addView(iv, lp3);
				} else {
					FrameLayout fl = new FrameLayout(this);
					ImageView iv = new ImageView(this);
					ImageView iv2 = new ImageView(this);
					iv2.setImageResource(R.drawable.d11_big);
					fl.addView(iv);
					fl.addView(iv2, CommonUtils.dp2px(this, 25), CommonUtils.dp2px(this, 30));
					final String brand_id = brandList.get(i).getId();

					iv.setScaleType(ScaleType.FIT_XY);
					iv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MainPageActivity4.this,
									PinpaituanItemActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("brand_id", brand_id);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					App.bitmapUtils.display(iv, brandList.get(i).getImg());

					llZC.addView(fl, lp3);
				}
			}
		}
	}

	/**
	 * Builds one time-slot label per flash-sale slot, highlights the selected one, and shows that
	 * slot's tiles through setzZC. Each label reads HH:MM from its slot's first item: the stime
	 * part after the first space, cut to five characters, so "<date> 10:00:00" gives "10:00". This
	 * needs every slot to have at least one item.
	 */
	private void initZC(final List<ItemMiaosha2> brandLists) {
		LinearLayout llTime = (LinearLayout) findViewById(R.id.llTime);
		llZC = (LinearLayout) findViewById(R.id.llZC);

		final HorizontalScrollView hsvZC = (HorizontalScrollView) findViewById(R.id.hsvZC);
		final HorizontalScrollView hsvTime = (HorizontalScrollView) findViewById(R.id.hsvTime);
		llTime.removeAllViews();
		// With no slots, both scroll views are hidden and the tile row keeps its old contents.
		if (brandLists.size() == 0) {
			hsvTime.setVisibility(View.GONE);
			hsvZC.setVisibility(View.GONE);
			return;
		}
		hsvTime.setVisibility(View.VISIBLE);
		hsvZC.setVisibility(View.VISIBLE);
		// the old labels are gone: preTv is set again below
		preTv = null;
		for (int i = 0; i < brandLists.size(); i++) {
			TextView tv = new TextView(this);
			// Horizontal padding is twice the offset on each side, 60px at a 30px offset.
			tv.setPadding(offset << 1, 0, offset << 1, 0);
			tv.setText(brandLists.get(i).getList().get(0).getStime().split(" ")[1].substring(0, 5));
			tv.setTag(i);
			tv.setTextSize(16);
			tv.setTextColor(0xff222222);
			// When several slots are marked selected, the last one wins. If none is marked, the
			// first slot is selected after the loop.
			if (brandLists.get(i).getSelected() != 0) {
				preTv = tv;
				selectedIndex = i;
				tv.setTextColor(0xffaa0000);
				tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the label that is already selected does nothing.
					if (v == preTv)
						return;
					TextView tv = (TextView) v;
					tv.setTextColor(0xffaa0000);
					tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					int visibleX = (int) tv.getX() - hsvTime.getScrollX();
					preTv.setTextColor(0xff222222);
					preTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					int index = (Integer) v.getTag();
					mIndex = index;
					// Only the tapped slot's tiles are shown; setzZC clears the row before filling
					// it.
					setzZC(brandLists.get(index).getList());
					// the strip holds only this slot's tiles: show them from the start
					hsvZC.smoothScrollTo(0, 0);
					// preTv is updated last, so the next tap can reset this label's colour and
					// weight.
					preTv = tv;
				}
			});
			llTime.addView(tv);
		}
		// No slot was flagged selected, so the first label is highlighted instead.
		if (preTv == null) {
			selectedIndex = 0;
			preTv = (TextView) llTime.getChildAt(0);
			preTv.setTextColor(0xffaa0000);
			preTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}
		// Delayed by 200ms so the labels have been laid out and preTv.getWidth() is no longer 0.
		// The offset assumes equal label widths: slot 2 with 200px labels scrolls to 400.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				hsvTime.scrollTo(selectedIndex * preTv.getWidth(), 0);
			}
		}, 200l);
		// Shows the tiles for the slot flagged selected, or for the first slot if none is flagged.
		setzZC(brandLists.get(selectedIndex).getList());
	}

	/**
	 * Fills the tile row with at least three cells: two items give two tiles and one blank
	 * ImageView, while five items give five tiles. Each real tile is a FrameLayout with the
	 * product image and a 25 by 30dp badge drawn over its top-left corner.
	 */
	private void setzZC(final List<ItemMiaosha> brandList) {
		llZC.removeAllViews();

		int size = 3;
		if (brandList.size() > size) {
			size = brandList.size();
		}
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(width, width);
		lp3.rightMargin = offset / 2;
		for (int i = 0; i < size; i++) {
			if (i + 1 > brandList.size()) {
				ImageView iv = new ImageView(this);
				iv.setScaleType(ScaleType.FIT_XY);
				llZC.addView(iv, lp3);
			} else {
				FrameLayout fl = new FrameLayout(this);
				ImageView iv = new ImageView(this);
				ImageView iv2 = new ImageView(this);
				iv2.setImageResource(R.drawable.d11_big);
				fl.addView(iv);
				fl.addView(iv2, CommonUtils.dp2px(this, 25), CommonUtils.dp2px(this, 30));
				// The loop index is copied into a final local so each listener opens its own item.
				final int index = i;

				iv.setScaleType(ScaleType.FIT_XY);
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The detail screen gets the H5 url, the image and a text built from
						// mprice and title.
						Intent intent = new Intent(MainPageActivity4.this, GoodsDetailActivity.class);
						intent.putExtra("url", brandList.get(index).getUrl_h5());
						intent.putExtra("img", brandList.get(index).getImg());
						intent.putExtra("content",
								"仅售" + brandList.get(index).getMprice() + "元\n"
										+ brandList.get(index).getTitle());
						startActivity(intent);
					}
				});
				App.bitmapUtils.display(iv, brandList.get(i).getImg());

				llZC.addView(fl, lp3);
			}
		}
	}

	/**
	 * Pairs hot items into rows, so row p shows items 2p and 2p+1.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rounds up: five items give 2 + 1 = 3 rows.
			return hots_list.size() / 2 + hots_list.size() % 2;
		}

		@Override
		public Object getItem(int position) {
			// Rows hold two items, so no single item or id is returned; clicks go through the tags
			// on ll and ll2 instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(MainPageActivity4.this, R.layout.main_page_item2, null);
				viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
				viewHolder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
				viewHolder.goodimg = (ImageView) convertView.findViewById(R.id.goodimg);
				viewHolder.goodname = (TextView) convertView.findViewById(R.id.goodname);
				viewHolder.money = (TextView) convertView.findViewById(R.id.money);
				viewHolder.badmoney = (TextView) convertView.findViewById(R.id.badmoney);
				viewHolder.tbortm = (ImageView) convertView.findViewById(R.id.tbortm);

				viewHolder.goodimg2 = (ImageView) convertView.findViewById(R.id.goodimg2);
				viewHolder.goodname2 = (TextView) convertView.findViewById(R.id.goodname2);
				viewHolder.money2 = (TextView) convertView.findViewById(R.id.money2);
				viewHolder.badmoney2 = (TextView) convertView.findViewById(R.id.badmoney2);
				viewHolder.tbortm2 = (ImageView) convertView.findViewById(R.id.tbortm2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Each half's tag holds its index into hots_list, which itemClick reads when tapped.
			HotsItemList ad = hots_list.get(position * 2);
			viewHolder.ll.setTag(position * 2);
			viewHolder.ll.setOnClickListener(itemClick);
			ImageLoader.getInstance().displayImage(ad.getImg(), viewHolder.goodimg, listener);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.goodimg.getLayoutParams();
			lp.height = imgHeight;
			viewHolder.goodimg.setLayoutParams(lp);
			viewHolder.goodname.setText(ad.getTitle());
			viewHolder.money.setText("¥" + ad.getPrice());
			viewHolder.badmoney.setText("¥" + ad.getMprice());
			// setFlags replaces the paint's flags, leaving only strike-through on the crossed-out
			// price.
			viewHolder.badmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// Type values 0 to 3 each pick a badge drawable; any other value sets no badge here.
			if ("0".equals(ad.getType()))
				setIcon(viewHolder.tbortm, R.drawable.tc_big);
			else if ("1".equals(ad.getType()))
				setIcon(viewHolder.tbortm, R.drawable.tb_big);
			else if ("2".equals(ad.getType()))
				setIcon(viewHolder.tbortm, R.drawable.tml_big);
			else if ("3".equals(ad.getType()))
				setIcon(viewHolder.tbortm, R.drawable.d11_big);
			// On an odd count the last row has no right item. ll2 is made INVISIBLE rather than
			// GONE, so the left item keeps its half width.
			if (position * 2 + 1 == hots_list.size()) {
				viewHolder.ll2.setVisibility(View.INVISIBLE);
				return convertView;
			}
			viewHolder.ll2.setTag(position * 2 + 1);
			viewHolder.ll2.setOnClickListener(itemClick);
			// Made visible again because a recycled row may have been hidden as a last odd row.
			viewHolder.ll2.setVisibility(View.VISIBLE);
			ad = hots_list.get(position * 2 + 1);
			ImageLoader.getInstance().displayImage(ad.getImg(), viewHolder.goodimg2, listener);
			lp = (FrameLayout.LayoutParams) viewHolder.goodimg2.getLayoutParams();
			lp.height = imgHeight;
			viewHolder.goodimg2.setLayoutParams(lp);
			viewHolder.goodname2.setText(ad.getTitle());
			viewHolder.money2.setText("¥" + ad.getPrice());
			viewHolder.badmoney2.setText("¥" + ad.getMprice());
			viewHolder.badmoney2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			if ("0".equals(ad.getType()))
				setIcon(viewHolder.tbortm2, R.drawable.tc_big);
			else if ("1".equals(ad.getType()))
				setIcon(viewHolder.tbortm2, R.drawable.tb_big);
			else if ("2".equals(ad.getType()))
				setIcon(viewHolder.tbortm2, R.drawable.tml_big);
			else if ("3".equals(ad.getType()))
				setIcon(viewHolder.tbortm2, R.drawable.d11_big);

			return convertView;
		}
	}

	/**
	 * Shared by both halves of every row; it opens the detail screen for the hots_list item whose
	 * index is in the tapped view's tag.
	 */
	OnClickListener itemClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainPageActivity4.this, GoodsDetailActivity.class);
			HotsItemList info = hots_list.get((Integer) v.getTag());
			intent.putExtra("url", info.getUrl_h5());
			intent.putExtra("img", info.getImg());
			// This text uses price, while the flash-sale tiles build theirs from mprice.
			intent.putExtra("content", "仅售" + info.getPrice() + "元\n" + info.getTitle());
			startActivity(intent);
		}
	};

	/**
	 * Caches the view lookups for both halves of a row so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		LinearLayout ll, ll2;
		ImageView goodimg, goodimg2;
		TextView goodname, goodname2;
		TextView money, money2;
		TextView badmoney, badmoney2;
		ImageView tbortm, tbortm2;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Handles the header buttons. Under Config.isDouble11 the jrmsbtn and mrsxbtn branches do
	 * nothing, leaving any listener that init attached to decide the target.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jrmsbtn:
			if(Config.isDouble11) break;
			Intent intent2 = new Intent(this, JinrimiaoshaActivity.class);
			startActivity(intent2);
			break;
		case R.id.mrsxbtn:
			if(Config.isDouble11) break;
			Intent intent = new Intent(this, JinriShangxinActivity.class);
			startActivity(intent);
			break;
		case R.id.ivTop:
			rlv.getRefreshableView().smoothScrollToPosition(0);
			break;
		}
	}

	@Override
	public void scrollToTop() {
		rlv.getRefreshableView().smoothScrollToPosition(0);
	}
}
