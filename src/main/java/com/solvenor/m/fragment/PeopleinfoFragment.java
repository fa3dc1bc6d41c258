/*
 * Shows the signed-in user's profile: the avatar cut to a circle, the username in an editable
 * field and a masked phone number. Tapping the nickname label moves focus to that field and asks
 * for the soft keyboard.
 */
package com.solvenor.m.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.R;
import com.solvenor.m.common.BaseFragment;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.ImageUtil;

public class PeopleinfoFragment extends BaseFragment {

	@ViewInject(R.id.touxiang)
	ImageView touxiang;
	@ViewInject(R.id.phone)
	TextView phone;
	@ViewInject(R.id.yhnctxt)
	TextView yhnctxt;
	User user = User.getInstence();
	@ViewInject(R.id.name)
	EditText name;
	/**
	 * When the avatar loads, its bitmap is redrawn as a circle before display; a failed load does
	 * nothing, so the ImageView keeps its layout image.
	 */
	private BitmapLoadCallBack<ImageView> bmpCallback = new BitmapLoadCallBack<ImageView>() {
		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) {
			container.setImageBitmap(ImageUtil.createCircleImage(bitmap));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.peopleinfo_fragment, container,
				false);
		ViewUtils.inject(this, view);
		// The avatar is requested only when an image address is set.
		if (User.getInstence().getImg() != null) {
			new BitmapUtils(getActivity()).display(touxiang, user.getImg(),
					bmpCallback);
		}

		name.setText(user.getUsername());
		String tele = user.getTele();
		// getTele must return at least four characters or substring throws. Example: "13812345678"
		// gives "138" + "****" + "5678".
		String head = tele.substring(0, 3);
		String tail = tele.substring(tele.length() - 4, tele.length());
		phone.setText(head + "****" + tail);
		return view;
	}

	@OnClick(value = { R.id.yhnctxt })
	void click(View v) {
		name.requestFocus();
		name.setCursorVisible(true);
		// Places the cursor after the last character so editing continues at the end of the
		// current name.
		name.setSelection(name.getText().toString().length());
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard without forcing it, and the request runs after focus
		// has moved to the field.
		imm.showSoftInput(name, InputMethodManager.SHOW_IMPLICIT);
	}

}
