/*
 * Shows one wallpaper set as a paged list of six thumbnails per page, and downloads each shown
 * image into a per-set folder under /sdcard/huadongbizhi/. onCreate takes the set name from the
 * "wangzhi" extra, builds the index URL and calls intn. intn sets up a UI-thread Handler and
 * starts worker threads: one polls the XML index into list, one downloads the shown page, and one
 * watches the disk for finished files. Workers reach the screen only through handler messages, and
 * the volatile qiantai flag they share stops their loops once the screen is stopped. The paging
 * methods change yema and resend message 2 so the list is sliced again.
 */
package com.torlevo.fengjing1;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Netxiaotupian extends Activity  {
	public String url="";
	/**
	 * Base URL: the index is at urlor+set+"/index1.xml" and each image at urlor+set+"/"+name.
	 */
	public String urlor="http://www.wallpaper-lib.example/newWP_lib/";//图片下载路径
    /**
     * onCreate turns this into Local+set+"/", so every download and disk check uses the per-set
     * folder.
     */
    public String Local="/sdcard/huadongbizhi/";//下载路径
    private GestureDetector gestureDetector;  
	/**
	 * Bitmap cache handed to the adapter; onDestroy recycles every non-null bitmap still in it.
	 */
	private Map<String, Bitmap> mymap;//图片集合
	public String ss;//网址
	private ListView gd;//列表管理
	/**
	 * Whole parsed index, written by the polling thread and read on the UI thread.
	 */
	private List<PicInfo>list;//接受列表数据
	/**
	 * Slice of list for the current page; message 2 replaces it with a subList view of list.
	 */
	private List<PicInfo>Nowlist;//现在显示的数据
	private boolean panduan;
	private XiaoimgAdapter1 ada;//适配器
	public MyXmlPullParser2 myx2;//解析xml
	private Handler han;
	private Thread  myth;
	private ProgressBar  pds;
private TextView  text;
/**
 * Current page, 1-based, starting at 1.
 */
private  int  yema;
/**
 * Page count; stays 0 until message 2 first runs.
 */
private  int zongyeshu;
final  int RIGHT = 0;  
final  int LEFT = 1;  
/**
 * Volatile because worker threads read it while the lifecycle methods write it on the UI thread.
 */
private  volatile boolean qiantai=true;
/**
 * Page size, in items per page.
 */
private  int yeshu=6;
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		ss=this.getIntent().getStringExtra("wangzhi");
		// Keeps the text before the first dot as the set name, so "abc.xml" gives "abc". With no
		// dot, indexOf returns -1 and substring throws.
		int  dds=ss.indexOf(".");
		 ss=ss.substring(0, dds);
		 try {
			 Local=Local+ss+"/";
			// A failure to create the folder is only logged, and the screen goes on.
			FileUtil.createFolder(Local);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.xiaotu);//设置显示布局
		mymap=new  HashMap<String, Bitmap>();
    	AdView adView=new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
    	LinearLayout  layout=(LinearLayout)findViewById(R.id.guang);
    	layout.addView(adView);
    	adView.loadAd(new AdRequest());
    	adView.setAdListener(new AdListener(){

		@Override
		public void onReceiveAd(Ad arg0) {
			Log.e("刷新？","onReceiveAd");
			ada.notifyDataSetChanged();
 
		}

		@Override
		public void onPresentScreen(Ad arg0) {
			Log.e("刷新？","onPresentScreen");


		}

		@Override
		public void onLeaveApplication(Ad arg0) {
			Log.e("刷新？","onLeaveApplication");

		}

		@Override
		public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
			Log.e("刷新？","onFailedToReceiveAd");
			

		}

		@Override
		public void onDismissScreen(Ad arg0) {
			Log.e("刷新？","onDismissScreen");
			

		}});
        myx2=new   MyXmlPullParser2(this);
    	url=urlor+ss+"/index1.xml";
        // This only warns. When offline the polling thread skips parsing and sends 4 after its
        // third sleep.
        if(!FileUtil.IsHaveInternet(this))
        {
        	Toast.makeText(Netxiaotupian.this,getResources().getString(R.string.nowangluo),Toast.LENGTH_LONG).show();
        }
		list=new  ArrayList<PicInfo>();
		gd=(ListView)findViewById(R.id.gd);
		Nowlist=new  ArrayList<PicInfo>();
		pds=(ProgressBar)findViewById(R.id.pdsa);
		yema=1;
		text=(TextView)findViewById(R.id.text);
		// The adapter gets the set name and the shared bitmap map, and message 2 later hands it
		// each page through changeData.
		ada=new  XiaoimgAdapter1(Nowlist,getLayoutInflater(),this,ss,mymap); // 自定义适配器
		gd.setAdapter(ada);
		gd.setOnItemClickListener(new  AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent  itt=new Intent(Netxiaotupian.this,Nettupian.class);
				// The next screen gets set+"/"+file name. FLAG_ACTIVITY_REORDER_TO_FRONT brings an
				// existing instance of it forward instead of stacking a new one.
				itt.putExtra("wangzhi",ss+"/"+Nowlist.get(position).getWangzhi());
				itt.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
				startActivity(itt);
			}});
		intn();

	}
	/**
	 * Both paths are made canonical, and the target must start with the folder plus a separator.
	 * With Local "/sdcard/huadongbizhi/abc/", "x.jpg" passes, while "../x.jpg" resolves to
	 * /sdcard/huadongbizhi/x.jpg and fails. An IOException also counts as outside.
	 */
	private boolean isInLocal(String name)
	{
		try {
			String base=new File(Local).getCanonicalPath();
			String target=new File(Local+name).getCanonicalPath();
			return target.startsWith(base+File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	private  void intn()
	{
		// Message codes in arg2: 2 means the list is ready or the page changed, 3 means a page
		// file appeared on disk or the page's downloads ended, 4 means loading gave up. While
		// qiantai is false every message is ignored.
		han=new  Handler(){

			public void handleMessage(Message msg)
			{
				 if( qiantai)
				 {
					int aa=msg.arg2;
				
					if(aa==2&&list!=null&&list.size()>0)
					{
						pds.setVisibility(View.GONE);
						// 总页数向上取整: with 6 per page, 14 items give 3 pages and 12 give 2.
						zongyeshu=(list.size()+yeshu-1)/yeshu;
						text.setText(yema+"/"+zongyeshu);
				

							
							// Full pages take yeshu items and the last page takes the rest. With
							// 14 items, page 2 is subList(6,12) and page 3 is subList(12,14).
							if(yema!=zongyeshu)
							{
								Nowlist=list.subList(yeshu*(yema-1), yeshu*(yema-1)+yeshu);
							}
							else
							{
								Nowlist=list.subList(yeshu*(yema-1), list.size());
							}
						
					   ada.changeData(Nowlist);
					   // Starts one download per item of the shown page. Names that leave Local
					   // are skipped. Once the downloads end it sends 3, so the rows redraw.
					   new  Thread()
					   {
						   public void run()
						   {
							   List<MultiDownloadNew> xiazai=new ArrayList<MultiDownloadNew>();
								 for(int n=0;n<Nowlist.size();n++)
								    {
								   	 
								    	 String   url=	urlor+ss+"/"+Nowlist.get(n).getWangzhi();
								    	 Log.e("下载地址",url);
								    	 if(!isInLocal(Nowlist.get(n).getWangzhi()))
								    	 {
								    		 continue;
								    	 }
								    	 String    destinationPath=Local+	Nowlist.get(n).getWangzhi();
								 	    Log.e("保存路径",destinationPath);
								      MultiDownloadNew db=new MultiDownloadNew(url, destinationPath,qiantai);
								      db.start();
								      xiazai.add(db);
								    }
								 // Joining every download makes message 3 wait for the slowest
								 // one; an interrupt is logged and the wait moves on to the next
								 // thread.
								 for(MultiDownloadNew db:xiazai)
								 {
									 try {
										db.join();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								 }
								 Message  ms=new Message();
								 ms.arg2=3;
								 han.sendMessage(ms);
						   }
					   }.start();
					
					}
					else if(aa==3&&Nowlist.size()>0)
					{
						 // Redraws the rows so images now on disk show up; message 3 can arrive
						 // many times per page.
						 ada.notifyDataSetChanged(); 
					}
					else if(aa==4)
					{
						pds.setVisibility(View.GONE);
						Toast.makeText(Netxiaotupian.this,getResources().getString(R.string.nowangluo1),Toast.LENGTH_LONG).show();
					}	
				 }
				
			}
		};
		 // Polls the index every 3 seconds while online. It stops on the first non-empty list, or
		 // after the third sleep with no list, online or not, when it sends 4.
		 new  Thread()
		   {
			   
			   public void run()
			   {
				   boolean dd=true;
				    int i=0;
				   while(dd&&qiantai)
				   {
			        if(FileUtil.IsHaveInternet(Netxiaotupian.this))
			        {

				        list=	myx2.parser(url, "UTF-8", han);;
						Log.i("77777777777777777777777777", "kaishijiexi");
						if(list!=null&&list.size()>0)
						{
							dd=false;
							Message  ms=new Message();
							ms.arg2=2;
							han.sendMessage(ms);
						}
						else
						{
							// A second try. Its result stays in list, so if it is non-empty the
							// check after the sleep sends no 4, and the next pass parses again and
							// sends 2.
							list=	myx2.parser(url, "UTF-8", han);
						}
			        }
				        try {
							// Sleeps even after a success; the loop condition then ends the
							// thread.
							sleep(3000);
							i++;
							// Failure is decided only after the third sleep, about 9 seconds in.
							if(i==3&&(list==null||list.size()<=0))
							{
								dd=false;
								Message  ms=new Message();
								ms.arg2=4;
								han.sendMessage(ms);
								
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
			      }
			   }
		   }.start();
		   // Watches the shown page and sends 3 for each file found on disk, until the screen is
		   // destroyed. Names outside Local also count as found, so the loop does not wait on them.
		   if(FileUtil.IsHaveInternet(this))
		   {
		   new  Thread()
		   {
			   public void run()
			   {
				   boolean  bb=true;

				   while( bb&&qiantai)
				   {
					   // While Nowlist is still empty this loop runs zero times, and the outer
					   // loop repeats at once until message 2 fills it.
					   for(int i=0;i<Nowlist.size()&&!isDestroyed();i++)
						{
							 File    fff = new File( Local+Nowlist.get(i).getWangzhi()); 
							 Log.e("检测地址.........", Local+Nowlist.get(i).getWangzhi());
							 if(!isInLocal(Nowlist.get(i).getWangzhi())||fff.isFile())
							 {
								 Log.e("shuaxinyemian","?????????????????");
								 Message  ms=new Message();
								 ms.arg2=3;
								 han.sendMessage(ms);
								 // bb is cleared only when the last index is found, which ends the
								 // outer loop after one full pass.
								 if(i==Nowlist.size()-1)
								 {
									 bb=false;
								 }
							 }
							 else
							 {
								 bb=true;
								 try {
									sleep(1000);
									// Undoes the loop's i++, so the same item is checked again
									// after the one-second wait.
									i=i-1;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							 }
							 
						}
						   
				     
				   }
			   }
		   }.start();
		   }

	}
	@Override
	protected void onResume() {
		// Lets the handler take messages again; loops that ended at onStop are not restarted.
		qiantai=true;//本类没有销毁
		super.onResume();
		ada.notifyDataSetChanged();
	}
	@Override
	protected  void  onPause()
	{
		super.onPause();
	

		
	}
	@Override
	protected void  onStop()
	{
		// Clearing the flag stops the worker loops, except a watcher waiting on a file, which
		// ends at destroy, and makes the handler drop messages.
		qiantai=false;//说明本类销毁
		super.onStop();
	}
	/**
	 * Previous-page callback; the View argument is unused.
	 */
	public  void  shang(View   view)
	{
		
	
		shanga();
	}



@Override
protected void  onRestart()
{

	super.onRestart();

    	
}
@Override
protected void onDestroy(){
    super.onDestroy();
    //回收内存
    Collection<Bitmap> values = mymap.values();
    // Bitmaps shared with the adapter are recycled here; null and already recycled entries are
    // skipped.
    for (Bitmap b : values){
        if (!(b == null) && !b.isRecycled()){
            b.recycle();
            System.out.println("=============recycle bitmap=======");
        }
    }
}
			
/**
 * Steps back one page and resends 2, which slices and downloads that page again. On page 1, or
 * with no list yet, it only shows a toast.
 */
private  void  shanga()
{
	if(list!=null&&list.size()>0)
	{
		if(yema!=1)
		{
			yema--;
			Message  ms=new Message();
			ms.arg2=2;
			han.sendMessage(ms);
			
		}
		else
		{
			Toast.makeText(this,getResources().getString(R.string.zheshidiyiye),Toast.LENGTH_LONG).show();
		}
	}
	else
	{
		Toast.makeText(this,getResources().getString(R.string.huoqvliebiao),Toast.LENGTH_LONG).show();
	}
}
public  void  xia(View   view)
{
	
	
	xiaa();
}
private  void  xiaa()
{

	// yema is only raised up to zongyeshu, which message 2 sets; until then paging says the list is coming.
	if(list!=null&&list.size()>0&&zongyeshu>0)
	{
		if(yema!=zongyeshu)
		{
			// Message 2 reads the new yema, slices the list again and starts that page's
			// downloads.
			yema++;
			Message  ms=new Message();
			ms.arg2=2;
			han.sendMessage(ms);
		
		}
		else
		{
			Toast.makeText(this,getResources().getString(R.string.zheshizuihouyiye),Toast.LENGTH_LONG).show();
		}
	}
	else
	{
		Toast.makeText(this,getResources().getString(R.string.huoqvliebiao),Toast.LENGTH_LONG).show();
	}
}
/**
 * Maps a swipe result to paging: LEFT goes to the next page, RIGHT to the previous, and any other
 * value does nothing.
 */
public void doResult(int action) { 

    switch (action) { 

    case LEFT: 
        // 下一屏 

    	xiaa();
            break; 
    case RIGHT: 
        // 上一屏 
    	shanga();

            break; 

    }

	
	
	
}
public void onClick(DialogInterface arg0, int arg1) {
	
}

	
}
