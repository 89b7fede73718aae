/*
 * Shows a grid of thumbnails for one picture group, named by the "wangzhi" extra up to its first
 * '.'. A background thread parses index1.xml from the group's server folder into list, retrying
 * every few seconds. The handler then gives the names to the adapter and calls starth, which
 * starts a download for each missing thumbnail into Local. Meanwhile starth2 polls Local and posts
 * redraws. Handler codes are 2 for list ready, 3 for redraw and 4 for failure. Tapping a thumbnail
 * opens Netdatu and passes list and the group name through its static fields.
 */
package com.torlevo.fengjing1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Nettupian extends Activity {
	/**
	 * Gets ss + "/" appended in onCreate, so each group has its own folder.
	 */
	public String Local = "/sdcard/huadongbizhi/";// 设置保存图片的地址
	public String ss;
	public String url = "";
	public MyXmlPullParser3 myx3;
	public String urlor = "http://www.wallpapers.example/newWP_lib/";// 拼接图片下载地址
	/**
	 * Replaced on a background thread by the parser's result, which may be null; the adapter
	 * starts with the empty list and receives the parsed one through changeData.
	 */
	private List<String> list;
	private GridView gd;
	private XiaoimgAdapter2 ada;
	/**
	 * Filled through the adapter; onDestroy recycles its bitmaps.
	 */
	private Map<String, Bitmap> mymap;
	private Handler han;
	private ProgressBar pds;
	/**
	 * Volatile because the main thread writes it while the polling threads read it as a loop
	 * condition.
	 */
	private volatile boolean qiantai =true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		ss = it.getStringExtra("wangzhi");// 获得组名
		// The extra must be non-null and contain a '.': "abc.xml" gives dds 3 and ss "abc".
		int dds = ss.indexOf(".");
		ss = ss.substring(0, dds);// 取“.”之前的部分
		try {
			Local = Local + ss + "/";
			FileUtil.createFolder(Local);
		} catch (Exception e) {
			e.printStackTrace();
		}// 创建下载图片的文件夹
		setContentView(R.layout.xiaotu1);
		AdView adView = new AdView(this, AdSize.BANNER, "ca-app-pub-0000000000000000/0000000000");
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.guang);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		// 创建一个解析XML文件对象
		myx3 = new MyXmlPullParser3(this);
		mymap = new HashMap<String, Bitmap>();
		// With ss "abc" this is urlor + "abc/index1.xml".
		url = urlor + ss + "/index1.xml";
		Log.e("解析XML地址", url);
		if (!FileUtil.IsHaveInternet(this)) {
			Toast.makeText(this, getResources().getString(R.string.nowangluo), Toast.LENGTH_LONG).show();
		}
		list = new ArrayList<String>();
		gd = (GridView) this.findViewById(R.id.gridxiaotu);// 显示小图的gridview
		pds = (ProgressBar) this.findViewById(R.id.pdsa);// 加载时转动的进度条
		ada = new XiaoimgAdapter2(list, this.getLayoutInflater(), this, ss, mymap);// 创建适配器
		gd.setAdapter(ada);// 设置适配器
		gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 小图点击事件(进入大图)
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
							Intent it = new Intent(Nettupian.this,
									Netdatu.class);
							it.putExtra("wangzhi", list.get(position));
							// REORDER_TO_FRONT brings an existing picture screen forward instead
							// of creating another one.
							it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);// 已存在的大图界面移到前台
							startActivity(it);
							// Set right after startActivity; the new screen's onCreate runs later
							// on this same main thread, so it reads these values.
							Netdatu.list = list;
							Netdatu.urls = ss;
					}
				});
		intn();
	}
	private void intn() {
		han = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (qiantai){
				int aa = msg.arg2;
				// Hides the spinner, gives the parsed names to the adapter and starts the
				// thumbnail downloads; it is skipped when the list is empty.
				if (aa == 2 && list.size() > 0) {// 集合信息的显示 
					pds.setVisibility(View.GONE);// 隐藏
					ada.changeData(list);
					starth();
				} else if (aa ==3 && list.size() > 0) {
					ada.notifyDataSetChanged();
				} else if (aa == 4) {
					pds.setVisibility(View.GONE);// 隐藏
					Toast.makeText(Nettupian.this, getResources().getString(R.string.nowangluo1), Toast.LENGTH_LONG)
							.show();
				}
			}
			}

		};
		new Thread() {

			@Override
			public void run() {
				int i = 0;
				boolean dd = true;
				// Retries parsing every 3 seconds while there is a connection. As soon as the list
				// is non-empty, it posts 2 once and stops. After three rounds with no list, online
				// or not, it posts 4 and stops.
				while (dd && qiantai) {
					if (FileUtil.IsHaveInternet(Nettupian.this)) {
					if (list!=null&&list.size() > 0) {
						dd = false;
						Message ms = new Message();
						ms.arg2 = 2;
						han.sendMessage(ms);
					} else {
						// A null or empty result is tried again on the next round.
						list = myx3.parser(url, "UTF-8", han);
						
					}
					}
					try {
						sleep(3000);
						i++;
						// i counts 3-second rounds, offline ones included, and is tested only at
						// 3, about 9 seconds in.
						if (i == 3 && (list == null || list.size() <= 0)) {
							dd = false;
							Message ms = new Message();
							ms.arg2 = 4;
							han.sendMessage(ms);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		// starth2 starts at once, alongside the parsing thread, and only when a connection is
		// present now.
		if (FileUtil.IsHaveInternet(this)) {
			starth2();
		}
	}
	private void starth() {// 下载小图
	
		new Thread() {
			@Override
			public void run() {// 线程开始
				// start is called for each download without waiting, so several may run at the
				// same time.
				for (int i = 0; i < list.size(); i++) {
					
					File fff = new File(Local + list.get(i));
					// Files already on disk are skipped, and so are names that resolve outside
					// Local.
					if (!fff.isFile() && isInFolder(Local, list.get(i))) {
						String strWebURL = urlor + ss + "/" 
						+list.get(i);
						Log.e("下载小图地址", strWebURL);
						String strDesFile =Local + list.get(i);// 文件存放的地址
						Log.e("保存小图地址", strDesFile);
						MultiDownloadNew db = new MultiDownloadNew(strWebURL,
								strDesFile,qiantai);
						db.start();
					}
				}
			};

		}.start();
	}
	/**
	 * Walks the list in order. For a missing file it sleeps 1 second and repeats the same index
	 * through i--, until the screen is destroyed. Each file it finds posts a code 3 redraw, and it
	 * ends after the last index.
	 */
	private void starth2() {// 信息图片显示完成刷新界面
		new Thread() {

			@Override
			public void run() {
				boolean bb = true;
				while (bb && qiantai) {
					for (int i = 0; i < list.size() && !isDestroyed(); i++) {
						File fff = new File(Local + list.get(i));
						if (!fff.isFile() && isInFolder(Local, list.get(i))) {
							try {
								sleep(1000);
								i--;
								bb = true;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							Message ms = new Message();
							ms.arg2 = 3;
							han.sendMessage(ms);	
							// bb becomes false only when the last index is found; that ends the
							// outer loop.
							if (i == list.size() - 1) {
								bb = false;
							}
						}
					}
				}
			}
		}.start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the thumbnails the adapter stored, skipping null entries and any already
		// recycled.
		for (Bitmap bitmap : mymap.values()) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.out.println("=============recycle bitmap=======");
			}
		}
	}
	private boolean isInFolder(String base, String name) {
		try {
			String dir = new File(base).getCanonicalPath();
			String path = new File(base, name).getCanonicalPath();
			return path.startsWith(dir + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Shows the same toast as code 4 in the handler.
	 */
	public void tag() {
		Toast.makeText(this, getResources().getString(R.string.nowangluo1), Toast.LENGTH_LONG).show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		qiantai =true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the handler, the parsing loop and starth2's loop until onResume sets it back.
		qiantai = false;
	}
}
