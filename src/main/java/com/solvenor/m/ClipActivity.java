/*
 * Lets the user crop the image file named by the path extra. The file is decoded at a sample size
 * fitted to the screen and shown in a ClipImageView. Tapping caozuo crops on a worker thread and
 * stores the JPEG bytes as the data extra of a result Intent. The main-thread handler then sets
 * RESULT_OK with that Intent and closes the screen.
 */
package com.solvenor.m;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solvenor.m.util.CommonUtils;
import com.solvenor.m.util.ImageUtil;
import com.solvenor.m.view.ClipImageView;
import com.solvenor.m.view.MyProgressDialog;

public class ClipActivity extends com.solvenor.m.common.BaseActivity implements View.OnClickListener{
    
    private ClipImageView ivPic;
    private MyProgressDialog loading;
    
    /**
     * Created on the main thread, so handleMessage runs there and may set the result, dismiss the
     * dialog and finish. It reads data and loading, which onClick sets before posting message 0.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                setResult(RESULT_OK, data);
                loading.dismiss();
                finish();
            }
        };
    };
    private Intent data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_clip);
        
        int screenWidth = CommonUtils.getScreenWidth(this);
        int screenHeight = CommonUtils.getScreenHeight(this);
        String path = getIntent().getStringExtra("path");
        
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("裁剪");
        TextView caozuo = (TextView) findViewById(R.id.caozuo);
        caozuo.setOnClickListener(this);
        
        ivPic = (ClipImageView) findViewById(R.id.ivPic);
        // 按屏幕尺寸计算采样率，避免加载过大的图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, this decode fills only outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The larger image-to-screen ratio picks the sample size. A 4000x3000 photo on a 1080x1920
        // screen gives sx≈3.7, so inSampleSize is 4. When sx equals sy, the second branch runs.
        float sx = (float)options.outWidth/screenWidth;
        float sy = (float)options.outHeight/screenHeight;
        // If both ratios are at most 1, inSampleSize keeps its default and the image loads at full
        // size. BitmapFactory rounds values that are not powers of two down, so a ceiling of 3
        // acts as 2.
        if (sx>sy && sx>1) {
            options.inSampleSize = (int) Math.ceil(sx);
        }
        if (sy>=sx && sy>1) {
            options.inSampleSize = (int) Math.ceil(sy);
        }
        // Reset so the second decode returns real pixels.
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(path,options);
        ivPic.setImageBitmap(bm);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.caozuo:
            // Both objects are created before the thread starts, so the handler finds them when
            // message 0 arrives.
            loading = new MyProgressDialog(this);
            data = new Intent();
            // Cropping and JPEG encoding run off the main thread. The result travels back only
            // through the handler message.
            new Thread(){
                @Override
                public void run() {
                    data.putExtra("data", ImageUtil.bitmap2BytesJPG(ivPic.clip()));
                    handler.sendEmptyMessage(0);
                }
            }.start();
            break;
        }
    }
}
