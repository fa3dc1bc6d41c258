package com.solvenor.m.common;

import android.app.Fragment;

/**
 * Fragment 基类：普通的 android.app.Fragment，子类自己加载布局。
 */
public class BaseFragment extends Fragment {
}
