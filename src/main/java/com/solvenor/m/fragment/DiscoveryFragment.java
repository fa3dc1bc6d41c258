/*
 * Inflates the discovery page layout and carries an int type given at construction. That type is
 * written into the saved state under the key "type".
 */
package com.solvenor.m.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvenor.m.R;

/**
 * 发现好货的一页：1 全部，2 好货。
 */
public class DiscoveryFragment extends Fragment {

	/**
	 * This is set only through the constructor; the layout inflated below does not depend on it.
	 */
	private int type;

	public DiscoveryFragment(int type) {
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_discovery, container, false);
	}

	// support-v4 r7 fails to save a page whose state is empty: the page keeps its type
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("type", type);
	}
}
