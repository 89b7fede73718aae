/*
 * Builds the main screen as a tab host with three icon-only tabs, each hosting its own activity:
 * the local picture grid, the web picture screen and the downloaded picture grid. onCreate sets up
 * the window first and then fills the tabs, and the tab host is kept in a static field.
 */
package com.torlevo.fengjing1;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabWidget;

public class MainActivity extends TabActivity {
	/**
	 * Set by initTab and stays null until the first MainActivity has been created.
	 */
	public static TabHost tabHost = null;
	public final static String LOCAL_AD = "ca-app-pub-0000000000000000/1111111111"; 
	public final static String WEB_AD = "ca-app-pub-0000000000000000/1111111111";
	public final static String TANCHU_AD = "ca-app-pub-0000000000000000/2222222222";
	
	private void initTab()
	{
		tabHost = getTabHost();
		TabWidget tabWidget = tabHost.getTabWidget();
    	Resources res = getResources(); 
    	
    	LayoutInflater.from(this).inflate(R.layout.main, tabHost.getTabContentView(), true);
    	
    	String myalbum = getResources().getString(R.string.txt_myalbum);
    	String morealbum = getResources().getString(R.string.txt_morealbum);
    	String moreapk = getResources().getString(R.string.txt_moreapk);
    	
    	//本地壁纸
    	Intent LocalImgIntent = new Intent(this, LocalImg.class);
    	// REORDER_TO_FRONT brings a running instance of the tab's activity forward instead of
    	// starting another one.
    	LocalImgIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	// Tags "1" to "3" follow the order the tabs are added, and the empty indicator label means
    	// only the drawable shows.
    	tabHost.addTab(tabHost.newTabSpec("1").setIndicator("", res.getDrawable(R.drawable.myalbum)).setContent(LocalImgIntent));
    	
    	//网络壁纸
    	Intent WebMoreImgIntent = new Intent(this, WebMoreImg.class);
    	WebMoreImgIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	tabHost.addTab(tabHost.newTabSpec("2").setIndicator("", res.getDrawable(R.drawable.morealbum)).setContent(WebMoreImgIntent));
    	
    	Intent MyDownloadIntent = new Intent(this, MyDownload.class);
    	MyDownloadIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	tabHost.addTab(tabHost.newTabSpec("3").setIndicator("", res.getDrawable(R.drawable.myfaorite)).setContent(MyDownloadIntent));
	
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        // Window features must be requested before any content is added, so this has to run before
        // initTab inflates the layout into the tab host.
        requestWindowFeature(Window.FEATURE_NO_TITLE);     //去掉窗口标题
        initTab();
    }
}
