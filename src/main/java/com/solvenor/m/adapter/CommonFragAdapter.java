/*
 * Backs a ViewPager with a caller-built list of fragments. Page n is list.get(n), and the page
 * count is the list size.
 */
package com.solvenor.m.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面：按顺序显示给定的 Fragment。
 */
public class CommonFragAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public CommonFragAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for a fragment only when its manager holds none for that
		// position. The list must therefore hold a fragment at every index below getCount.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
