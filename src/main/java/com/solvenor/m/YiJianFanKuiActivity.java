/*
 * Runs a feedback screen where the user picks one of seven categories by tapping image views,
 * types details into an EditText, and taps caozuo to post them. The seven click handlers store the
 * chosen index in seleted, and caozuoclick reads it to pick the title sent with the text. The
 * request goes to URI.FEEDBACK through HttpUtil, and on success the screen shows a toast and
 * closes. Separately, dispatchTouchEvent hides the soft keyboard when a touch starts outside the
 * focused EditText. HandlerMain shows an alternative response path that reads a "result" field
 * from a JSON string.
 */
package com.solvenor.m;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvenor.m.common.BaseActivity;
import com.solvenor.m.util.HttpUtil;
import com.solvenor.m.util.RequestCallback;
import com.solvenor.m.util.URI;

@ContentView(R.layout.yijianfankui_activity)
@SuppressLint("HandlerLeak")
public class YiJianFanKuiActivity extends BaseActivity {

    @ViewInject(R.id.info)
    EditText info;
    @ViewInject(R.id.fankui1)
    ImageView fankui1;
    @ViewInject(R.id.fankui2)
    ImageView fankui2;
    @ViewInject(R.id.fankui3)
    ImageView fankui3;
    @ViewInject(R.id.fankui4)
    ImageView fankui4;
    @ViewInject(R.id.fankui5)
    ImageView fankui5;
    @ViewInject(R.id.fankui6)
    ImageView fankui6;
    @ViewInject(R.id.fankui7)
    ImageView fankui7;
    @ViewInject(R.id.caozuo)
    TextView caozuo;
    @ViewInject(R.id.title)
    TextView title;

    /**
     * Index 1 to 7 of the chosen category. It starts at 1 so a submit with no tap sends the first
     * title, matching the image highlighted in onCreate.
     */
    int seleted = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the annotated views and click handlers; title and fankui1 below are null until
        // this runs.
        ViewUtils.inject(this);
        title.setText("意见反馈");
        // Highlights the first category so the screen agrees with the initial seleted value of 1.
        fankui1.setImageResource(R.drawable.fankui_sel);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard check runs only on ACTION_DOWN, so it happens once per gesture; the event
        // is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            // getCurrentFocus may return null, but isShouldHideInput returns false for null, so v
            // is non-null wherever getWindowToken is called.
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少,否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its window rectangle. For
     * example, an EditText at left 20, top 100, sized 200x50 spans (20,100)-(220,150): a touch at
     * (10,120) returns true, one at (50,120) false. The comparisons are strict, so a touch exactly
     * on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * Each of the seven handlers sets its own image to fankui_sel and the other six to fankui, so
     * exactly one stays highlighted. It then stores its index. Adding a category means changing
     * every handler and the switch in caozuoclick.
     */
    @OnClick(R.id.fankui1)
    void click1(View v) {
        fankui1.setImageResource(R.drawable.fankui_sel);
        fankui2.setImageResource(R.drawable.fankui);
        fankui3.setImageResource(R.drawable.fankui);
        fankui4.setImageResource(R.drawable.fankui);
        fankui5.setImageResource(R.drawable.fankui);
        fankui6.setImageResource(R.drawable.fankui);
        fankui7.setImageResource(R.drawable.fankui);
        seleted = 1;
    }

    @OnClick(R.id.fankui2)
    void click2(View v) {
        fankui1.setImageResource(R.drawable.fankui);
        fankui2.setImageResource(R.drawable.fankui_sel);
        fankui3.setImageResource(R.drawable.fankui);
        fankui4.setImageResource(R.drawable.fankui);
        fankui5.setImageResource(R.drawable.fankui);
        fankui6.setImageResource(R.drawable.fankui);
        fankui7.setImageResource(R.drawable.fankui);
        seleted = 2;
    }

    @OnClick(R.id.fankui3)
    void click3(View v) {
        fankui1.setImageResource(R.drawable.fankui);
        fankui2.setImageResource(R.drawable.fankui);
        fankui3.setImageResource(R.drawable.fankui_sel);
        fankui4.setImageResource(R.drawable.fankui);
        fankui5.setImageResource(R.drawable.fankui);
        fankui6.setImageResource(R.drawable.fankui);
        fankui7.setImageResource(R.drawable.fankui);
        seleted = 3;
    }

