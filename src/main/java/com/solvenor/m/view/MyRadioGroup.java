/*
 * Keeps one RadioButton checked at any nesting depth. Each subtree added as a direct child is
 * scanned by watch, which attaches one shared listener to every RadioButton and records any button
 * that is already checked. When a button becomes checked, the listener unchecks the button with
 * the recorded id, stores the new id and tells the group listener. The changing flag silences the
 * listener while the group itself is unchecking a button.
 */
package com.solvenor.m.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：和RadioGroup一样同时只选中一个RadioButton，但RadioButton可以嵌套在子布局里。
 * 选中变化时回调被选中按钮的id。
 */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener onCheckedChangeListener;
	private int checkedId = View.NO_ID;
	private boolean changing;

	private CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (changing || !isChecked) {
				return;
			}
			// The uncheck runs before the id is replaced, so the old button can still be found;
			// since changing is set, its unchecked event is ignored.
			uncheck(checkedId);
			checkedId = buttonView.getId();
			if (onCheckedChangeListener != null) {
				onCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, checkedId);
			}
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		onCheckedChangeListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Only views added as direct children are scanned; buttons added later inside a child that
		// is already attached are not watched.
		super.addView(child, index, params);
		watch(child);
	}

	/** 找出子树里的每个RadioButton并接管它的选中事件 */
	private void watch(View v) {
		if (v instanceof RadioButton) {
			RadioButton rb = (RadioButton) v;
			// If several buttons arrive already checked, the last one stays checked and the
			// earlier ones are unchecked.
			if (rb.isChecked()) {
				uncheck(checkedId);
				checkedId = rb.getId();
			}
			// Replaces any listener the button already had.
			rb.setOnCheckedChangeListener(childListener);
		} else if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				watch(vg.getChildAt(i));
			}
		}
	}

	private void uncheck(int id) {
		if (id == View.NO_ID) {
			return;
		}
		// Searches the whole subtree by id, so when ids repeat, the first match is the one
		// unchecked.
		View old = findViewById(id);
		if (old instanceof RadioButton) {
			changing = true;
			((RadioButton) old).setChecked(false);
			changing = false;
		}
	}
}
