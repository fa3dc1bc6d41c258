/*
 * A banner pager. setImageUris installs a new adapter whose pages are image views loaded by
 * ImageLoader, and setAdlist supplies the ads, matched to pages by position. start schedules next
 * on the main-thread handler, and next posts itself again every interval, moving one page forward
 * and wrapping to the first. A tap on page i opens the intent that the hosting MainPageActivity4
 * builds from ad i.
 */
package com.solvenor.m.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvenor.m.MainPageActivity4;
import com.solvenor.m.R;
import com.solvenor.m.copy.persist.AdList;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播：显示图片，定时自动翻页，点击第i张打开第i个广告的目标页面。
 */
public class SlideShowView extends FrameLayout {
	/** 自动翻页间隔（毫秒） */
	private static final int INTERVAL = 4000;

	private ViewPager viewPager;
	private List<String> imageUris = new ArrayList<String>();
	private List<AdList> adlist = new ArrayList<AdList>();
	private Handler handler = new Handler();
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			// With zero or one image the timer keeps running but the page does not change.
			if (imageUris.size() > 1) {
				// The modulo wraps around: on the last of 5 pages, index 4, the next page is (4 +
				// 1) % 5 = 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUris.size());
			}
			// Posting itself again from inside run keeps the cycle going until the callback is
			// removed from the handler.
			handler.postDelayed(this, INTERVAL);
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	public void setHeight(int height) {
		// Needs existing layout params, so call it after the view has been attached to a parent.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = height;
		setLayoutParams(lp);
	}

	public void setImageUris(List<String> uris) {
		// The caller's list is kept as it is and read live by the adapter's getCount and
		// instantiateItem.
		imageUris = uris;
		viewPager.setAdapter(new SlideAdapter());
	}

	public void setAdlist(List<AdList> list) {
		adlist = list;
	}

	/** 开始自动翻页；重复调用只保留一个计时 */
	public void start() {
		handler.removeCallbacks(next);
		handler.postDelayed(next, INTERVAL);
	}

	private void open(int position) {
		// Images and ads are paired only by index, so a tap on a page past the end of the ad list
		// does nothing.
		if (adlist == null || position >= adlist.size()) {
			return;
		}
		// 广告的目标由首页按app_type映射
		Intent intent = ((MainPageActivity4) getContext()).getIntent(adlist.get(position));
		// The intent comes from casting the context to MainPageActivity4, so taps need that host;
		// a null intent opens nothing.
		if (intent != null) {
			getContext().startActivity(intent);
		}
	}

	private class SlideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUris.size();
		}

		/**
		 * position is final so the click listener opens the ad at this page's index.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(imageUris.get(position), iv);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					open(position);
				}
			});
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view added in instantiateItem; isViewFromObject depends on the page
			// object being that same view.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
