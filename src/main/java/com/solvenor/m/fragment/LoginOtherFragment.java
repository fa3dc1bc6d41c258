/*
 * Offers third-party sign-in: a button opens a bottom dialog with QQ, WeChat and Weibo choices,
 * and UMengLoginHelper authorizes the chosen platform. On success the platform uid goes through
 * MD5.MD5 and is posted with the platform type to URI.CALLBACK. The reply either sends the user to
 * BindingUserActivity with type and keyid, or is parsed into the User singleton, serialized
 * through SharePrefesUtil, and the host activity is closed. The fields type and keyid carry the
 * choice from onClick into the asynchronous callbacks, so they hold whatever the last click and
 * the last completed authorization set. HandlerBind repeats the same reply handling for a response
 * string carried in a Message.
 */
package com.solvenor.m.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivio.umengshare.UMengLoginHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.BindingUserActivity;
import com.solvenor.m.R;
import com.solvenor.m.common.BaseFragment;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.JsonUtil;
import com.solvenor.m.util.MD5;
import com.solvenor.m.util.RequestCallback;
import com.solvenor.m.util.SharePrefesUtil;
import com.solvenor.m.util.URI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.io.IOException;

public class LoginOtherFragment extends BaseFragment implements View.OnClickListener {

    LayoutInflater inflater;

