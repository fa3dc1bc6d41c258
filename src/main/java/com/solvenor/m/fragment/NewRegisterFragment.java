/*
 * Runs a two-step phone sign-up or password reset: first a phone number and SMS code, then a
 * password entered twice. The "title" extra chooses the mode. yanzheng asks URI.exist whether the
 * phone is registered, and the mode's handler requests a code from URI.VERIFY_CODE only when the
 * answer fits: unregistered for sign-up, registered for reset. VerifyCodeHandler stores the phone
 * plus the returned code in code, and xiayibu compares that with the phone plus the typed code
 * before it reveals the password fields. zhuce then posts the hashed password and code to the
 * register or update-password endpoint, and each handler reports the outcome.
 */
package com.solvenor.m.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.LoginActivity;
import com.solvenor.m.R;
import com.solvenor.m.common.BaseFragment;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.JsonUtil;
import com.solvenor.m.util.MD5;
import com.solvenor.m.util.RegexUtil;
import com.solvenor.m.util.SharePrefesUtil;
import com.solvenor.m.util.StringUtil;
import com.solvenor.m.util.URI;

import java.io.IOException;

public class NewRegisterFragment extends BaseFragment {
    @ViewInject(R.id.pasd1)
    EditText mima1;
    @ViewInject(R.id.pasd2)
    EditText mima2;
    @ViewInject(R.id.yanzhengmabtn)
    Button yanzhengmabtn;
    @ViewInject(R.id.zhuce)
    Button zhuce;
    @ViewInject(R.id.xiayibu)
    Button xiayibu;
    @ViewInject(R.id.yanzhengma)
    EditText yangzhengma;
    @ViewInject(R.id.shoujihao)
    EditText shoujihao;

    @ViewInject(R.id.deadLiner)
    LinearLayout deadLiner;

    /**
     * A non-null title switches the fragment to password-reset mode, which changes the button
     * label, the existence check and the final endpoint.
     */
    String title;
    private int textSize;

    /**
     * When both type and keyid are non-empty, they are posted to URI.BIND_ADD after a successful
     * registration.
     */
    String type;
    String keyid;

    HttpUtil httpu = new HttpUtil();

    /**
     * Expected phone plus verification code, empty until a code arrives; xiayibu requires a
     * non-empty phone, so an empty code never matches.
     */
    String code = "";

