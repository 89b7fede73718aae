/*
 * Downloads an XML document from a URL and returns the text of every Name element as a list of
 * strings. It keeps each requested URL on a static stack shared by all instances, which the static
 * helpers use to go back, and signals the Handler with arg2 set to 2 when any name was found.
 */
package com.torlevo.fengjing1;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyXmlPullParser3 {

	public Context context;
	
	/**
	 * Pops the current URL and returns the previous one, or null when fewer than two are stored.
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
		return recordUrl.size()-1>0;		
	}

	public static String getNowUrl(){
		return recordUrl.get(recordUrl.size()-1);
	}

	/**
	 * Separate from the stack in MyXmlPullParser2; only this class's parser fills it.
	 */
	public static ArrayList<String>recordUrl=new ArrayList<String>();
	
	public MyXmlPullParser3(Context context){
		this.context=context;
	}
	
	 @SuppressWarnings({ "finally", "unchecked" })
	public List<String> parser(String wangzhi,String bianma,Handler han){
		 List<String> list = new ArrayList<String>();
		 boolean flag=false;
				try {
					recordUrl.add(wangzhi);
					Log.i("wangzhi", wangzhi);
					URL url = new URL(wangzhi);
				
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); 
					XmlPullParser xpp = factory.newPullParser();  
					list = new ArrayList();
					xpp.setInput(url.openStream(), bianma);
					int eventType = xpp.getEventType(); 
					String tagName =null;   
					while(eventType!=XmlPullParser.END_DOCUMENT){    
					    switch(eventType){     
					     case XmlPullParser.START_DOCUMENT://start a fresh list for the document
					    	 list = new ArrayList(); 
					      break;     
					     case XmlPullParser.START_TAG:                //for an opened tag,store its name into tagName
					      tagName = xpp.getName();    
					      Log.e("tagName", tagName);  
					      break;    
					     case XmlPullParser.END_TAG:    
					      // Clearing tagName here stops whitespace text after a closing Name tag
					      // from being collected.
					      tagName = null;    
					      break;     
					     case XmlPullParser.TEXT:   
					      // The match is case-sensitive, so a tag spelled name is ignored.
					      if(tagName!=null&&"Name".equals(tagName)){ 
					    	  Log.e("解析开始","解析开始");
					      list.add(xpp.getText());//collect the text of each Name tag
					     }    
					      break;
					     }
					    		    
							eventType = xpp.next();	
					    
							flag = true;
					  }
					
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The message needs both a completed next call and at least one collected
					// name, so a parse error after some names still sends it.
					if(flag&&list.size()>0){
						Message mm = new Message();
						mm.arg2=2;
						han.sendMessage(mm);
					}
				}

				// list stays empty when the URL could not be parsed or opened.
				Log.e("jiexiXMLdaxiao", ""+list.size());
				return list;
			}
}
