/*
 * Shows two DiscoveryFragment pages, built with the arguments 1 and 2, in a ViewPager, and lets a
 * custom radio group pick between them. The radio listener and the adapter both use the page order
 * of fragList, so rbAll maps to index 0 and rbGood maps to index 1.
 */
package com.solvenor.m;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.solvenor.m.adapter.CommonFragAdapter;
import com.solvenor.m.fragment.DiscoveryFragment;
import com.solvenor.m.view.MyRadioGroup;

import java.util.ArrayList;
import java.util.List;

public class PinpaituanActivity3 extends FragmentActivity {
	
	@SuppressWarnings("unused")
	private Handler handler = new Handler();
	private ViewPager vp;
	private List<Fragment> fragList = new ArrayList<Fragment>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinpaituan_layout3);
		vp = (ViewPager) findViewById(R.id.vp);
		
		MyRadioGroup rgTab = (MyRadioGroup) findViewById(R.id.rgTab);
		rgTab.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				// Checked ids that match neither case leave the current page unchanged.
				switch(checkedId) {
				case R.id.rbAll:
					vp.setCurrentItem(0);
					break;
				case R.id.rbGood:
					vp.setCurrentItem(1);
					break;
				}
				
			}
		});

		// The fragment order here sets the page indices used by the switch above, so reordering
		// these lines changes which button shows which page.
		fragList.add(new DiscoveryFragment(1));
		fragList.add(new DiscoveryFragment(2));
		vp.setAdapter(new CommonFragAdapter(getSupportFragmentManager(), fragList));
	}

}
