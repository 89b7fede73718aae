/*
 * Shows the full-size images in the `bigimages` folder of the album named by LocalImg.namedd,
 * starting from the file named in the intent extra "name", with a banner ad below. shang and xia
 * step backward and forward through the folder listing, recycling the shown bitmap before decoding
 * the next one. sheweibizhi sets the bitmap on screen as the wallpaper.
 */
package com.torlevo.fengjing1;

import android.app.Activity;
import android.content.Intent;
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

public class bendiliulan extends Activity {
	private ImageView iv1;
	private int currentIndex;
	private String name;
	private Bitmap bm;
	private List<String> list2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image);
		iv1 = (ImageView) findViewById(R.id.image);
		// Holds the file names in the order File.list returns them, which is not guaranteed to be
		// sorted.
		list2 = new ArrayList<String>();
		
        // Create the adView
		AdView adView = new AdView(this, AdSize.BANNER, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
        try {
        	String folder = "/sdcard/huadongbizhi/"+LocalImg.namedd+"/bigimages/";
			// File.list returns null when the folder is missing, so the loop throws and the catch
			// below leaves list2 empty.
			String[] list = new File(folder).list();
			for (String string : list) {
				list2.add(string);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = this.getIntent();
		name = intent.getStringExtra("name");
		// This is -1 when the name is not in the listing. From there xia shows entry 0, and shang
		// reports that this is the first image.
		currentIndex = list2.indexOf(name);
		try {
			String path = "/sdcard/huadongbizhi/"+LocalImg.namedd+"/bigimages/"+name;
        	bm = BitmapFactory.decodeFile(path);
			iv1.setImageBitmap(bm);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上一张
	 */
	public void shang(View v) {
		getAssets();
		// At index 0 the test is -1 > -1, which fails, so the toast appears instead.
		if (currentIndex - 1 > -1) {
			try {
                // Recycling first means at most one full-size bitmap is held at a time.
                if (bm != null) {
                    bm.recycle();
                }
                String path = "/sdcard/huadongbizhi/"+LocalImg.namedd+"/bigimages/"+ list2.get(currentIndex -1);
				bm = BitmapFactory.decodeFile(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			iv1.setImageBitmap(bm);
			currentIndex--;
		} else {
			Toast.makeText(this, getResources().getString(R.string.diyizhangtupian),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 下一张
	 */
	public void xia(View v) {
		getAssets();
		// With 5 entries, index 4 gives 5 < 5, which fails, so the last-image toast appears.
		if (currentIndex + 1 < list2.size()) {
			try {
				if (bm != null) {
					bm.recycle();
				}
				String path = "/sdcard/huadongbizhi/"+LocalImg.namedd+"/bigimages/"+list2.get(currentIndex + 1);
				bm = BitmapFactory.decodeFile(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			iv1.setImageBitmap(bm);
			currentIndex++;
		} else {
			Toast.makeText(this, getResources().getString(R.string.zuihouyizhangtupian),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 设为壁纸
	 */
	public void sheweibizhi(View v) {
		// Does nothing until a bitmap has been decoded.
		if (bm == null) {
			return;
		}
		try {
			this.setWallpaper(bm);
			// The success toast appears only when setWallpaper throws no IOException.
			Toast.makeText(this, getResources().getString(R.string.shezhichenggong), Toast.LENGTH_LONG).show();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pixel memory of the last image shown.
		if (bm != null) {
			bm.recycle();
		}
		finish();
	}

}
