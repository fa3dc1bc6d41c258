/*
 * Two-tab points screen: a MyRadioGroup with rb1 and rb2 switches a ViewPager between an exchange
 * ExchangeFragment and a lottery one. The checked tab selects the page by index, so the list order
 * must match the switch cases.
 */
package com.solvenor.m;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.solvenor.m.adapter.CommonFragAdapter;
import com.solvenor.m.fragment.ExchangeFragment;
import com.solvenor.m.view.MyRadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分页面Activity
 * */
public class ExchangeActivity extends FragmentActivity{

    private ViewPager vp;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exchange);

        MyRadioGroup rgTab = (MyRadioGroup) findViewById(R.id.rgTab);
        vp = (ViewPager) findViewById(R.id.vp);
        // 切换标题
        rgTab.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // rb1 goes to page 0 and rb2 to page 1; other ids change nothing.
                switch (checkedId) {
                case R.id.rb1:
                    vp.setCurrentItem(0);
                    break;
                case R.id.rb2:
                    vp.setCurrentItem(1);
                    break;
                }
            }
        });
        //vp内容初始化
        List<Fragment> fragList = new ArrayList<Fragment>();
        fragList.add(new ExchangeFragment(ExchangeFragment.TYPE_EXCHNAGE));
        fragList.add(new ExchangeFragment(ExchangeFragment.TYPE_LOTTERY));
        vp.setAdapter(new CommonFragAdapter(getSupportFragmentManager(), fragList));
    }

    
}
