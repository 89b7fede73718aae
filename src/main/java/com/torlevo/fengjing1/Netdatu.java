/*
 * Shows one full-size picture at a time from a list of names that Nettupian hands over through the
 * static fields list and urls. onCreate copies each name into list1 without its prefix, builds the
 * remote base and local folder from the group name, and calls intn, which posts a code 2 message.
 * Code 2 starts a thread that downloads list1[currentIndex] and posts its percentage once a
 * second; the handler shows it and decodes the file when it reaches 100. Swipes and the two
 * buttons move currentIndex, decoding a cached file at once or posting code 2 to download it. bp
 * holds the shown bitmap, and the wallpaper and save actions use it.
 */
package com.torlevo.fengjing1;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Netdatu extends Activity implements DialogInterface.OnClickListener {
	/**
	 * doResult switches on these codes; onFling passes RIGHT for a rightward swipe, which shows
	 * the previous picture.
	 */
	final int RIGHT = 0;
	final int LEFT = 1;
	private boolean pd;
	public MultiDownloadNew db;
	/**
	 * Read in onCreate; Nettupian's click handler assigns both fields, so they hold its grid's
	 * name list and group name.
	 */
	public static List<String> list;// 存放服务器图片名
	public static String urls;// 存放服务器图片编号
	public String urlor = "http://www.wallpapers.example/newWP_lib/";// 拼接图片下载地址
	public String urlbd = "/sdcard/huadongbizhi/";// 保存大图的本地地址
	public String local = "/sdcard/huadongbizhi/myimg/";// 保存下载好的图片地址
	private ProgressBar pb;
	private ImageView iv;// 下载显示的大图
	private TextView tv;
	private ImageButton shang, xia;
	/**
	 * True between onResume and onPause; it gates the handler, and each MultiDownloadNew receives
	 * its value at the moment it is created.
	 */
	private boolean qiantai = true;
	private Handler han;
	private int i = 0;
	private Thread myth;
	/**
	 * list and list1 are parallel, so this one index selects the same picture in both.
	 */
	private int currentIndex;
	/**
	 * Names with the part up to the first '_' removed; they serve as both the remote and the local
	 * file name.
	 */
	private List<String> list1;
	/**
	 * Null until a picture has been decoded; while null, paging, saving and setting the wallpaper
	 * are all refused.
	 */
	private Bitmap bp;
	/**
	 * Written by the download thread and by the handler on the main thread.
	 */
	private int percent;
	private GestureDetector gestureDetector;
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wangluotuliulan);
		AdView adView = new AdView(this, AdSize.BANNER, "ca-app-pub-0000000000000000/0000000000");
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.guang);
		shang = (ImageButton) this.findViewById(R.id.shang);
		xia = (ImageButton) this.findViewById(R.id.xia);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		gestureDetector = new GestureDetector(this, onGestureListener);
		Intent it = getIntent();
		String wangzhi = it.getStringExtra("wangzhi");
		// currentIndex is the position of the clicked name in list, or -1 if the name is not in it.
		// Every later index into list1 uses currentIndex.
		currentIndex = list.indexOf(wangzhi);
		// With urls "abc", urlbd becomes "/sdcard/huadongbizhi/abc/" and urlor ends in
		// "/newWP_lib/abc/".
		urlbd = urlbd + urls + "/";
		urlor = urlor + urls + "/";
		list1 = new ArrayList<String>();
		shang = (ImageButton) this.findViewById(R.id.shang);
		xia = (ImageButton) this.findViewById(R.id.xia);
		pd = false;
		try {
			FileUtil.createFolder(urlbd);
			FileUtil.createFolder(local);
		} catch (Exception e) {
			e.printStackTrace();
		} // 创建保存图片的文件夹
		// For "12_sea.jpg", indexOf gives 2 and "sea.jpg" is kept; a name with no '_' gives -1, so
		// substring(0) keeps it whole.
		for (String name : list) {
			int i = name.indexOf("_");
			list1.add(name.substring(i + 1, name.length()));
		}
		iv = (ImageView) this.findViewById(R.id.dt);
		tv = (TextView) this.findViewById(R.id.bili);
		pb = (ProgressBar) this.findViewById(R.id.pb);
		
		// Must run last, because the handler it installs reads list1, urlbd and the views set
		// above.
		intn();
	}
	public void sheweibeijing(View v) {//设置背景
		if (bp != null && list1.size()>0) {
			try {
				// An IOException is only printed, so the user then sees no toast at all.
				this.setWallpaper(bp);
				Toast.makeText(this,getResources().getString(R.string.shezhichenggong),Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
		
			Toast.makeText(this,getResources().getString(R.string.tupianweixiazai),Toast.LENGTH_LONG).show();

		}

	}
	public void shang(View v) {
		this.shangyi();
	}
	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			float x = e2.getX() - e1.getX();
			float y = e2.getY() - e1.getY();

			 // A fling with no horizontal movement does nothing, and vertical movement is ignored;
			 // returning true consumes the fling.
			 if (x > 0) {
				 doResult(RIGHT);
			 } else if (x < 0) {
				 doResult(LEFT);
			 }
			return true;
		}

	};
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the detector, and its result becomes this method's result.
		return gestureDetector.onTouchEvent(event);
	}
	public void shangyi() {
		if (bp != null) {
			if (FileUtil.IsHaveInternet(this) && list.size() > 0) {
				if (currentIndex != 0) {
					iv.setImageBitmap(null);
					// The view is cleared before recycling so it never draws a recycled bitmap,
					// and only one full-size bitmap is held.
					bp.recycle();
					bp = null;
					// If the previous picture is already on disk it is decoded directly, with no
					// network use.
					if (panduan(currentIndex - 1)) {
						bp = BitmapFactory.decodeFile(urlbd + list1.get(currentIndex - 1));
						iv.setImageBitmap(bp);
					} else {
						if (bp != null) {
							bp.recycle();
							bp = null;
						}
						Message msd = new Message();
						msd.arg2 = 2;
						han.sendMessage(msd);
					}
					// The handler reads currentIndex later on the main thread, after this decrement, so
					// the download it starts uses the new index.
					currentIndex--;
				} else {
					Toast.makeText(this, getResources().getString(R.string.diyizhangtupian), Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.huoqvliebiao), Toast.LENGTH_LONG).show();

			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.huoqvliebiao1), Toast.LENGTH_LONG).show();
		}
		
	}
	/**
	 * Installs the handler that coordinates downloads and display, then asks it for the first
	 * picture.
	 */
	private void intn() {// 活动开始先下载一张图片显示出来
		han = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// qiantai is false while paused, so messages that arrive then are dropped.
				if (qiantai) {
					super.handleMessage(msg);
					int aa = msg.arg2;
					Log.e("集合大小", list.size() + "");
					// arg2 = 2 asks for a download, and 4 tells that it ended without the picture.
					// Any other message is a progress report whose arg1 holds the percentage.
					if (aa == 2 && list.size() > 0) {
						pb.setVisibility(View.VISIBLE);
						pd = true;
						new Thread() {// 下载大图
							@Override
							public void run() {// 线程开始
								// A name that resolves outside urlbd makes the thread return
								// without posting any message.
								if (!isInFolder(urlbd, list1.get(currentIndex))) {
									return;
								}
								String strWebURL = urlor
										+ list1.get(currentIndex);
								String strDesFile = urlbd
										+ list1.get(currentIndex);
								db = new MultiDownloadNew(
										strWebURL, strDesFile,qiantai);
								db.start();
								boolean bb = true;
								// Polls once a second and reports each value. The loop ends after
								// a reading of exactly 100, which is also posted, so the image gets
								// decoded; or after the last reading of a download that has ended
								// without it; or when the screen is destroyed.
								while (bb && !isDestroyed()) {
									// isAlive is read before the percentage, so one more reading
									// is taken and posted after the download ends.
									bb = db.isAlive();
									percent = db.getPercntInt();
									Log.e("获得的数字", percent + "");// 下载开始获得的百分比
									if (percent == 100) {// 是否下载过大图
										bb = false;// 停止循环
									}
									Message ms = new Message();
									ms.arg1 = percent;
									han.sendMessage(ms);
									try {
										sleep(1000);// 休息1秒
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								// Reads the percentage again after the loop; any value but 100
								// posts code 4.
								if (db.getPercntInt() != 100) {
									Message ms = new Message();
									ms.arg2 = 4;
									han.sendMessage(ms);
								}

							}
						}.start();
					} else if (aa == 4) {
						tv.setText("");
						pb.setVisibility(View.GONE);
						Toast.makeText(Netdatu.this, getResources().getString(R.string.tupianweixiazai), Toast.LENGTH_LONG).show();
					} else {
						// Progress messages leave arg2 at 0; arg1 carries the value copied from
						// percent.
						percent = msg.arg1;
						if (percent != 100) {
							tv.setText(percent + "%");
						} else {
							// 显示大图
							tv.setText("");
							pb.setVisibility(View.GONE);
							// Setting bp here is what allows paging and saving afterwards.
							bp = BitmapFactory.decodeFile(urlbd
									+ list1.get(currentIndex));
							iv.setImageBitmap(bp);

						}
					}
				}
			}

		};
		Message ms = new Message();
		ms.arg2 = 2;
		han.sendMessage(ms);
	}
	public void xia(View v) {
		this.xiayi();
	}
	public void xiayi() {
		if (bp != null) {
			if (FileUtil.IsHaveInternet(this) && list.size() > 0) {
				// At the last index there is no next picture, so only a toast is shown.
				if (currentIndex != list.size() - 1) {
				
					iv.setImageBitmap(null);
					bp.recycle();
					bp = null;
					if (panduan(currentIndex + 1)) {
						bp = BitmapFactory.decodeFile(urlbd + list1.get(currentIndex + 1));
						iv.setImageBitmap(bp);
						
					} else {
						if (bp !=null){
							bp.recycle();
							bp = null;
						}
						
						Message msd = new Message();
						msd.arg2 = 2;
						han.sendMessage(msd);
					}
					currentIndex++;
				
				} else {
					Toast.makeText(this, getResources().getString(R.string.zuihouyizhangtupian), Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.huoqvliebiao), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.huoqvliebiao1), Toast.LENGTH_LONG).show();
		}
	}
	public void baocuntupian(View v) {
		if (bp != null) {
			try {
				// Both checks require the name to resolve inside urlbd and inside local before
				// copying; a failure there shows nothing.
				if (isInFolder(urlbd, list1.get(currentIndex)) && isInFolder(local, list1.get(currentIndex))) {
					FileUtil.copyFile(urlbd + list1.get(currentIndex),
							local + list1.get(currentIndex));
					Log.e("保存路径", local + list1.get(currentIndex));
					Log.e("保存的原图路径", urlbd + list1.get(currentIndex));
					Toast.makeText(this, getResources().getString(R.string.tupianweixiazai1), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this,getResources().getString(R.string.tupianweixiazai), Toast.LENGTH_LONG).show();
		}
	}
	public void doResult(int action) {

		// 根据手势的动作来执行不同的翻页任务
		switch (action) {
		case RIGHT:
			shangyi();
			break;
		case LEFT:
			xiayi();
			break;

		}
	}
	/**
	 * Canonical paths resolve ".." and links: base "/sdcard/x/" with name "../y.jpg" gives
	 * "/sdcard/y.jpg", which is not under "/sdcard/x/", so the result is false. A name that
	 * resolves to the folder itself also gives false.
	 */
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
	 * True only for an existing regular file; a directory of that name gives false.
	 */
	public boolean panduan(int jj) {// 判断文件是否存在
		File f = new File(urlbd + list1.get(jj));
		return f.isFile();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen ends the activity, so the next visit runs onCreate again with fresh
		// statics.
		this.finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		list1.clear();
		list1 = null;
		if (bp !=null){
			bp.recycle();
		}
		this.finish();
	}
	@Override
	protected void onResume() {
		qiantai =true;
		super.onResume();
	}
	@Override
	protected void onPause() {
		// From here the handler drops messages until onResume sets this back.
		qiantai = false;
		super.onPause();
	}
}
