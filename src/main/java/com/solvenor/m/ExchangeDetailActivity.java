/*
 * Shows the detail screen for an item that is either exchanged or drawn in a lottery, with the
 * mode taken from the int extra "type" and defaulting to exchange. onCreate reads that mode first,
 * then initView builds the screen. initView links a two-tab radio group to a ViewPager and two
 * indicator views, fills the image and text fields, and labels the action button for the mode.
 * Tapping the button opens ExchangeComfirmActivity with the same mode. query sends a POST carrying
 * a JSON "data" field and the user's token through the shared HttpUtils.
 */
package com.solvenor.m;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvenor.m.copy.persist.User;
import com.solvenor.m.util.DialogUtil;
import com.solvenor.m.view.MyRadioGroup;

import java.util.List;

public class ExchangeDetailActivity extends FragmentActivity implements View.OnClickListener
{
    /** 抽奖 */
    public static final int TYPE_LOTTERY = 2;

    /** 兑换 */
    public static final int TYPE_EXCHNAGE = 1;

    /**
     * Indicator views under the two tabs; the tab listener keeps exactly one of them visible.
     */
    private View vLeft, vLRight;

    /**
     * Pager whose page index, 0 or 1, follows the checked tab.
     */
    private ViewPager vp;

    /**
     * Mode read once in onCreate; it sets the button label and is passed on when the button is
     * tapped.
     */
    private int type;

    private HttpUtils http = new HttpUtils();

    private List<Fragment> fragList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_datail2);
        // The mode must be read before initView, because initView switches on it to label the
        // button.
        type = getIntent().getIntExtra("type", TYPE_EXCHNAGE);
        initView();
    }

    /**
     * Builds form body parameters and sends them asynchronously; on failure the library's message
     * is shown as a toast.
     */
    private void query()
    {
        RequestParams params = new RequestParams();
        JSONObject data = new JSONObject();
        params.addBodyParameter("data", data.toString());
        // The token comes from the User singleton, so it reflects whatever user state is held
        // there when the request is sent.
        params.addBodyParameter("token", User.getInstence().getToken());
        http.send(HttpRequest.HttpMethod.POST, "", params, new RequestCallBack<String>()
        {

            @Override
            public void onFailure(HttpException exception, String msg)
            {
                DialogUtil.toast(ExchangeDetailActivity.this, msg);

            }

            @Override
            public void onSuccess(ResponseInfo<String> response)
            {

            }
        });

    }

    private void initView()
    {
        ImageView ivPic = (ImageView) findViewById(R.id.ivPic);
        TextView tvScore = (TextView) findViewById(R.id.tvScore);
        TextView tvPrice = (TextView) findViewById(R.id.tvPrice);

        TextView tvRest = (TextView) findViewById(R.id.tvRest);
        TextView tvOp = (TextView) findViewById(R.id.tvOp);
        TextView tvMyScore = (TextView) findViewById(R.id.tvMyScore);
        vLeft = findViewById(R.id.vLeft);
        vLRight = findViewById(R.id.vLRight);
        MyRadioGroup rgTab = (MyRadioGroup) findViewById(R.id.rgTab);
        RadioButton rbAll = (RadioButton) findViewById(R.id.rbAll);
        RadioButton rbGood = (RadioButton) findViewById(R.id.rbGood);
        vp = (ViewPager) findViewById(R.id.vp);
        // Checking rbAll shows the left indicator and page 0, and checking rbGood shows the right
        // indicator and page 1. Any other id is ignored. No page-change listener is set here, so
        // only tab checks move the pager.
        rgTab.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                case R.id.rbAll:
                    vLeft.setVisibility(View.VISIBLE);
                    vLRight.setVisibility(View.INVISIBLE);
                    vp.setCurrentItem(0);
                    break;
                case R.id.rbGood:
                    vLeft.setVisibility(View.INVISIBLE);
                    vLRight.setVisibility(View.VISIBLE);
                    vp.setCurrentItem(1);
                    break;
                default:
                    break;
                }
            }
        });
        App.bitmapUtils.display(ivPic, "");
        tvScore.setText("");
        tvPrice.setText("");
        tvRest.setText("");
        tvMyScore.setText("");

        // The activity handles the click itself in onClick, which matches on the view id.
        tvOp.setOnClickListener(this);
        // For a type other than the two constants, the button keeps whatever text the layout gives
        // it.
        switch (type)
        {
        case TYPE_EXCHNAGE:
            tvOp.setText("我要兑换");
            break;
        case TYPE_LOTTERY:
            tvOp.setText("我要抽奖");
            break;

        default:
            break;
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.tvOp:
            // Only the type is passed on; the confirm screen does not get the item.
            Intent intent = new Intent(this, ExchangeComfirmActivity.class);
            // The mode is sent under the same "type" key that onCreate reads, so the next screen
            // can read it the same way.
            intent.putExtra("type", type);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

}
