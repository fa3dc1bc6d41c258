// This project's stand-in for its variant of the PullToRefresh library: the wrapper of a list or a grid.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** At the start when nothing is shown, or the first row shows from its top. */
	@Override
	protected boolean isReadyForPullStart() {
		T view = getRefreshableView();
		if (view.getCount() == 0)
			return true;
		if (view.getFirstVisiblePosition() > 0)
			return false;
		View first = view.getChildAt(0);
		return first != null && first.getTop() >= view.getPaddingTop();
	}

	/** At the end when nothing is shown, or the last row shows down to its bottom. */
	@Override
	protected boolean isReadyForPullEnd() {
		T view = getRefreshableView();
		int last = view.getCount() - 1;
		if (last < 0)
			return true;
		if (view.getLastVisiblePosition() < last)
			return false;
		View lastChild = view.getChildAt(last - view.getFirstVisiblePosition());
		return lastChild != null && lastChild.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
