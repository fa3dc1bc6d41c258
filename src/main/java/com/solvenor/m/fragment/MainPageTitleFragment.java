/*
 * Shows the main page title bar with two image buttons: the left one does nothing, and the right
 * one opens the check-in page in GoodsDetailActivity for a logged-in user or LoginActivity
 * otherwise.
 */
package com.solvenor.m.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.GoodsDetailActivity;
import com.solvenor.m.LoginActivity;
import com.solvenor.m.R;
import com.solvenor.m.common.BaseFragment;
import com.solvenor.m.copy.persist.User;

public class MainPageTitleFragment extends BaseFragment {
	@ViewInject(R.id.id_title_left_btn)
	ImageView id_title_left_btn;

	@ViewInject(R.id.id_title_right_btn)
	ImageView id_title_right_btn;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_page_titlefragment,
				container, false);
		ViewUtils.inject(this, view);
		return view;

	}

	@OnClick(R.id.id_title_left_btn)
	public void clickLeft(View v) {

	}

	@OnClick(R.id.id_title_right_btn)
	public void clickSign(View v) {
		// A null token counts as not logged in, so a toast is shown and the login screen is opened
		// instead of the page.
		if (User.getInstence().getToken() == null) {
			Toast.makeText(getActivity(), "您还未登录", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
			// The page URL carries the current user's id and token as the uid and token query
			// parameters, and the title extra labels the opened page.
			intent.putExtra("url", "https://m.app.example/app/sign/?" + "uid="
					+ User.getInstence().getId() + "&token="
					+ User.getInstence().getToken());
			intent.putExtra("title", "签到");
			startActivity(intent);
		}

	}

}
