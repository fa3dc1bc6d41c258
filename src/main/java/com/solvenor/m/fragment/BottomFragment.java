/*
 * Inflates a bottom bar of five clickable layouts, each paired with an icon ImageView, and binds
 * the views and their click handlers through ViewUtils.
 */
package com.solvenor.m.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.R;
import com.solvenor.m.common.BaseFragment;

public class BottomFragment extends BaseFragment {

	@ViewInject(R.id.home)
	LinearLayout home;

	@ViewInject(R.id.fenlei)
	LinearLayout fenlei;

	@ViewInject(R.id.pinpaituan)
	LinearLayout pinpaituan;

	@ViewInject(R.id.nightnight)
	LinearLayout nightnight;

	@ViewInject(R.id.peoplecenter)
	LinearLayout peoplecenter;

	@ViewInject(R.id.homeimg)
	ImageView homeimg;

	@ViewInject(R.id.fenleiimg)
	ImageView fenleiimg;

	@ViewInject(R.id.pinpaituanimg)
	ImageView pinpaituanimg;

	@ViewInject(R.id.nightnightimg)
	ImageView nightnightimg;

	@ViewInject(R.id.peoplecenterimg)
	ImageView peoplecenterimg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bottomfragment, container, false);
		// Must run before the view is returned; it fills every @ViewInject field and hooks the
		// private @OnClick methods, which nothing else in this class calls.
		ViewUtils.inject(this,view);
		return view;
	}

	@OnClick(R.id.fenlei)
	private void clickFenlei(View view) {
		
	}

	@OnClick(R.id.home)
	private void clickHome(View view) {
		
	}

	@OnClick(R.id.pinpaituan)
	private void clickPinpaituan(View view) {
		
	}

	@OnClick(R.id.peoplecenter)
	private void clickPeoplecenter(View view) {
		
	}

	@OnClick(R.id.nightnight)
	private void clickNightnight(View view) {
		
	}
}
