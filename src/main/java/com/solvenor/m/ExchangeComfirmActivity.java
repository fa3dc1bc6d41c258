/*
 * Confirmation screen for an exchange or a lottery draw, chosen by the type extra using
 * ExchangeDetailActivity's constants. It sets every detail field to an empty string and labels the
 * action button by type. Tapping the button opens ExchangeResultActivity with the same type.
 */
package com.solvenor.m;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 确认兑换、确认抽奖
 * */
public class ExchangeComfirmActivity extends Activity implements View.OnClickListener{

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exchange_comfirm);
        // Must follow setContentView, since initView looks up views in that layout.
        initView();
    }
    
    private void initView(){
        ImageView ivPic = (ImageView) findViewById(R.id.ivPic);
        TextView tvName = (TextView) findViewById(R.id.tvName);
        TextView tvColor = (TextView) findViewById(R.id.tvColor);
        TextView tvPrice = (TextView) findViewById(R.id.tvPrice);
        TextView tvNum = (TextView) findViewById(R.id.tvNum);
        TextView tvTip = (TextView) findViewById(R.id.tvTip);
        TextView tvPhone = (TextView) findViewById(R.id.tvPhone);
        TextView tvAddress = (TextView) findViewById(R.id.tvAddress);
        TextView tvMyScore = (TextView) findViewById(R.id.tvMyScore);
        TextView tvOp = (TextView) findViewById(R.id.tvOp);
        //填充数据
        App.bitmapUtils.display(ivPic,"");
        tvName.setText("");
        tvColor.setText("");
        tvPrice.setText("");
        tvNum.setText("");
        tvTip.setText("");
        tvPhone.setText("");
        tvAddress.setText("");
        tvMyScore.setText("");

        // This activity is the listener, and onClick handles only tvOp.
        tvOp.setOnClickListener(this);
        // 1：兑换、2：抽奖
        int type = getIntent().getIntExtra("type",ExchangeDetailActivity.TYPE_EXCHNAGE);
        // A type that matches neither constant leaves tvOp with its layout text.
        switch(type){
        case ExchangeDetailActivity.TYPE_EXCHNAGE:
            tvOp.setText("确认兑换");
            break;
        case ExchangeDetailActivity.TYPE_LOTTERY:
            tvOp.setText("确认抽奖");
            break;
        }
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tvOp:
            Intent intent = new Intent(this,ExchangeResultActivity.class);
            // The type is passed on unchanged to the result screen, with the same default.
            intent.putExtra("type", getIntent().getIntExtra("type", ExchangeDetailActivity.TYPE_EXCHNAGE));
            startActivity(intent);
            break;
        }
    }

}
