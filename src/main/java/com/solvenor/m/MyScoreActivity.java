/*
 * Screen with a custom radio group of tabs above a ViewPager, where checking a tab moves the pager
 * to the matching page.
 */
package com.solvenor.m;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.solvenor.m.view.MyRadioGroup;

public class MyScoreActivity extends FragmentActivity {
	private ViewPager vp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_score);
		MyRadioGroup rgTab = (MyRadioGroup) findViewById(R.id.rgTab);
		vp = (ViewPager) findViewById(R.id.vp);
		rgTab.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				// Tabs rb1, rb2 and rb3 map to pages 0, 1 and 2, and any other id leaves the
				// current page unchanged.
				switch (checkedId) {
				case R.id.rb1:
					vp.setCurrentItem(0);
					break;
				case R.id.rb2:
					vp.setCurrentItem(1);
					break;
				case R.id.rb3:
					vp.setCurrentItem(2);
					break;

				default:
					break;
				}
			}
		});
	}
}
