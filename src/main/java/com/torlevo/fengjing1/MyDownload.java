package com.torlevo.fengjing1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 手机本地壁纸
 * */
public class MyDownload extends Activity implements AdListener {
//GridView里面用的路径是正斜杠 /  java 原始 是 反斜杠   \
	public String local="/sdcard/huadongbizhi/myimg/";
	
	/**
	 * Grid of the wallpapers already saved in the local folder; a tap opens the full image, a long
	 * press offers deletion.
	 */
	private GridView gridxiaotu;
	private List<String> list;
	private Map<String,Bitmap> mymap;
	//自定义适配器
	private MyAdapter myada;
	private InterstitialAd ins ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bendixiaotu);
		
		//加载sd卡上已经下载的图片
		getList();
		
		gridxiaotu=(GridView)findViewById(R.id.gridxiaotu);
		mymap=new HashMap<String, Bitmap>();
		// The adapter and this activity share the same bitmap map, while the list is passed again
		// after every reload.
		myada=new MyAdapter(this,list,mymap);
		gridxiaotu.setAdapter(myada);
		AdView adView = new AdView(this, AdSize.BANNER,MainActivity.LOCAL_AD);
		LinearLayout layout  = (LinearLayout) this.findViewById(R.id.ltv1);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		   ins = new InterstitialAd(this, MainActivity.TANCHU_AD);
			AdRequest request = new AdRequest();
	        ins.setAdListener(this);
	        ins.loadAd(request);
		
		//点击显示大图
		gridxiaotu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
		// Only the file name is passed; MyDownloadda rebuilds the folder list and finds its place
		// by name.
		Intent intent=new Intent(MyDownload.this, MyDownloadda.class);
		intent.putExtra("name", list.get(position));
    	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    		startActivity(intent);
		
			
			}
			
		});

		//长按删除选中的被选中的图片
		gridxiaotu.setOnItemLongClickListener(new OnItemLongClickListener() {

			
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				
			// Returning true consumes the long press, so the click listener does not also open the
			// full image under the dialog.
			Dialog da=
			new AlertDialog.Builder(MyDownload.this)
			.setIcon(R.drawable.dialog_icon)
			.setTitle(getString(R.string.taitou))
			.setMessage(getString(R.string.shanchu))
			.setNegativeButton(getString(R.string.no2), new AlertDialog.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					//得到图片，删除
					//本地路径的删除
					File ff=new File(local+list.get(position));
					//删除之后，更新list,更新适配器
					ff.delete();
					// The folder is read again after the delete, so the grid shows what is really
					// on disk.
					getList();
					myada.ChangeData(list);
					
				}
			})
			.setPositiveButton(getString(R.string.yes2), new AlertDialog.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
				}
			})
			.create();
			
			da.show();	
				
				
				return true;
			}
			
		});
	}
	
	/**
	 * 读取本地sd卡图片,将图片的文件名添加到一个list中
	 */
	public void getList(){
		// A fresh list on each call; if the folder cannot be read, the exception is caught and the
		// list stays empty.
		list=new ArrayList<String>();
		
		try {
			
			File file = new File(local);
			
			// 遍历文件夹下所有文件
			String[] files = file.list();
			for (String name : files) {
			    
				//将文件名添加到list中
			    list.add(name);
			    
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	
	
	@Override
    protected void onResume() {
        super.onResume();

        // Reloads on every return to the screen so files added or removed elsewhere appear.
        getList();
		myada.ChangeData(list);
    }
	// 监听物理按键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The Back key always opens the exit dialog and is consumed; other keys, such as volume,
			// go on to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				
				Dialog isExit=
				new AlertDialog.Builder(MyDownload.this)
				.setIcon(R.drawable.dialog_icon)
				.setTitle(getString(R.string.taitou))
				.setMessage(getString(R.string.alteout))
				.setNegativeButton(getString(R.string.no1), new AlertDialog.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=com.torlevo.yeexm"));
						MyDownload.this.startActivity(intent); 
						
						// Ends the activity and then the whole process after opening the store
						// page.
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
						
					}
				})
				.setPositiveButton(getString(R.string.yes1), new AlertDialog.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						 // Shows the interstitial before finishing; closing it then reaches
						 // onDismissScreen, which kills the process.
						 ins.show();
					     finish();
						
					}
				})
				.create();
				isExit.show();
				
			}
			//结束
			return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			
			list.clear();
			list=null;
		}
		 /** Called when an ad request failed. */
		  @Override
		  public void onFailedToReceiveAd(Ad ad, ErrorCode error) {
		  }

		  /** Called when an ad is clicked and going to start a new Activity that will leave the application (e.g. breaking out to the Browser or Maps application). */
		  @Override
		  public void onLeaveApplication(Ad ad) {
		  }

		  /** Called when an ad is tapped but returns to the app when closed.  */
		  @Override
		  public void onPresentScreen(Ad ad) {
		  }

		  /** Called when an ad is dismissed and the user is returning to the application. */
		  @Override
		  public void onDismissScreen(Ad ad) {
            Log.e("退出","退出");
         // Dismissing the interstitial ends the whole app process.
         android.os.Process.killProcess(android.os.Process.myPid());
		    		  }
		  @Override
		  public void onReceiveAd(Ad arg0) {
			
		}
}
