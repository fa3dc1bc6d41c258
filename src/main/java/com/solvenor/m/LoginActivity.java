/*
 * Login screen. The login click posts the phone number and the hashed password through the
 * HttpUtils instance that onCreate builds, and a shared progress dialog shows while the request
 * runs. A 200 reply is parsed into the User singleton. A user with a token and a non-empty
 * username is serialized into shared preferences, and the activity then returns RESULT_OK and
 * finishes. The register and forgot-password buttons open NewRegisterActivity, and a tap outside
 * the focused EditText hides the soft keyboard.
 */
package com.solvenor.m;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivio.umengshare.UMengLoginHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.common.BaseActivity;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.JsonUtil;
import com.solvenor.m.util.MD5;
import com.solvenor.m.util.SharePrefesUtil;
import com.solvenor.m.util.URI;
import com.solvenor.m.view.MyProgressDialog;

import java.io.IOException;

@ContentView(R.layout.activity_main)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.username)
    EditText username;
    @ViewInject(R.id.psd)
    EditText psd;
    /**
     * Assigned in onCreate, so login clicks depend on onCreate having run first.
     */
    HttpUtils http;
    /**
     * Static and shared by all instances; each request's onStart replaces it, and onSuccess or
     * onFailure dismisses it.
     */
    static MyProgressDialog progressDialog;

    @ViewInject(R.id.title)
    private TextView title;

    /**
     * login
     * @param view
     */
    @OnClick(R.id.loginbtn)
    public void login(View view){
        // The body carries one field, data, holding a JSON string with tele and the MD5 helper's
        // output for the password.
        RequestParams params=new RequestParams();
        JSONObject json=new JSONObject();
        json.put("tele", username.getText().toString());
        json.put("password",MD5.MD5(psd.getText().toString()));
        params.addBodyParameter("data",json.toString());
        http.send(HttpRequest.HttpMethod.POST, URI.LOGIN_URL, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                progressDialog = new MyProgressDialog(LoginActivity.this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                // Only a 200 status is handled; any other code leaves the screen open with no
                // message.
                if(responseInfo.statusCode == 200){
                    try{
                        // Replaces the User singleton with the parsed reply; a missing token
                        // counts as a failed login and stops here.
                        User.setUser(JsonUtil.formateJson(responseInfo.result, User.class));
                        if(User.getInstence().getToken() == null) {
                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }catch(Exception e){
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                    }
                    // Nothing is stored and the screen stays open when the user has no username.
                    if(User.getInstence().getUsername() == null || User.getInstence().getUsername().length() == 0) return;
                    try {
                        // The user is stored before RESULT_OK is set and the screen finishes; an
                        // IOException from serializing skips both steps.
                        SharePrefesUtil.saveObject(SharePrefesUtil.serialize(User.getInstence()), LoginActivity.this);
                        LoginActivity.this.setResult(RESULT_OK);
                        LoginActivity.this.finish();
                    } catch (IOException e) {}
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failures only dismiss the dialog and show no message.
                progressDialog.dismiss();
            }
        });
}
    //登录注册
    @OnClick(R.id.register)
    public void register(View view){
        Intent intent=new Intent(getBaseContext(),NewRegisterActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.forget)
    public void forget(View view){
        Intent intent=new Intent(getBaseContext(),NewRegisterActivity.class);
        // Same screen as register, told apart only by this title extra.
        intent.putExtra("title","重设密码");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        title.setText("登录");
        http=new HttpUtils();
        // Timeout in milliseconds, so 25 seconds.
        http.configTimeout(25000);
    }


    /**
     * 隐藏输入软键盘
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down checks the focus, and the event still goes to super afterwards, so
        // the tapped view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * True only for an EditText touched outside its window rectangle. Example: a field at left 40
     * and top 300, 500 wide and 100 high, spans x 40-540 and y 300-400, so (100, 350) keeps the
     * keyboard and (100, 450) hides it; edge points count as outside.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result also goes to UMengLoginHelper's instance for this activity, after the
        // default handling.
        UMengLoginHelper.getInstance(this).onActivityResult(requestCode,resultCode,data);
    }


}
