package com.solvenor.m.common;

import android.app.Activity;

/**
 * 页面基类：普通的 Activity，子类自己设置布局（不同于包外套标题栏的 com.solvenor.m.BaseActivity）。
 */
public class BaseActivity extends Activity {
}
