/*
 * Shows the outcome of an exchange or a lottery draw, labelling the result text from the "type"
 * extra, which defaults to exchange as on the detail screen, and closes when the confirm view is
 * tapped.
 */
package com.solvenor.m;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 兑换/抽奖结果
 */
public class ExchangeResultActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exchange_result);
        setBarTitle("结果");
        TextView tvResult = (TextView) findViewById(R.id.tvResult);
        TextView tvComfirm = (TextView) findViewById(R.id.tvComfirm);
        // Clicks go to this activity's onClick override.
        tvComfirm.setOnClickListener(this);
        int type = getIntent().getIntExtra("type", ExchangeDetailActivity.TYPE_EXCHNAGE);
        switch (type)
        {
        case ExchangeDetailActivity.TYPE_EXCHNAGE:
            tvResult.setText("兑换");
            break;
        case ExchangeDetailActivity.TYPE_LOTTERY:
            tvResult.setText("抽奖");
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
        case R.id.tvComfirm:
            finish();
            break;

        default:
            break;
        }
        // BaseActivity still receives every click after the local switch. For tvComfirm, finish
        // has only been requested at that point.
        super.onClick(v);
    }
}
