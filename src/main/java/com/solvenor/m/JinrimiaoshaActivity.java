/*
 * Shows a list screen with a title bar, where the title fragment's refresh callback reloads the
 * content fragment. A progress dialog opened in onCreate is closed by the first FavorEvent posted
 * on the bus with tag "my_tag", or by onDestroy. Registration on the bus in onCreate is paired
 * with unregistration in onDestroy.
 */
package com.solvenor.m;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.solvenor.m.common.BaseActivity;
import com.solvenor.m.event.FavorEvent;
import com.solvenor.m.fragment.JinriMiaoshaFragment;
import com.solvenor.m.fragment.TitleFragment;
import com.solvenor.m.view.MyProgressDialog;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@ContentView(R.layout.jinrimiaosha_activity)
public class JinrimiaoshaActivity extends BaseActivity {

	@ViewInject(R.id.title)
	private TextView title;

	private JinriMiaoshaFragment jinriMiaoshaFragment;

	MyProgressDialog progressDialog;
	private TitleFragment titleFragment;
	int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("今日秒杀");
		// The fragments are looked up only after the inject call, which sets the layout from
		// @ContentView and fills title.
		titleFragment = (TitleFragment) getFragmentManager().findFragmentById(R.id.id_fragment_title_main);
		jinriMiaoshaFragment = (JinriMiaoshaFragment) getFragmentManager().findFragmentById(R.id.id_fragment_content);
		titleFragment.setRefreshListener(new TitleFragment.OnRefreshListener() {
			@Override
			public void OnRefresh() {
				jinriMiaoshaFragment.reload();
			}
		});
		// Registering makes onListShown reachable. The matching unregister in onDestroy stops the
		// bus from reaching this screen after it is destroyed.
		EventBus.getDefault().register(this);
		progressDialog = new MyProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		// The dialog stays up until a "my_tag" event arrives or the screen is destroyed, and
		// touches outside it do not close it.
		progressDialog.show();
	}

	@Override
	protected void onDestroy() {
		// The dialog goes with the screen, and the bus no longer reaches it.
		progressDialog.dismiss();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * The bus matches this subscriber by tag, so FavorEvents with any other tag leave the dialog
	 * open.
	 */
	@Subscriber(tag = "my_tag")
	private void onListShown(FavorEvent event) {
		progressDialog.dismiss();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
