/*
 * Shows the personal-info screen: avatar, nickname and bound phone, plus rows for nickname, phone,
 * password, email and address. Every row sends its clicks to onClick. Tapping the avatar row opens
 * a full-width dialog at the bottom of the screen with cancel, camera and gallery buttons. The
 * gallery button starts an image picker with request code 0. The camera button starts image
 * capture with request code 1 and asks the camera to write to IMAGE_FILE_NAME on external storage.
 */
package com.solvenor.m;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class PersonalInfoActivity extends BaseActivity {
	private Dialog dialog;
	/**
	 * The name of the file, in the root of external storage, that the camera is told to write its
	 * photo to.
	 */
	private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_info);
		setBarTitle("个人信息");
		
		initView();
	}
	
	private void initView() {
		
		LinearLayout llHead = (LinearLayout) findViewById(R.id.llHead);//头像
		ImageView ivHead = (ImageView) findViewById(R.id.ivHead);//头像
		LinearLayout llNickname = (LinearLayout) findViewById(R.id.llNickname);
		TextView tvNickname = (TextView) findViewById(R.id.tvNickname);//昵称
		LinearLayout llBindPhone = (LinearLayout) findViewById(R.id.llBindPhone);
		TextView tvBindPhone = (TextView) findViewById(R.id.tvBindPhone);//绑定手机
		LinearLayout llModifyPwd = (LinearLayout) findViewById(R.id.llModifyPwd);
		LinearLayout llBindEmail = (LinearLayout) findViewById(R.id.llBindEmail);
		LinearLayout llAddress = (LinearLayout) findViewById(R.id.llAddress);
		
		App.bitmapUtils.display(ivHead, "");//请求头像
		tvNickname.setText("");
		tvBindPhone.setText("");
		
		// Passing this works only because BaseActivity implements View.OnClickListener. Every row
		// click reaches onClick below.
		llHead.setOnClickListener(this);
		llNickname.setOnClickListener(this);
		llBindPhone.setOnClickListener(this);
		llModifyPwd.setOnClickListener(this);
		llBindEmail.setOnClickListener(this);
		llAddress.setOnClickListener(this);
	}
	
	
	private void showDialog() {
		// A new dialog is built on each call and replaces the field. The cancel button dismisses
		// whichever dialog the field holds at that moment.
		dialog = new Dialog(this,R.style.dialog);
		
		dialog.setContentView(R.layout.cameorsdcadialog);
		dialog.show();
		// Attributes are read after show() and written back. The dialog is as wide as the screen,
		// as tall as its content, and anchored to the bottom edge.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

		params.width = getResources().getDisplayMetrics().widthPixels;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;


		dialog.getWindow().setAttributes(params);
        Button quxiao = (Button) dialog.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

        Button came = (Button) dialog.findViewById(R.id.came);
		came.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				camera(view);
			}
		});
         Button sdca = (Button) dialog.findViewById(R.id.sdca);
         sdca.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View view) {
 				gallery(view);
 			}
 		});
	}
	public void gallery(View view) {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// 开启一个带有返回值的Activity，请求码为0
		startActivityForResult(intent, 0);
	}
	public void camera(View view) {
		// 激活相机
		Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera app saves the full image to this file instead of
		// returning a thumbnail in the result intent.
		takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						IMAGE_FILE_NAME)
				));
		startActivityForResult(takeIntent, 1);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llHead:
			showDialog();
			break;

		default:
			break;
		}
		// super.onClick runs for every view, including llHead after its dialog opens. Rows other
		// than llHead are handled only there.
		super.onClick(v);
		
	}
}
