/*
 * Title bar with a back control and a settings icon. ViewUtils.inject binds the annotated fields
 * and @OnClick methods to the inflated view, so nothing works until onCreateView has run. The back
 * control finishes the host activity. The settings icon goes to login or to the settings screen
 * depending on whether a user token exists.
 */
package com.solvenor.m.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.LoginActivity;
import com.solvenor.m.R;
import com.solvenor.m.ShezhiZhongXinActivity;
import com.solvenor.m.common.BaseFragment;
import com.solvenor.m.copy.persist.User;

public class TitleAddRightFragment extends BaseFragment
{
    @ViewInject(R.id.id_title_left_btn)
    private LinearLayout mLeftMenu;

    @ViewInject(R.id.shezhi)
    private ImageView shezhi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.titlefragmentaddright, container, false);
        // Injection has to come before mLeftMenu is used, since the field is null until then.
        ViewUtils.inject(this, v);

        mLeftMenu.setClickable(true);

        return v;
    }

    @OnClick(R.id.id_title_left_btn)
    public void close(View v)
    {
        getActivity().finish();
    }

    @OnClick(R.id.shezhi)
    public void click(View v)
    {
        // A null token means no login; any non-null token, even an empty one, opens settings.
        if (User.getInstence().getToken() == null)
        {
            // The toast tells the user they are not logged in before the login screen opens.
            Toast.makeText(getActivity(), "您还未登录", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else
        {
            Intent intent = new Intent(getActivity(), ShezhiZhongXinActivity.class);
            startActivity(intent);
        }
    }

}
