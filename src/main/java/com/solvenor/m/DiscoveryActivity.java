/*
 * Two-tab screen: a MyRadioGroup with rbAll and rbGood switches a ViewPager between two
 * DiscoveryFragment instances built with 1 and 2. The checked tab selects the page by index, so
 * the order of fragList must match the indexes used in the switch.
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

/**
 * 发现好货（新）Activity
 * */
public class DiscoveryActivity extends FragmentActivity{

    /**
     * List order gives page order: index 0 is the rbAll page and index 1 the rbGood page.
     */
    private List<Fragment> fragList = new ArrayList<Fragment>();
    private ViewPager vp;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.act_discovery);
        
        MyRadioGroup rgTab = (MyRadioGroup) findViewById(R.id.rgTab);
        vp = (ViewPager) findViewById(R.id.vp);
        // 切换标题
        rgTab.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Ids other than the two tabs leave the page unchanged.
                switch (checkedId) {
                case R.id.rbAll:
                    vp.setCurrentItem(0);
                    break;
                case R.id.rbGood:
                    vp.setCurrentItem(1);
                    break;
                }
            }
        });
        //vp内容初始化
        fragList.add(new DiscoveryFragment(1));
        fragList.add(new DiscoveryFragment(2));
        // The adapter receives the list after both fragments are added, so it sees two pages.
        vp.setAdapter(new CommonFragAdapter(getSupportFragmentManager(), fragList));
    }
}
