/*
 * Base screen that places each subclass layout inside a shared act_base frame with a top bar. The
 * bar has a title, an optional right-hand text or image, and a back area. This class listens for
 * clicks on the bar views; the back area hides the soft keyboard and then finishes. Subclasses
 * must call setContentView(int) before the bar setters, because those setters look up views inside
 * the inflated frame.
 */
package com.solvenor.m;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseActivity extends Activity implements View.OnClickListener {

	private ViewGroup root;

	@Override
	public void setContentView(int layoutResID) {
		root = (ViewGroup) View.inflate(this, R.layout.act_base, null);
		// The subclass layout is added after the bar views that the frame already holds, so it
		// stacks below them.
		root.addView(View.inflate(this, layoutResID, null));
		// The root's clicks reach onClick with an id that no case matches, so they fall to the
		// default branch.
		root.setOnClickListener(this);
		super.setContentView(root);
		// This lookup only works after super.setContentView has attached the root.
		findViewById(R.id.llBack).setOnClickListener(this);
	}

	/**
	 * 设置顶部标题
	 * 
	 * @param title
	 */
	protected void setBarTitle(String title) {
		TextView tvBarTitle = (TextView) findViewById(R.id.tvBarTitle);
		tvBarTitle.setText(title);
	}
	
	/**
	 * 设置右侧文本标题
	 * @param text
	 */
	protected void setRightText(String text) {
	    TextView tvRight = (TextView) findViewById(R.id.tvRight);
	    tvRight.setVisibility(View.VISIBLE);
	    tvRight.setText(text);
	    tvRight.setOnClickListener(this);
	}
	/**
	 * Stays null until setRightImage runs.
	 */
	protected ImageView ivRight;
	protected void setRightImage(){
	    ivRight = (ImageView) findViewById(R.id.ivRight);
	    ivRight.setVisibility(View.VISIBLE);
	    ivRight.setOnClickListener(this);
	}
	
    /**
     * Subclasses that override this must call super, or the back area stops working.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.llBack:
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is dismissed through the root's window token before finishing, so it
            // does not stay open over the previous screen.
            imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
            finish();
            break;
            default:
                break;
        }
    }

	/**
	 * Does nothing on cancel; pass it to dialogs whose cancel needs no action.
	 */
	protected DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
		}
	};

	@Override
	public void onBackPressed() {
	    
		super.onBackPressed();
	}
	
}
