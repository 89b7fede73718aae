/*
 * Downloads an XML document from a URL, builds a PicInfo for each picture in three parallel lists
 * (default, simplified-Chinese and traditional-Chinese text), and returns the list that matches
 * the device locale. The file name and number are copied into all three entries, while names and
 * descriptions come from separate tags. Each URL passed to parser is pushed onto a static stack
 * shared by all instances, and the static helpers pop it to go back.
 */
package com.torlevo.fengjing1;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyXmlPullParser2 {
	public Context context;
	
	
	/**
	 * Stack of visited URLs with the newest last; parser pushes and getTheLastUrl pops.
	 */
	public static ArrayList<String>recordUrl=new ArrayList<String>();
	
	/**
	 * Drops the current URL and pops the one before it, returning null if fewer than two were
	 * recorded; for [a, b, c] it removes c, then removes and returns b, leaving [a], so parsing b
	 * again pushes it back on top.
	 */
	public static String getTheLastUrl(){
		String thelastUrl=null;
		
		if(!recordUrl.isEmpty()){
			recordUrl.remove(recordUrl.size()-1);
			if(!recordUrl.isEmpty()){
				thelastUrl=recordUrl.remove(recordUrl.size()-1);
			}
		}
		
		return thelastUrl;
		
	}
	
	public static boolean hasPreviousUrl(){	
		// True only when a URL is recorded before the current one.
		return recordUrl.size()-1>0;		
	}

	/**
	 * Expects at least one recorded URL; on an empty stack get(-1) throws.
	 */
	public static String getNowUrl(){
		return recordUrl.get(recordUrl.size()-1);
	}

    public MyXmlPullParser2(Context context){
        this.context = context;
  
    }
    

		/**
		 * Reads the document at wangzhi in encoding bianma; the URL is recorded before it is
		 * opened, even if the download then fails.
		 */
		@SuppressWarnings({ "unchecked", "deprecation" })
		public List<PicInfo> parser(String wangzhi,String bianma,Handler han){
				boolean flag1 = false;
				List<PicInfo> listcn = null;
				List<PicInfo> listtw = null;
				List<PicInfo> list = null;
				PicInfo pic = null;
				PicInfo pictw = null;
				PicInfo piccn = null;
								try {
									recordUrl.add(wangzhi);
									Log.i("wangzhi", wangzhi);
									URL url = new URL(wangzhi);
									XmlPullParser xpp = Xml.newPullParser();
									xpp.setInput(url.openStream(), bianma);

									int eventType = xpp.getEventType();
									String tagName = null;

									// tagName keeps the last opened tag, so the END_TAG case below
									// tests that name rather than the tag being closed.
									while (eventType != xpp.END_DOCUMENT) {
										switch (eventType) {
										case XmlPullParser.START_DOCUMENT:
											list = new ArrayList();
											listcn = new ArrayList();
											listtw = new ArrayList();
											break;

										case XmlPullParser.START_TAG:
											tagName = xpp.getName();

											if ("picture".equals(tagName)) {
												pic = new PicInfo();
												piccn = new PicInfo();
												pictw = new PicInfo();
											} else if ("name".equals(tagName)) {

												// the text is the file name; the picture name is the part before the first dot
												String picWangzhi = xpp.nextText();

												int num = picWangzhi.indexOf(".");

												String name = picWangzhi.substring(0, num);
												pic.setName(name);

												pic.setWangzhi(picWangzhi);
												piccn.setWangzhi(picWangzhi);
												pictw.setWangzhi(picWangzhi);

											} else if ("number"
													.equals(tagName)) {
												pic.setNum(xpp.nextText());
												piccn.setNum(pic.getNum());
												pictw.setNum(pic.getNum());
											} else if ("description"
													.equals(tagName)) {
												Log.e("description", tagName);
												pic.setMiaoshu(xpp.nextText());
											} else if ("cndescription"
													.equals(tagName)) {
												piccn.setMiaoshu(xpp
														.nextText());
											} else if ("twdescription"
													.equals(tagName)) {
												pictw.setMiaoshu(xpp
														.nextText());
												Log.e("yuyan",
														pictw.getMiaoshu());
											} else if ("twname".equals(tagName)) {
												pictw.setName(xpp.nextText());
											} else if ("cnname".equals(tagName)) {
												piccn.setName(xpp.nextText());
											}
											break;

										case XmlPullParser.END_TAG:
											// "twdescription" is the last entry of a picture
											if ("twdescription"
													.equals(tagName)) {
												// nextText already consumed the twdescription end
												// tag, so this runs at the next end tag, typically
												// the closing picture; the three entries are stored
												// together so the lists stay index-aligned.
												if (pic != null && piccn != null && pictw != null) {
													list.add(pic);
													listcn.add(piccn);
													listtw.add(pictw);
												}
												pic = null;
												piccn = null;
												tagName = null;
												pictw = null;
											}
											break;
										}

										eventType = xpp.next();
										flag1 = true;
									}
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									// flag1 becomes true after the first next call, so the message
									// with arg2 set to 2 is sent only once parsing got past the
									// start and at least one picture was stored.
									if (flag1 && list.size() > 0) {
										Message mm = new Message();
										mm.arg2 = 2;
										han.sendMessage(mm);
									}
								}
		
			// Any locale string other than exactly zh_CN or zh_TW, including plain zh, selects the
			// default list.
			String language=context.getResources().getConfiguration().locale.toString();
			if("zh_CN".equals(language)){
				return listcn;
			}else if("zh_TW".equals(language)){
				return listtw;
			}else{
			return list;
			}

}
}
