/*
 * Android activity base requiring subclasses to implement scrollToTop.
 */
package com.solvenor.m.common;

import android.app.Activity;

public abstract class HomeBaseActivity extends Activity{
	public  abstract void scrollToTop();
}
