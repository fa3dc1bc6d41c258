/*
 * Title bar whose only action is a left button that finishes the host activity, bound through
 * ViewUtils.inject.
 */
package com.solvenor.m.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.R;
import com.solvenor.m.common.BaseFragment;

public class TitleTextRightFragment extends BaseFragment
{
    @ViewInject(R.id.id_title_left_btn)
    private LinearLayout mLeftMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.titlefragmenttextright, container, false);
        ViewUtils.inject(this, v);

        // Makes the left button container take taps so the @OnClick handler receives them.
        mLeftMenu.setClickable(true);

        return v;
    }

    @OnClick(R.id.id_title_left_btn)
    public void close(View v)
    {
        getActivity().finish();
    }

}
