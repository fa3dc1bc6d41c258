// This project's stand-in for its variant of the PullToRefresh library: a GridView that refreshes on a pull.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.solvenor.m.R;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// numColumns, spacing and padding of the layout reach the grid
		GridView gv = new GridView(context, attrs);
		gv.setId(R.id.gridview);
		return gv;
	}
}
