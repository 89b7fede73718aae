/*
 * Shows a splash image loaded from the assets with a spinning progress circle, then after
 * SPLASH_TIME opens MainActivity and finishes itself.
 */
package com.torlevo.fengjing1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import java.io.InputStream;

public class SplashActivity extends Activity {

    /**
     * Delay before leaving, in milliseconds.
     */
    private static final int SPLASH_TIME = 2000;
    private ImageView iv;
    private void startMainActivity(){
        //隐藏进度圈
        setProgressBarVisibility(false);
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        //界面布局为一张图片，显示一张启动图片
        setContentView(R.layout.splash);
        iv=(ImageView)findViewById(R.id.splash_image);
        try{ 
        	 InputStream isr=this.getResources().getAssets().open("splash.jpg");
        	 if(isr!=null)
        	 {
        		 Bitmap   bmp=BitmapFactory.decodeStream(isr);
        		 iv.setImageBitmap(bmp);
        		 isr.close();
        	 }
        	}catch(Exception ex){ 
        		Log.e("捕获的异常",ex.toString());
        	
        	} 

        //显示样式为显示进度圈
        setProgressBarIndeterminateVisibility(true);
        //延迟2000毫秒运行
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                startMainActivity();
            }
        }, SPLASH_TIME);
    }
}