    @OnClick(R.id.fankui4)
    void click4(View v) {
        fankui1.setImageResource(R.drawable.fankui);
        fankui2.setImageResource(R.drawable.fankui);
        fankui3.setImageResource(R.drawable.fankui);
        fankui4.setImageResource(R.drawable.fankui_sel);
        fankui5.setImageResource(R.drawable.fankui);
        fankui6.setImageResource(R.drawable.fankui);
        fankui7.setImageResource(R.drawable.fankui);
        seleted = 4;
    }

    @OnClick(R.id.fankui5)
    void click5(View v) {
        fankui1.setImageResource(R.drawable.fankui);
        fankui2.setImageResource(R.drawable.fankui);
        fankui3.setImageResource(R.drawable.fankui);
        fankui4.setImageResource(R.drawable.fankui);
        fankui5.setImageResource(R.drawable.fankui_sel);
        fankui6.setImageResource(R.drawable.fankui);
        fankui7.setImageResource(R.drawable.fankui);
        seleted = 5;
    }

    @OnClick(R.id.fankui6)
    void click6(View v) {
        fankui1.setImageResource(R.drawable.fankui);
        fankui2.setImageResource(R.drawable.fankui);
        fankui3.setImageResource(R.drawable.fankui);
        fankui4.setImageResource(R.drawable.fankui);
        fankui5.setImageResource(R.drawable.fankui);
        fankui6.setImageResource(R.drawable.fankui_sel);
        fankui7.setImageResource(R.drawable.fankui);
        seleted = 6;
    }

    @OnClick(R.id.fankui7)
    void click7(View v) {
        fankui1.setImageResource(R.drawable.fankui);
        fankui2.setImageResource(R.drawable.fankui);
        fankui3.setImageResource(R.drawable.fankui);
        fankui4.setImageResource(R.drawable.fankui);
        fankui5.setImageResource(R.drawable.fankui);
        fankui6.setImageResource(R.drawable.fankui);
        fankui7.setImageResource(R.drawable.fankui_sel);
        seleted = 7;
    }

    @OnClick(R.id.caozuo)
    void caozuoclick(View v) {
        // Only an empty field is rejected; text made only of spaces has a non-zero length and is
        // sent.
        if (info.getText() != null && info.getText().toString().length() != 0) {
            JSONObject json = new JSONObject();
            // Maps the index to the category title. A value outside 1 to 7 leaves the title key
            // out of the JSON.
            switch (seleted) {
                case 1:
                    json.put("title", "找不到想要的商品");
                    break;
                case 2:
                    json.put("title", "购买的商品不满意");
                    break;
                case 3:
                    json.put("title", "使用起来卡不流畅");
                    break;
                case 4:
                    json.put("title", "功能和界面不喜欢");
                    break;
                case 5:
                    json.put("title", "应用升级更新问题");
                    break;
                case 6:
                    json.put("title", "还不错，给个赞！");
                    break;
                case 7:
                    json.put("title", "其他");
                    break;
                default:
                    break;
            }
            json.put("info", info.getText().toString());
            RequestParams params = new RequestParams();
            // The whole JSON object goes as one string in a single "data" body parameter.
            params.addBodyParameter("data", json.toString());
            HttpUtil.post(URI.FEEDBACK, params, new RequestCallback(this) {

                @Override
                protected void onSuccessed(String data) {
                    Toast.makeText(YiJianFanKuiActivity.this, "您的信息已经提交成功！", Toast.LENGTH_LONG).show();
                    YiJianFanKuiActivity.this.finish();
                }

            });
        } else {
            Toast.makeText(this, "请输入反馈详情", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Treats msg.obj as a JSON string and reads its "result" field. A result containing the
     * success phrase shows the fixed confirmation; any other text is shown as is. The screen
     * finishes in both cases.
     */
    public class HandlerMain extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String responseInfo = (String) msg.obj;
            JSONObject ret = JSONObject.parseObject(responseInfo);
            String data = ret.getString("result");
            if (data.indexOf("操作成功!") >= 0) {
                Toast.makeText(YiJianFanKuiActivity.this, "您的信息已经提交成功！", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(YiJianFanKuiActivity.this, data, Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }

}
