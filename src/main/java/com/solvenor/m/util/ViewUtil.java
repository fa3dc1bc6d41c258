/*
 * Sizes a ListView to show every row without scrolling. It measures each adapter view, adds up the
 * heights plus the dividers, and writes the total into the list's layout params.
 */
package com.solvenor.m.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtil {

	/** ScrollView 里的 ListView：高度设为全部行高加分隔线之和 */
	public static void setListViewHeightBasedOnChildren(ListView listView, ListAdapter adapter) {
		if (adapter == null) {
			return;
		}
		// 还没布局时宽度为 0，按不限宽量
		int width = listView.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A new view is built for each row with no recycling, so the cost grows with the row
			// count.
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		// The layout params must already exist, so call this after the list has been added to a
		// parent.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 40 px with a 1 px divider give 120 + 2 =
		// 122, and zero rows give 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
