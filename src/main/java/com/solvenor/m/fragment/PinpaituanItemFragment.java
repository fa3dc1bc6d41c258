/*
 * Shows one topic's detail page. onCreateView works out a grid cell size, binds its views and
 * posts a request carrying the id from the host activity's intent extras. When the reply arrives,
 * the callback fills the host's title, a background image and a title-plus-abstract line. It also
 * fills a two-column grid of the topic's items and then scrolls back to the top. The host must be
 * a TopicItemActivity, because the callback casts it to reach its title view. The cell height must
 * be computed before load runs, since the adapter is built with it.
 */
package com.solvenor.m.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.solvenor.m.App;
import com.solvenor.m.Config;
import com.solvenor.m.R;
import com.solvenor.m.TopicItemActivity;
import com.solvenor.m.adapter.TopicGetAdapter;
import com.solvenor.m.common.BaseFragment;
import com.solvenor.m.copy.persist.TopicGet;
import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.RequestCallback;
import com.solvenor.m.util.URI;

public class PinpaituanItemFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.pinpaituan_item_fragment, container, false);

        // The gap around and between the two grid columns, converted from 10dp to pixels for this
        // screen.
        offset = CommonUtils.dp2px(getActivity(), 10);
        // Two columns share the width minus three gaps, left, middle and right: a 1080px screen
        // with a 30px offset gives (1080 - 90) / 2 = 495px, and integer division drops any odd
        // pixel.
        imgHeight = (CommonUtils.getScreenWidth(getActivity()) - offset * 3) / 2;

        pinpaituanimg = (ImageView) v.findViewById(R.id.pinpaituanimg);
        bg = (ImageView) v.findViewById(R.id.pptbg);
        pptaixin = (ImageView) v.findViewById(R.id.pptaixin);
        nssText = (TextView) v.findViewById(R.id.pptnssText);
        pptbiggv = (GridView) v.findViewById(R.id.pptbiggv);
        sv = (ScrollView) v.findViewById(R.id.sv);
        llPost = (LinearLayout) v.findViewById(R.id.llPost);

        // load runs after every view is looked up, because its callback writes into them.
        load();

        return v;
    }

    TopicGet topicGet;
    ImageView pinpaituanimg, bg, pptaixin;
    TextView nssText;
    GridView pptbiggv;
    ScrollView sv;
    LinearLayout llPost;

    private int offset, imgHeight;

    private void load()
    {
        RequestParams params = new RequestParams();

        JSONObject json = new JSONObject();

        // The host must have been started with extras holding an "id" string, because getExtras()
        // returns null when the intent carries none.
        json.put("id", getActivity().getIntent().getExtras().getString("id"));

        // The isSubject flag is only sent when the global Config.isDouble11 switch is on;
        // otherwise the key is left out entirely.
        if (Config.isDouble11)
        {
            json.put("isSubject", true);
        }

        // The whole JSON object goes to the server as one form field named "data".
        params.addBodyParameter("data", json.toString());

        HttpUtil.post(URI.TOPIC_GET, params, new RequestCallback(getActivity(), null, true)
        {
            @Override
            protected void onSuccessed(String res)
            {
                // 页面已离开时不再填充
                if (getActivity() == null)
                {
                    return;
                }
                // The reply is an envelope whose "data" member holds the topic, so it is parsed
                // twice: first the outer object, then that member into TopicGet.
                String data = JSONObject.parseObject(res).getString("data");
                TopicGet topic = JSONObject.parseObject(data, TopicGet.class);
                ((TopicItemActivity) getActivity()).title.setText(topic.getTitle());
                App.bitmapUtils.display(bg, topic.getImg());
                nssText.setText(topic.getTitle() + " " + topic.getAbst());
                pptaixin.setVisibility(View.GONE);// 隐藏爱心

                llPost.setVisibility(View.VISIBLE);
                // Clears any padding the layout gave the post container now that it has content.
                llPost.setPadding(0, 0, 0, 0);

                // The cell height from onCreateView is handed to the adapter so each grid item
                // matches the computed column width.
                TopicGetAdapter adapter = new TopicGetAdapter(getActivity(), topic.getTopic_item(),
                        imgHeight);
                pptbiggv.setAdapter(adapter);
                // Replacing the grid contents can leave the scroll view partway down, so it is
                // scrolled back to the top.
                sv.smoothScrollTo(0, 0);
            }
        });
    }
}
