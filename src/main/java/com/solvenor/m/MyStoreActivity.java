/*
 * Screen with a custom tab group and a ViewPager whose two pages are DiscoveryFragment instances
 * built with 1 and 2, served through CommonFragAdapter.
 */
package com.solvenor.m;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.solvenor.m.adapter.CommonFragAdapter;
import com.solvenor.m.fragment.DiscoveryFragment;
import com.solvenor.m.view.MyRadioGroup;

import java.util.ArrayList;
import java.util.List;

public class MyStoreActivity extends FragmentActivity {
	/**
	 * Filled once in onCreate and handed to the adapter, so a recreated activity builds a fresh
	 * list.
	 */
	private List<Fragment> fragList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_store);
		MyRadioGroup rgTab = (MyRadioGroup) findViewById(R.id.rgTab);
		// The listener body is empty, so checking a tab does not move the pager from this code.
		rgTab.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
			}
		});
		ViewPager vp = (ViewPager) findViewById(R.id.vp);
		fragList.add(new DiscoveryFragment(1));
		fragList.add(new DiscoveryFragment(2));
		vp.setAdapter(new CommonFragAdapter(getSupportFragmentManager(), fragList));
	}
}
