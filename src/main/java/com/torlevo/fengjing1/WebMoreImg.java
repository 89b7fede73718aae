/*
 * Shows a paged list of wallpaper entries parsed from a remote XML index, six rows per page, and
 * downloads each entry's image into a local folder so its row can show it. onCreate sets up a
 * banner ad, a preloaded interstitial, the list view and its adapter, then intn builds a Handler
 * and starts worker threads that parse the index, wait on files and tick refreshes. Those threads
 * reach the UI only by sending Messages whose arg2 picks the action. list, Nowlist and qiantai are
 * shared across threads, and onPause clears qiantai so the loops end in the background. The paging
 * buttons change yema and send a build message again.
 */
package com.torlevo.fengjing1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebMoreImg extends Activity implements AdListener {
	
	/**
	 * url is the index parsed on entry, urlor is joined with each entry's wangzhi to form its
	 * download address, and Local is the folder that downloads go into and that both adapters'
	 * rows are read from here.
	 */
	public static final String url = "http://www.wallpaper-lib.example/newWP_lib/index1.xml";
	public static final String urlor = "http://www.wallpaper-lib.example/newWP_lib/";
	public static final String Local = "/sdcard/fengjingbizhi/temp";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The folder is made before any download or isFile check uses it; a failure is only
			// printed, and the screen goes on.
			FileUtil.createFolder(Local);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.webmoreimg);
		AdView adView = new AdView(this, AdSize.BANNER, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// 添加广告条
		LinearLayout layout = (LinearLayout) findViewById(R.id.guang);
		layout.addView(adView);
		// 启动一般性请求并在广告条上加载广告
		AdRequest adRequest = new AdRequest();

		adView.loadAd(adRequest);

		// The interstitial is loaded now so it is ready when the user confirms leaving in the
		// back-key dialog; this activity is its listener, and onDismissScreen ends the process.
		ins = new InterstitialAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");

		AdRequest adRequa = new AdRequest();

		ins.setAdListener(this);

		ins.loadAd(adRequa);
		// The banner's listener only logs its events.
		adView.setAdListener(new AdListener() {

			@Override
			public void onDismissScreen(Ad arg0) {
				Log.e("刷新？", "onDismissScreen");
			}

			@Override
			public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
				Log.e("刷新？", "onFailedToReceiveAd");
			}

			@Override
			public void onLeaveApplication(Ad arg0) {
				Log.e("刷新？", "onLeaveApplication");
			}

			@Override
			public void onPresentScreen(Ad arg0) {
				Log.e("刷新？", "onPresentScreen");
			}

			@Override
			public void onReceiveAd(Ad arg0) {
				Log.e("刷新？", "onReceiveAd");
			}
		});

		// Without a connection only a toast shows; setup goes on, and the parse thread, finding no
		// connection, gives up after three idle rounds.
		if (!FileUtil.IsHaveInternet(WebMoreImg.this)) {
			Toast
					.makeText(WebMoreImg.this,
							getResources().getString(R.string.nowangluo),
							Toast.LENGTH_LONG).show();
		}
		// list holds every parsed entry, and Nowlist is the slice for the current page that the
		// adapter, the downloader and the watcher read. mymap is the bitmap cache shared with the
		// adapter and recycled in onDestroy.
		list = new ArrayList<PicInfo>();
		Nowlist = new ArrayList<PicInfo>();
		mymap = new HashMap<String, Bitmap>();
		myx = new MyXmlPullParser1(WebMoreImg.this);
		pds = (ProgressBar) findViewById(R.id.pdsa);
		yema = 1;
		text = (TextView) findViewById(R.id.text);
		gd = (ListView) findViewById(R.id.gd);

		// The adapter starts on the empty Nowlist and receives each page slice through changeData
		// when a 2 message is handled.
		ada = new XiaoimgAdapter(Nowlist, getLayoutInflater(), WebMoreImg.this,
				mymap);

		gd.setAdapter(ada);

		// 注册ListView的事件
		gd.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent ii = new Intent(WebMoreImg.this, Netxiaotupian.class);
				// position indexes Nowlist, so the wangzhi passed on is that of the tapped row on
				// the page now shown.
				ii.putExtra("wangzhi", Nowlist.get(position).getWangzhi());
				ii.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(ii);
			}
		});
		intn();
		Log.e("这也执行", "执行了");
	}

	/**
	 * yema is the current page, counted from 1; zongyeshu stays 0 until the first 2 message sets
	 * the page count.
	 */
	private int yema;
	private volatile List<PicInfo> Nowlist;
	private volatile List<PicInfo> list;
	private volatile boolean qiantai = true;
	private TextView text;
	private MyXmlPullParser1 myx;
	private XiaoimgAdapter ada;
	private int zongyeshu;
	private ListView gd;
	private ProgressBar pds;
	private Handler han;
	/**
	 * RIGHT and LEFT are the action codes that doResult maps to the previous and the next page.
	 */
	final int RIGHT = 0;
	final int LEFT = 1;// 向左滑
	/**
	 * yeshu is the number of rows on one page.
	 */
	private int yeshu = 6;
	private Map<String, Bitmap> mymap;
	private Thread myth;
	private boolean panduan;
	private InterstitialAd ins;

	private void intn() {

		han = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// qiantai is false between onPause and onResume, so messages that arrive then are
				// dropped and the worker loops exit; a watcher waiting on a file waits until destroy.
				if (qiantai) {
					// arg2 codes: 2 builds the current page and starts downloads, 3 refreshes rows
					// as files appear, 4 reports the parse giving up, and 5, the ticker's, refreshes
					// rows too, so a page reached by paging shows its thumbnails once they are on disk.
					int aa = msg.arg2;
					if (aa == 2 && list != null && list.size() > 0) {

						pds.setVisibility(View.GONE);

						// A remainder of a non-negative size is never below 0, so this branch runs
						// for every list.
						if ((list.size() % yeshu) >= 0) {
							// 总页数向上取整
							zongyeshu = (list.size() + yeshu - 1) / yeshu;
							text.setText(yema + "/" + zongyeshu);
							// Example: with 14 entries, page 2 is subList(6, 12), while the last
							// page 3 is subList(12, 14), so the slice stops at the list's end.
							if (yema != zongyeshu) {
								Nowlist = list.subList(yeshu * (yema - 1),
										(yeshu * (yema - 1)) + yeshu);
							} else {
								Nowlist = list.subList(yeshu * (yema - 1),
										list.size());
							}

						}
						ada.changeData(Nowlist);

						// Each rebuilt page gets its own downloader thread. For every row whose
						// file is absent, it starts a MultiDownloadNew from urlor plus wangzhi to
						// Local plus wangzhi, passing qiantai's value at that moment.
						new Thread() {
							@Override
							public void run() {
								for (int i = 0; i < Nowlist.size(); i++) {
									String pathName = Local + "/"
											+ Nowlist.get(i).getWangzhi();

									File fff = new File(pathName);
									// A file is fetched only when its canonical path stays inside
									// Local, so a wangzhi holding ".." never leads to a write
									// elsewhere.
									if (!fff.isFile() && isInLocal(pathName)) {
										// 说明此文件不存在
										// 用下载方法
										String strWebURL = urlor
												+ Nowlist.get(i).getWangzhi();
										Log.e("下载地址", strWebURL);
										String strDesFile = Local + "/"
												+ Nowlist.get(i).getWangzhi();
										Log.e("保存路径", strDesFile);
										MultiDownloadNew db = new MultiDownloadNew(
												strWebURL, strDesFile, qiantai);
										db.start();
									}
								}
							}
						}.start();

					} else if ((aa == 3 && list != null && list.size() > 0) || aa == 5) {
						// The redraw makes getView check the files again, so rows whose image has
						// landed switch from the loading bitmap to the decoded file.
						ada.notifyDataSetChanged();

					} else if (aa == 4) {
						pds.setVisibility(View.GONE);
						Toast
								.makeText(
										WebMoreImg.this,
										getResources().getString(
												R.string.nowangluo1), Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		};
		Log.e("还往下不？", "往下");
		// 首先把最新的解析出来
		new Thread() {
			@Override
			public void run() {
				super.run();
				boolean dd = true;
				int i = 0;
				// The parse is retried every 3 seconds while there is a connection, and the loop
				// stops either once the list has entries or after three rounds with no list.
				while (dd && qiantai) {
					if (FileUtil.IsHaveInternet(WebMoreImg.this)) {
						if (list == null || list.size() <= 0) {
							list = myx.parser(url, "UTF-8", han);
						} else {
							// A list is seen only on the round after the parse returned, and only
							// then is page one built with a 2 message.
							dd = false;

							Message ms = new Message();
							ms.arg2 = 2;
							han.sendMessage(ms);
						}
					}
						try {
							sleep(3000);
							i++;
							Log.e("不练了", i + "");
							// A list had by then goes on to be shown with 2 instead.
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
		// The watcher starts only if there is a connection when the screen is created.
		if (FileUtil.IsHaveInternet(WebMoreImg.this)) {
			new Thread() {
				boolean bb = true;

				@Override
				public void run() {
					// This waits until every row of the current page has its file on disk, or the
					// screen is destroyed, and sends a 3 each time one is found so the row can redraw.
					while (bb && qiantai) {
						// Nowlist is read again on every pass, so after a page change the watcher
						// follows the new slice.
						for (int i = 0; i < Nowlist.size() && !isDestroyed(); i++) {
							String pathName = Local + "/"
									+ Nowlist.get(i).getWangzhi();

							File fff = new File(pathName);
							if (!fff.isFile()) {
								// 说明此文件不存在，等待后重试

								try {
									Log.e("shuaxinyemian", "0");
									sleep(1000);
									bb = true;
									// The sleep and i-- retry the same row after one second, so
									// the scan never moves past a missing file.
									i--;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								Message ms = new Message();
								ms.arg2 = 3;
								han.sendMessage(ms);
								// The last row is reached only after every earlier row was found
								// present, so bb goes false only once the whole page is on disk.
								if (i == (Nowlist.size() - 1)) {
									bb = false;
								}

							}
						}
					}
				}
			}.start();
		}
		// This ticker posts a 5, which refreshes the rows, every 5 seconds until panduan or qiantai
		// goes false.
		myth = new Thread() {
			@Override
			public void run() {
				super.run();
				// Within this class nothing sets panduan false, so the loop ends when qiantai
				// does.
				panduan = true;
				while (panduan && qiantai) {
					Message ms = new Message();
					ms.arg2 = 5;
					han.sendMessage(ms);
					try {
						sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		myth.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// qiantai is set before the ticker check, so a newly started ticker's loop condition holds
		// at once.
		qiantai = true;
		ada.notifyDataSetChanged();
		if (!FileUtil.IsHaveInternet(WebMoreImg.this)) {
			Toast
					.makeText(WebMoreImg.this,
							getResources().getString(R.string.nowangluo),
							Toast.LENGTH_LONG).show();
		}
		// A new ticker starts only once the old one has died, which happens after qiantai went
		// false in onPause.
		if(!myth.isAlive()){
		myth = new Thread() {
			@Override
			public void run() {
				super.run();
				panduan = true;
				while (panduan && qiantai) {
					Message ms = new Message();
					ms.arg2 = 5;
					han.sendMessage(ms);
					try {
						sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		myth.start();
		}
	}

	/**
	 * getCanonicalPath resolves ".." and links before the test. Requiring Local plus a separator
	 * as the prefix rules out Local itself and siblings such as /sdcard/fengjingbizhi/temp2/x, and
	 * an IOException counts as outside.
	 */
	private static boolean isInLocal(String pathName) {
		try {
			String base = new File(Local).getCanonicalPath();
			String target = new File(pathName).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("onStart", "onStart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// With qiantai false, the handler drops messages and each worker loop ends at its next
		// condition check.
		qiantai = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 创建退出对话框
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			isExit.setIcon(R.drawable.dialog_icon);
			// 设置对话框标题
			isExit.setTitle(getString(R.string.taitou));
			// 设置对话框消息

			isExit.setMessage(getString(R.string.alteout));
			// 添加选择按钮并注册监听
			isExit.setButton2(getString(R.string.no1),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// This button opens a store page, finishes the activity and ends the
							// process.
							Intent intent = new Intent("android.intent.action.VIEW");
							Uri mUri = Uri.parse("market://details?id=com.example.yeexm");
							intent.setData(mUri);
							startActivity(intent);
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
			isExit.setButton(getString(R.string.yes1),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The confirm button shows the preloaded interstitial and finishes;
							// dismissing that ad ends the process in onDismissScreen.
							ins.show();
							finish();
						}
					});
			// 显示对话框
			isExit.show();

			break;
		default:
			break;
		}

		// The back key is consumed; other keys, such as volume, go on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/** 上一页 */
	public void shang(View v) {
		shanga();
	}

	private void shanga() {
		// Paging back sends a 2 message, which slices the page again and starts downloads for its
		// missing files; with no list yet, only a toast appears.
		if (list != null && list.size() > 0) {
			if (yema != 1) {
				yema--;
				Message ms = new Message();
				ms.arg2 = 2;
				han.sendMessage(ms);
			} else {
				Toast.makeText(
						WebMoreImg.this,
						getResources().getString(R.string.zheshidiyiye),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(WebMoreImg.this,
					getResources().getString(R.string.huoqvliebiao), Toast.LENGTH_LONG)
					.show();
		}
	}

	/** 下一页 */
	public void xia(View v) {
		xiaa();

	}

	private void xiaa() {
		// zongyeshu is set only when a 2 message is handled, so paging forward waits, as while
		// there is no list, until the first page has been built.
		if (list != null && list.size() > 0 && zongyeshu > 0) {
			if (yema != zongyeshu) {
				yema++;
				Message ms = new Message();
				ms.arg2 = 2;
				han.sendMessage(ms);
			} else {
				Toast.makeText(
						WebMoreImg.this,
						getResources().getString(R.string.zheshizuihouyiye),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(WebMoreImg.this,
					getResources().getString(R.string.huoqvliebiao), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * RIGHT goes back a page and LEFT goes forward; any other code does nothing.
	 */
	public void doResult(int action) {
		switch (action) {
		case RIGHT:
			shanga();
			break;
		case LEFT:
			xiaa();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every cached bitmap is recycled, including the shared loading image kept under "a", so
		// the adapter must not draw from mymap after this.
		Collection<Bitmap> clet = mymap.values();
		for (Bitmap bitmap : clet) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.out.println("=============recycle bitmap=======");
			}
		}
	}

	public View myv;

	@Override
	public void onDismissScreen(Ad arg0) {
		Log.e("退出", "退出");
		// Dismissing the interstitial ends the whole process, not only this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The other interstitial events need no action here.
	 */
	@Override
	public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
	}

	@Override
	public void onPresentScreen(Ad arg0) {
	}

	@Override
	public void onReceiveAd(Ad arg0) {
	}
}
