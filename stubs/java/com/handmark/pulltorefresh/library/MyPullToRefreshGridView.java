// This project's stand-in for its variant of the PullToRefresh library: a pull-to-refresh grid with header rows.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.solvenor.m.R;

public class MyPullToRefreshGridView extends PullToRefreshAdapterViewBase<GridViewWithHeaderAndFooter> {

	public MyPullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
		GridViewWithHeaderAndFooter gv = new GridViewWithHeaderAndFooter(context, attrs);
		gv.setId(R.id.gridview);
		return gv;
	}
}
