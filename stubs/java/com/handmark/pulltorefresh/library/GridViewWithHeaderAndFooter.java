// This project's stand-in for its variant of the PullToRefresh library: a GridView with header rows that span
// all columns above the items and scroll with them.
package com.handmark.pulltorefresh.library;

import java.util.ArrayList;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

public class GridViewWithHeaderAndFooter extends GridView {

	private final ArrayList<HeaderRow> mHeaders = new ArrayList<HeaderRow>();
	private HeaderAdapter mAdapter;

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		if (v.getLayoutParams() == null)
			v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
		HeaderRow row = new HeaderRow(getContext());
		row.addView(v);
		mHeaders.add(row);
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(mAdapter);
	}

	private int columns() {
		int n = getNumColumns();
		return n > 0 ? n : 1;
	}

	/** A header's cell in the first column, measured as wide as the grid so that it covers the whole row. */
	private class HeaderRow extends FrameLayout {

		HeaderRow(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth();
			width = width > 0 ? width - GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight() : MeasureSpec.getSize(widthMeasureSpec);
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** An empty cell beside a header, as tall as it, so the next row starts below the header. */
	private class Filler extends View {

		private final HeaderRow mRow;

		Filler(Context context, HeaderRow row) {
			super(context);
			mRow = row;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRow.getMeasuredHeight());
		}
	}

	/** Puts one row of cells per header before the items, which keep their own positions in the given adapter. */
	private class HeaderAdapter extends BaseAdapter {

		private final ListAdapter mInner;

		HeaderAdapter(ListAdapter inner) {
			mInner = inner;
		}

		private int headerCells() {
			return mHeaders.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + mInner.getCount();
		}

		@Override
		public Object getItem(int position) {
			int h = headerCells();
			return position < h ? null : mInner.getItem(position - h);
		}

		@Override
		public long getItemId(int position) {
			int h = headerCells();
			return position < h ? -1 : mInner.getItemId(position - h);
		}

		@Override
		public boolean hasStableIds() {
			return mInner.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			int h = headerCells();
			return position < h ? IGNORE_ITEM_VIEW_TYPE : mInner.getItemViewType(position - h);
		}

		@Override
		public int getViewTypeCount() {
			return mInner.getViewTypeCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int h = headerCells();
			return position >= h && mInner.isEnabled(position - h);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int h = headerCells();
			if (position >= h)
				return mInner.getView(position - h, convertView, parent);
			HeaderRow row = mHeaders.get(position / columns());
			return position % columns() == 0 ? row : new Filler(getContext(), row);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			mInner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			mInner.unregisterDataSetObserver(observer);
		}
	}
}