    // 倒计时，离开页面时取消
    CountDownTimer timer;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newregister, container, false);
        ViewUtils.inject(this, view);
        // Starts on the phone and code step; the password fields and submit button appear only
        // after xiayibu accepts the code.
        mima1.setVisibility(View.GONE);
        mima2.setVisibility(View.GONE);
        zhuce.setVisibility(View.GONE);
        textSize = (int) yanzhengmabtn.getTextSize();
        // Extras are optional here; without them the fragment stays in sign-up mode with no
        // binding.
        if (getActivity().getIntent().getExtras() != null) {
            title = getActivity().getIntent().getExtras().getString("title");
            if (title != null) zhuce.setText("重设密码");
            type = getActivity().getIntent().getExtras().getString("type");
            keyid = getActivity().getIntent().getExtras().getString("keyid");
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops onTick and onFinish from changing the button after the view is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Validates the phone, then asks URI.exist whether it is registered; the mode decides which
     * handler reads the answer.
     */
    @OnClick(R.id.yanzhengmabtn)
    public void yanzheng(View v) {
        String phone = shoujihao.getText().toString();


        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_LONG).show();
        } else if (!RegexUtil.isMobileNO(phone)) {
            Toast.makeText(getActivity(), "手机号不正确", Toast.LENGTH_LONG).show();
        }else if (title!=null){
            // In reset mode the button is locked and the countdown starts before the existence
            // check returns, so it runs even for an unknown phone; in sign-up mode
            // RegisterPhoneHandler starts it only after the check passes.
            yanzhengmabtn.setEnabled(false);
            yanzhengmabtn.setBackgroundResource(R.drawable.darkgray);
            yanzhengmabtn.setTextSize(14);
            // 60000 ms with a one-second tick keeps the button disabled for one minute.
            timer = new MyCountDownTimer(60000L).start();
            JSONObject json = new JSONObject();
            json.put("tele", shoujihao.getText().toString());
            RequestParams p = new RequestParams();

            p.addBodyParameter("data", json.toString());
            HttpUtil.sendPost(p, URI.exist, new ResetPhoneHandler(), getActivity());
        }else{
            JSONObject json = new JSONObject();
            json.put("tele", shoujihao.getText().toString());
            RequestParams p = new RequestParams();

            p.addBodyParameter("data", json.toString());
            HttpUtil.sendPost(p, URI.exist, new RegisterPhoneHandler(), getActivity());
        }

    }

    /**
     * Final step: checks that both password fields are filled, compares their MD5 hashes, and
     * posts the phone, the hash and the typed code to the endpoint for the current mode.
     */
    @OnClick(R.id.zhuce)
    public void zhuce(View v) {
        if (mima1.getText() == null || mima1.getText().toString().length() == 0) {
            Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_LONG).show();
            return;
        }
        if (mima2.getText() == null || mima2.getText().toString().length() == 0) {
            Toast.makeText(getActivity(), "请重复输入密码", Toast.LENGTH_LONG).show();
            return;
        }
        // Comparing the hashes has the same result as comparing the typed passwords; only pwd1's
        // hash is sent.
        String pwd1 = MD5.MD5(mima1.getText().toString());
        String pwd2 = MD5.MD5(mima2.getText().toString());
        if (!pwd1.equals(pwd2)) {
            Toast.makeText(getActivity(), "两次输入密码不一致", Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject json = new JSONObject();
        json.put("tele", shoujihao.getText().toString());
        json.put("password", pwd1);
        // The code field is hidden by now but still holds the value xiayibu accepted.
        json.put("code", yangzhengma.getText().toString());
        RequestParams p = new RequestParams();
        p.addBodyParameter("data", json.toString());
        if (title == null) {
            HttpUtil.sendPost(p, URI.REGISTER, new RegisterHandler(), getActivity());
        } else {
            HttpUtil.sendPost(p, URI.updatePassword, new ResetPasswordHandler(), getActivity());
        }

    }

    /**
     * Moves to the password step only when the phone and the typed code, joined, equal the stored
     * code; e.g. phone P with code 1234 must equal "P1234".
     */
    @OnClick(R.id.xiayibu)
    public void xiayibu(View v) {
        if (shoujihao.getText() == null || shoujihao.getText().toString().length() == 0) {
            Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_LONG).show();
            return;
        }
        if (!StringUtil.isMobileNO(shoujihao.getText().toString())) {
            Toast.makeText(getActivity(), "请输入正确手机号", Toast.LENGTH_LONG).show();
            return;
        }
        if (yangzhengma.getText() == null || yangzhengma.getText().toString().length() == 0) {
            Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_LONG).show();
            return;
        }
        // Prefixing the phone ties the code to the number it was sent to, so editing the phone
        // after requesting a code makes the comparison fail.
        String entered = shoujihao.getText().toString() + yangzhengma.getText().toString();
        if (entered.equals(code)) {

            shoujihao.setVisibility(View.GONE);
            yanzhengmabtn.setVisibility(View.GONE);
            yangzhengma.setVisibility(View.GONE);
            xiayibu.setVisibility(View.GONE);
            deadLiner.setVisibility(View.GONE);
            mima1.setVisibility(View.VISIBLE);
            mima2.setVisibility(View.VISIBLE);
            zhuce.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getActivity(), "验证码错误", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Counts down with a fixed one-second interval, showing the remaining seconds on the button,
     * then restores its label, background, text size and enabled state.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture) {
            super(millisInFuture, 1000L);
        }

        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 45900 ms remaining shows 45.
            yanzhengmabtn.setText("重新获取验证码(" + millisUntilFinished / 1000L + ")");
        }

        public void onFinish() {
            yanzhengmabtn.setText("获取验证码");
            yanzhengmabtn.setEnabled(true);
            yanzhengmabtn.setBackgroundResource(R.drawable.lightred);
            yanzhengmabtn.setTextSize(18);
        }
    }


    /**
     * Reads data.code from the VERIFY_CODE response; a missing or empty code clears the stored
     * value and shows the server's data.msg, so xiayibu rejects every entry until a new code
     * arrives.
     */
    public class VerifyCodeHandler extends Handler {

        public void handleMessage(Message msg) {
            String responseInfo = (String) msg.obj;
            //获取验证码的code
            JSONObject json = JSONObject.parseObject(responseInfo);
            JSONObject data = (JSONObject) json.get("data");
            String verifyCode = data.getString("code");
            if (verifyCode == null || verifyCode.length() == 0) {
                code = "";
            } else {
                // The phone is read from the field when the response arrives, not when the request
                // was sent, so an edit made while the request was pending changes the stored
                // prefix.
                code = shoujihao.getText().toString() + verifyCode;
            }
            if (code.length() == 0) {
                Toast.makeText(getActivity(), data.getString("msg"), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }


    /**
     * Handles the URI.REGISTER response; only data.status equal to "1" counts as success, and any
     * other status does nothing visible.
     */
    public class RegisterHandler extends Handler {

        public void handleMessage(Message msg) {
            String responseInfo = (String) msg.obj;
            //存储用户的登陆信息
            JSONObject json = JSONObject.parseObject(responseInfo);
            JSONObject data = (JSONObject) json.get("data");
            if (data.getString("status").equals("1")) {
                // The whole response is parsed into the User singleton and then serialized into
                // shared preferences; a serialization IOException is only printed, so the
                // in-memory user is still set.
                User.setUser(JsonUtil.formateJson(responseInfo, User.class));
                try {

                    SharePrefesUtil.saveObject(
                            SharePrefesUtil.serialize(User.getInstence()), getActivity());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The bind request uses a plain Handler, so its response is ignored and
                // registration finishes whatever it returns.
                if (type != null && type.length() > 0 && keyid != null && keyid.length() > 0) {
                    RequestParams p = new RequestParams();
                    JSONObject bindData = new JSONObject();
                    bindData.put("type", type);
                    bindData.put("keyid", keyid);
                    p.addBodyParameter("data", bindData.toString());
                    HttpUtil.sendPost(p, URI.BIND_ADD, new Handler(), getActivity());
                }

                Toast.makeText(getActivity(), "注册成功", Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
        }
    }

    /**
     * Compares the top-level result text with the server's success string; success opens
     * LoginActivity, failure shows the text, and both close this activity.
     */
    public class ResetPasswordHandler extends Handler {

        public void handleMessage(Message msg) {
            String responseInfo = (String) msg.obj;
            JSONObject json = JSONObject.parseObject(responseInfo);
            String result = json.getString("result");
            if (result.equals("操作成功")) {
                Toast.makeText(getActivity(), "修改密码成功", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
        }
    }

    /**
     * Sign-up mode: a phone the server reports as existing is refused; otherwise the countdown
     * starts and a code is requested.
     */
    public class RegisterPhoneHandler extends Handler {

        public void handleMessage(Message msg) {
            String responseInfo = (String) msg.obj;
            JSONObject json = JSONObject.parseObject(responseInfo);
            String result = json.getString("result");
            if (result.equals("已经存在！")) {
                Toast.makeText(getActivity(), "手机号已经存在", Toast.LENGTH_LONG).show();
            } else {
                yanzhengmabtn.setEnabled(false);
                yanzhengmabtn.setBackgroundResource(R.drawable.darkgray);
                yanzhengmabtn.setTextSize(14);
                timer = new MyCountDownTimer(60000L).start();
                JSONObject json1 = new JSONObject();
                json1.put("tele", shoujihao.getText().toString());
                RequestParams p = new RequestParams();
                p.addBodyParameter("data", json1.toString());
                HttpUtil.sendPost(p, URI.VERIFY_CODE, new VerifyCodeHandler(), getActivity());
            }
        }
    }

    /**
     * Reset mode inverts the check: a code is requested only when the phone already exists; the
     * countdown was already started in yanzheng.
     */
    public class ResetPhoneHandler extends Handler {

        public void handleMessage(Message msg) {
            String responseInfo = (String) msg.obj;
            JSONObject json = JSONObject.parseObject(responseInfo);
            String result = json.getString("result");
            if (result.equals("已经存在！")) {
                JSONObject json1 = new JSONObject();
                json1.put("tele", shoujihao.getText().toString());
                RequestParams p = new RequestParams();
                p.addBodyParameter("data", json1.toString());
                HttpUtil.sendPost(p, URI.VERIFY_CODE, new VerifyCodeHandler(), getActivity());
            } else {
                Toast.makeText(getActivity(), "手机号不存在", Toast.LENGTH_LONG).show();
            }
        }
    }


}
