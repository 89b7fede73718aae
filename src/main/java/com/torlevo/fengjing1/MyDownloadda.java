/*
 * Shows one downloaded picture at full size and lets the user step to the previous or next file in
 * the picture folder, or set the shown picture as wallpaper. onCreate lists the folder's file
 * names and finds the name passed in the "name" extra. shang and xia move currentIndex by one,
 * recycling the old bitmap before decoding the new one. sheweibeijing uses whichever bitmap is
 * currently shown.
 */
package com.torlevo.fengjing1;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//显示图片，上一张，下一张
public class MyDownloadda extends Activity {
	public String local="/sdcard/huadongbizhi/myimg/";	
	private ImageView iv1;
	 private Bitmap bm;
	 /**
	  * Index into list of the shown file, or -1 when the passed name is not in the folder.
	  */
	 private int currentIndex;
	 private List<String> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.myddatu);
		iv1=(ImageView)findViewById(R.id.dt1);
		list=new ArrayList<String>();
		AdView adView = new AdView(this, AdSize.BANNER,MainActivity.LOCAL_AD);
		LinearLayout layout  = (LinearLayout) this.findViewById(R.id.guang);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		String fileName = getIntent().getStringExtra("name");
		
		// 在显示大图之前要先读取图片
		// 因为要读出或者在上一张，或者在下一张。
		try {
			
			File file = new File(local);
			
			// 遍历文件夹下所有文件
			String[] files = file.list();
			for (String name : files) {
			    
				//将文件名添加到list中
			    list.add(name);
			    
			}
		} catch (Exception e) {
			
			// A failure while listing the folder is printed and leaves the list empty.
			e.printStackTrace();
		}
		
		// With -1 nothing is shown; xia then opens index 0, while shang shows the first-picture
		// toast.
		currentIndex = list.indexOf(fileName);
		//不管是上一张 还是下一张都要加载图片
		if (currentIndex>=0) {
			try {
				bm=BitmapFactory.decodeFile(local+list.get(currentIndex));
			} catch (Exception e) {
				
				e.printStackTrace();
			}
				iv1.setImageBitmap(bm);
		}
	}

	public void shang(View v){
		
		// Example: at index 0, 0-1 is not above -1, so only the first-picture toast shows.
		if (currentIndex-1>-1) {
			if (bm!=null) {
				// Recycling the old bitmap before decoding the next one keeps only one full-size
				// bitmap alive at a time.
				bm.recycle();
			}
			bm=null;
			try {
				bm=BitmapFactory.decodeFile(local+list.get(currentIndex-1));
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			iv1.setImageBitmap(bm);
			currentIndex--;
		}else {
			Toast.makeText(MyDownloadda.this, this.getResources().getString(R.string.diyizhangtupian), Toast.LENGTH_LONG).show(); 

		}
		
	}
	public void xia(View v){
		
		// Moves forward only while currentIndex+1 is still inside the list.
		if(currentIndex+1<list.size()){
			if (bm!=null) {
				bm.recycle();
			}
			bm=null;
			try {
				bm=BitmapFactory.decodeFile(local+list.get(currentIndex+1));
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			iv1.setImageBitmap(bm);
			currentIndex++;
		}
		else{
			Toast.makeText(MyDownloadda.this, this.getResources().getString(R.string.zuihouyizhangtupian), Toast.LENGTH_LONG).show(); 

		}
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		
		// Finishing on stop closes the viewer as soon as it is no longer visible.
		finish();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bm is null when no picture was shown: the name was not found or the file did not decode.
		if (bm!=null) {
			bm.recycle();
		}
		bm=null;
		list.clear();
		list=null;
		finish();
		
	}
	public void sheweibeijing(View v){
		if (bm==null) {
			return;
		}
		try {
			
			setWallpaper(bm);
		     Toast.makeText(MyDownloadda.this, this.getResources().getString(R.string.shezhichenggong), Toast.LENGTH_LONG).show(); 

		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
}
