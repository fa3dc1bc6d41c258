/*
 * Title bar with a back control and an optional refresh text. The refresh text stays hidden until
 * a listener is registered, and a tap on it is passed to that listener.
 */
package com.solvenor.m.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.R;
import com.solvenor.m.common.BaseFragment;

public class TitleFragment extends BaseFragment
{
    @ViewInject(R.id.id_title_left_btn)
    private LinearLayout mLeftMenu;

    @ViewInject(R.id.title_refresh)
    private TextView refresh_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.titlefragment, container, false);
        ViewUtils.inject(this, v);

        mLeftMenu.setClickable(true);

        return v;
    }

    private OnRefreshListener refreshListener;

    /**
     * Callback a host implements to react to the refresh tap.
     */
    public interface OnRefreshListener
    {
        public void OnRefresh();
    }

    /**
     * Call only after onCreateView, because refresh_tv is injected there. The method returns this
     * so it can be chained onto the fragment.
     */
    public TitleFragment setRefreshListener(OnRefreshListener listener)
    {
        this.refreshListener = listener;
        refresh_tv.setVisibility(View.VISIBLE);
        return this;
    }

    @OnClick(R.id.id_title_left_btn)
    public void close(View v)
    {
        getActivity().finish();
    }

    @OnClick(R.id.title_refresh)
    public void OnRefresh(View view)
    {
        // Without a registered listener, a refresh tap does nothing.
        if (refreshListener != null)
        {
            refreshListener.OnRefresh();
        }
    }

}
