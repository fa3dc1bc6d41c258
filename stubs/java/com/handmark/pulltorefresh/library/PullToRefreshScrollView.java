// This project's stand-in for its variant of the PullToRefresh library: a ScrollView that refreshes on a pull.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.solvenor.m.R;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView sv = new ScrollView(context, attrs);
		sv.setId(R.id.scrollview);
		return sv;
	}

	/** A child declared in the layout goes into the inner ScrollView. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		ScrollView sv = getRefreshableView();
		if (child == sv || child instanceof LoadingLayout) {
			super.addView(child, index, params);
		} else {
			sv.addView(child, params);
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView sv = getRefreshableView();
		View child = sv.getChildAt(0);
		if (child == null)
			return true;
		int shown = sv.getHeight() - sv.getPaddingTop() - sv.getPaddingBottom();
		return sv.getScrollY() >= child.getHeight() - shown;
	}
}
