/*
 * Downloads an XML picture list from a URL and turns each picture element into three PicInfo
 * entries. The three share the file name and number but carry an English, a simplified Chinese and
 * a traditional Chinese name and description. Every parse pushes its URL onto a static history
 * list shared across instances, and the static helpers read or pop that history for back
 * navigation. When a parse has advanced at least once and collected a picture, a message with arg2
 * set to 2 goes to the caller's handler.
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

/**
 * 分割功能：
 *  
 * 此方法用来解析一组url的xml文件,将解析后的所有内容以PicInfo的形式
 * 装载入一个List并返回
 * 
 * Parses an XML picture list into three PicInfo lists, one per language, and returns the one
 * for the device locale.
 */
public class MyXmlPullParser1 {

	public Context context;
	
	/**
	 * History of requested URLs, newest last; parser adds each URL even when the fetch then fails.
	 */
	public static ArrayList<String> recordUrl = new ArrayList<String>();
	/**
	 * 
	 * @param context 该上下文为activity
	 */
	public MyXmlPullParser1(Context context){
		this.context=context;
	}
	
	/**
	 * 删除记录url中最后一项(即当前页)
	 * 
	 * 返回删除后的记录中的最后一项
	 */
	public static String getTheLastUrl(){
		if(!recordUrl.isEmpty()){
			// Example: [a, b, c] drops c, then removes and returns b, leaving [a]. Since parser
			// records each URL it loads, parsing b again restores [a, b]. With a single entry the
			// result is null and the history ends empty.
			recordUrl.remove(recordUrl.size()-1);
			if(!recordUrl.isEmpty()){
				return recordUrl.remove(recordUrl.size()-1);
			}
		}
		return null;
	}
	
	/**
	 * 如果有上一页，返回true
	 */
	public static boolean hasPreviousUrl(){
		// True only when the history holds a page before the current one.
		if((recordUrl.size()-1)>0){
			return true;
		}
		return false;
	}
	
	/**
	 * 获取当前页面显示的url
	 */
	public static String getNowUrl(){
		// Throws IndexOutOfBoundsException when the history is empty.
		return recordUrl.get(recordUrl.size()-1);
	}
	/**
	 * 根据url返回图片数据
	 * 
	 * @param strUrl
	 *            访问的url
	 * @param inputEncoding
	 *            xml文件自身的编码格式
	 * @param han
	 *            更新进度条
	 */
	public List<PicInfo> parser(String strUrl, String inputEncoding, Handler han) {
		Log.e("执行部", "执行了");
		List<PicInfo> data = null;// 原始数据
		List<PicInfo> cdata=null;//大陆
		List<PicInfo> tdata=null;//台灣
		
		PicInfo pic = null;// 存放图片的信息的对象
		PicInfo cpic=null;//大陆
		PicInfo tpic=null;//台灣
		String curTagName = null;// 用来存放当前的标签
		
		boolean bb=false;
		
		try {
			//先记录
			recordUrl.add(strUrl);
			Log.i("wangzhi", strUrl);
			
			// 建立一个连接
			URL url = new URL(strUrl);
			// 获取xml解析驱动对象
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(url.openStream(), inputEncoding);

			// 有xml文件格式知,解析过程从StartDocument开始，到Endocument结束。
			int eventType = xpp.getEventType();
			// 读到文件未尾是这或等于
			while (eventType != XmlPullParser.END_DOCUMENT) { //
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// 开始解释
					// 建立出所有图片信息的容器
					data = new ArrayList<PicInfo>();
					cdata = new ArrayList<PicInfo>();
					tdata = new ArrayList<PicInfo>();
					break;
				case XmlPullParser.START_TAG:
					// 开始解释元素
					curTagName = xpp.getName();
					if ("picture".equals(curTagName)) {
						// 一份图片数据的容器
						pic = new PicInfo();
						cpic=new  PicInfo();
						tpic=new PicInfo();
					} else if ("name".equals(curTagName)) {
						String wangzhi = xpp.nextText();
						// 切割wangzhi获得名字
						int dds = wangzhi.indexOf(".");
						// The English name is the file name up to its first dot, e.g. "sea.jpg"
						// gives "sea".
						String name = wangzhi.substring(0, dds);

						pic.setName(name);
						pic.setWangzhi(wangzhi);
						//中文字
						cpic.setWangzhi(wangzhi);
						//繁體字
						tpic.setWangzhi(wangzhi);
					} else if ("number".equals(curTagName)) {
						pic.setNum(xpp.nextText());
						cpic.setNum(pic.getNum());
						tpic.setNum(pic.getNum());
					} else if ("description".equals(curTagName)) {
						//英文描述
						Log.e("description", curTagName);
						pic.setMiaoshu(xpp.nextText());
					} else if ("cndescription".equals(curTagName)) {
						//大陆簡體字
						cpic.setMiaoshu(xpp.nextText());
					} else if ("twdescription".equals(curTagName)) {
						//台灣繁體字
						tpic.setMiaoshu(xpp.nextText());
						Log.e("yuyan",tpic.getMiaoshu());
					} else if ("twname".equals(curTagName)) {
						//台灣繁體字題目
						tpic.setName(xpp.nextText());
					} else if ("cnname".equals(curTagName)) {
						//大陆簡體字題目
						cpic.setName(xpp.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					// 标签结束符
					if ("twdescription".equals(curTagName)) {
						if (pic != null) {
							if(cpic!=null){
								if(tpic!=null){
									data.add(pic);
									cdata.add(cpic);
									tdata.add(tpic);
								}
							}
						} 
						
						curTagName = null;
						pic = null;
						cpic=null;
						tpic=null;
					}
					break;
				
				default:
					break;
				}
				eventType = xpp.next();
				bb=true;
				 
			}// 结束while
			
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			
			// bb turns true after the first advance; if the stream never opened, data is null and
			// bb is false, and the && keeps data from being read.
			if(bb&&data.size()>0){
				Message mm=new Message();
				mm.arg2=2;
				han.sendMessage(mm);
			}	
			
		}
		
		
		String language=context.getResources().getConfiguration().locale.toString();
		// Locales "zh_CN" and "zh_TW" pick the simplified and traditional lists; any other locale,
		// including plain "zh", gets the English list. If parsing failed before the document
		// started, the chosen list is null.
		if("zh_CN".equals(language)){
			return cdata;
		}else if("zh_TW".equals(language)){
			return tdata;
		}else{
			return data;
		}
		
	}
}
