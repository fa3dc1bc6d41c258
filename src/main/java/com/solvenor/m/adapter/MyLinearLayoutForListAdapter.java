/*
 * A LinearLayout with no added behaviour. The two-argument constructor is the one layout inflation
 * calls when the view is declared in XML.
 */
package com.solvenor.m.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 首页头部里代替 ListView 的 LinearLayout（布局 id mylinear_listview）。
 */
public class MyLinearLayoutForListAdapter extends LinearLayout {

	public MyLinearLayoutForListAdapter(Context context) {
		super(context);
	}

	public MyLinearLayoutForListAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
