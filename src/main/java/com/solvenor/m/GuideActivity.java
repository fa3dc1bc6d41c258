/*
 * Builds a five-page swipe guide. Every page view is inflated once in onCreate and kept in views,
 * and an inline PagerAdapter hands those same views out, so the pager never inflates anything
 * itself. Only the last page reacts to a tap, which opens HomeActivity.
 */
package com.solvenor.m;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.solvenor.m.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次启动的引导页：左右滑动浏览，点击最后一页进入首页。
 */
public class GuideActivity extends BaseActivity {
	/**
	 * Array order is the swipe order, and the last entry is the page that gets the exit click
	 * handler.
	 */
	private static final int[] PAGES = { R.layout.guide_view01, R.layout.guide_view02,
			R.layout.guide_view03, R.layout.guide_view04, R.layout.guide_view05 };
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		for (int i = 0; i < PAGES.length; i++) {
			views.add(View.inflate(this, PAGES[i], null));
		}
		// With the five layouts, views.size() - 1 is 4. finish() drops the guide from the back
		// stack, so pressing back on the home screen does not return here.
		views.get(views.size() - 1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, HomeActivity.class));
				finish();
			}
		});
		ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// This reuses the prebuilt view. destroyItem detaches it, so the same view can be
				// added again when its page comes back.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// This works because instantiateItem returns the page view itself as the page key.
				return view == object;
			}
		});
	}
}