    /**
     * The platform-choice dialog; a new one is built on every button press, and the cancel button
     * dismisses the instance held here at that moment.
     */
    Dialog dialog;
    /**
     * Server name for the chosen platform ("qq", "sina" or "weixin"), set in onClick before login
     * starts and read later by the request callbacks and by HandlerBind.
     */
    String type;
    /**
     * The MD5.MD5 result of the platform uid, kept so the binding screen receives the same value
     * that was posted.
     */
    String keyid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loginotherfragment, container,
                false);
        ViewUtils.inject(this, view);

        this.inflater = inflater;
        // The helper is only fetched here, so onClick depends on onCreateView having run first;
        // before that loginHelper is null.
        loginHelper = UMengLoginHelper.getInstance(getActivity());
        return view;
    }

    @OnClick(R.id.otherloginbutton)
    public void otherLogin(View v) {

            showDialog();

    }

    /**
     * Builds a full-width dialog anchored to the bottom of the screen and wires its buttons; the
     * three platform buttons all route to this fragment's onClick.
     */
    private void showDialog() {

        dialog = new Dialog(getActivity(), R.style.dialog);

        dialog.setContentView(R.layout.otherlogindialog);

        dialog.show();

        // The window parameters are read after show() and written back with setAttributes, which
        // applies the new width, height and gravity to the live window.
        WindowManager.LayoutParams wmlp = dialog.getWindow()
                .getAttributes();
        // Width is the display width in pixels, so the dialog spans the screen edge to edge.
        wmlp.width = getActivity().getResources().getDisplayMetrics().widthPixels;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.BOTTOM;

        dialog.getWindow().setAttributes(wmlp);

        Button quxiao = (Button) dialog.findViewById(R.id.quxiao);

        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        Button qq = (Button) dialog.findViewById(R.id.qqlogin);
        qq.setOnClickListener(this);

        Button wx = (Button) dialog.findViewById(R.id.wxlogin);
        wx.setOnClickListener(this);

        Button wb = (Button) dialog.findViewById(R.id.wblogin);
        wb.setOnClickListener(this);
    }

    /**
     * Assigned in onCreateView and shared by every login attempt from this fragment.
     */
    private UMengLoginHelper loginHelper;


    /**
     * Maps the clicked dialog button to a platform and its server type string; any other view id
     * leaves platform null, and nothing happens.
     */
    @Override
    public void onClick(View v) {
        SHARE_MEDIA platform = null;

        switch (v.getId()) {
            case R.id.qqlogin:
                platform = SHARE_MEDIA.QQ;
                type = "qq";
                break;
            case R.id.wblogin:
                platform = SHARE_MEDIA.SINA;
                type = "sina";
                break;
            case R.id.wxlogin:
                platform = SHARE_MEDIA.WEIXIN;
                type = "weixin";
                break;


        }

        if (platform != null) {
            // Authorization runs asynchronously; only onError and onComplete do any work, while
            // start and cancel are ignored.
            loginHelper.login(platform,
                    new SocializeListeners.UMAuthListener() {

                        @Override
                        public void onStart(SHARE_MEDIA platform) {

                        }

                        @Override
                        public void onError(SocializeException e,
                                            SHARE_MEDIA platform) {
                            Toast.makeText(getActivity(),
                                    "授权错误", Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void onComplete(Bundle value, SHARE_MEDIA platform) {
                            String uid = value.getString("uid");

                            // The auth bundle must carry uid; without it a toast is shown and no
                            // request is sent.
                            if (uid == null) {
                                Toast.makeText(getActivity(),
                                        "无法获取uid", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                // The uid is replaced by its MD5.MD5 result, so the server and the
                                // binding screen only ever see that derived value.
                                uid = MD5.MD5(uid);//md5加密
                                RequestParams params = new RequestParams();
                                JSONObject json = new JSONObject();
                                json.put("type", type);
                                json.put("keyid", uid);
                                keyid = uid;
                                // The request body is one form field named data holding the JSON
                                // text with type and keyid.
                                params.addBodyParameter("data", json.toString());
                                HttpUtil.post(URI.CALLBACK, params, new RequestCallback(getActivity()){
                                    @Override
                                    protected void onSuccessed(String data) {
                                        JSONObject json = JSONObject.parseObject(data);
                                        // A result containing 未绑定 means no account is linked to
                                        // this platform identity yet, so the user is sent to
                                        // BindingUserActivity with the current type and keyid.
                                        if (json.getString("result").contains("未绑定")){
                                            Intent intent = new Intent(getActivity(), BindingUserActivity.class);
                                            intent.putExtra("type", type);
                                            intent.putExtra("keyid", keyid);
                                            startActivity(intent);
                                        } else {
                                            try {
                                                // Otherwise the whole reply is parsed as a User and
                                                // installed as the current user; a parse failure
                                                // only shows a toast, and the username check below
                                                // still runs against whatever User.getInstence()
                                                // returns.
                                                User.setUser(JsonUtil.formateJson(data, User.class));
                                            } catch (Exception e) {
                                                Toast.makeText(getActivity(), "绑定失败，请重新注册", Toast.LENGTH_SHORT).show();
                                            }
                                            // A null or empty username is treated as a failed
                                            // login: nothing more happens and the user stays on
                                            // this screen.
                                            if (User.getInstence().getUsername() == null || User.getInstence().getUsername().length() == 0) {
                                                //fail
                                            } else {
                                                try {
                                                    // A non-empty username is serialized into
                                                    // preferences and the host activity is closed; an
                                                    // IOException here is only printed and the activity
                                                    // stays open.
                                                    SharePrefesUtil.saveObject(SharePrefesUtil.serialize(User.getInstence()), getActivity());
                                                    getActivity().finish();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    protected void onFailed() {
                                        // After the base class's own failure handling, any request
                                        // failure also opens the binding screen with the current
                                        // type and keyid.
                                        super.onFailed();
                                        Intent intent = new Intent(getActivity(), BindingUserActivity.class);
                                        intent.putExtra("type", type);
                                        intent.putExtra("keyid", keyid);
                                        startActivity(intent);
                                    }
                                });
                            }

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                        }
                    });
        }

    }

    /**
     * Handles a Message whose obj is the server's reply string, using the same branches as
     * onSuccessed: binding screen on 未绑定, otherwise parse, check the username, persist and finish.
     */
    @SuppressLint("HandlerLeak")
    public class HandlerBind extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a String; any other type throws a ClassCastException here.
            String responseInfo = (String) msg.obj;
            JSONObject json = JSONObject.parseObject(responseInfo);
            if (json.getString("result").contains("未绑定")) {
                Intent intent = new Intent(getActivity(),
                        BindingUserActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("keyid", keyid);
                startActivity(intent);

            } else {
                try {
                    User.setUser(JsonUtil.formateJson(
                            responseInfo, User.class));
                } catch (Exception e) {

                    Toast.makeText(getActivity(), "绑定失败，请重新注册",
                            Toast.LENGTH_SHORT).show();
                }

                if (User.getInstence().getUsername() == null
                        || User.getInstence().getUsername().length() == 0) {
                    // fail
                } else {
                    try {
                        SharePrefesUtil.saveObject(
                                SharePrefesUtil.serialize(User.getInstence()),
                                getActivity());
                        getActivity().finish();

                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
            }

        }

    }



    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
