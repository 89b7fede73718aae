/*
 * Shows one row per PicInfo, with a thumbnail, a name, a count with a suffix and a description. It
 * reads each image from /sdcard/huadongbizhi/ plus the subfolder given at construction plus the
 * entry's wangzhi. Decoded bitmaps go into the map the caller passes in, keyed by wangzhi, and one
 * loading placeholder is cached under the key "a". changeData swaps the list and redraws, and each
 * redraw checks the files again, so a row keeps the placeholder until its file exists.
 */
package com.torlevo.fengjing1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Map;

public class XiaoimgAdapter1 extends BaseAdapter {
	private List<PicInfo> list;
	private LayoutInflater layoutInflater;
	private Context context;
	private Bitmap bm;
	private String ss;
	private Map<String,Bitmap>mymap;
	private DisplayMetrics dm;
	/**
	 * ss names the subfolder under /sdcard/huadongbizhi/ that holds this list's images.
	 */
	public XiaoimgAdapter1(List<PicInfo> list, LayoutInflater layoutInflater,
			Context context,String ss,Map<String,Bitmap>mymap) {
		this.list = list;
		this.layoutInflater = layoutInflater;
		this.context = context;
		this.ss=ss;
		this.mymap=mymap;
		// The screen size is read once, here; the context must be an Activity, or the cast fails.
		dm=new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	public void changeData(List<PicInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id comes from PicInfo's hashCode, not from the row position.
		return list.get(position).hashCode();
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder vh;
		PicInfo pic = list.get(position);
		// A new row is inflated only when none is recycled, and its four child views are kept in a
		// ViewHolder tag.
		if (contentView == null) {
			vh = new ViewHolder();
			contentView = layoutInflater.inflate(R.layout.webitem, null);
			vh.qianxiaotu = (ImageView) contentView
					.findViewById(R.id.qianxiaotu);
			vh.name = (TextView) contentView.findViewById(R.id.name);
			vh.num = (TextView) contentView.findViewById(R.id.num);
			vh.miaoshu = (TextView) contentView.findViewById(R.id.miaoshu);
			contentView.setTag(vh);
		} else {
			vh = (ViewHolder) contentView.getTag();
		}
		
		// The map key is wangzhi alone, without ss, so two subfolders holding the same file name
		// share one cached bitmap within a single map.
		String pathName="/sdcard/huadongbizhi/"+ss+"/"+pic.getWangzhi();
		File fff = new File(pathName);
		// A file on disk is decoded once at half width and height (a 1000x800 image gives
		// 500x400), and later calls reuse the map entry.
		if (fff.isFile()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 2;  
			if (mymap != null && mymap.get(pic.getWangzhi()) != null) {
				bm = mymap.get(pic.getWangzhi());
			} else {
				bm = BitmapFactory.decodeFile(pathName,options);
				mymap.put(pic.getWangzhi(), bm);
			}
			vh.qianxiaotu.setImageBitmap(bm);
		} else {
			// A missing file shows the shared loading drawable until a later redraw finds the
			// file.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 2; 
			if (mymap != null && mymap.get("a") != null) {
				bm = mymap.get("a");
			} else {
				bm = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.loading,options);
				mymap.put("a", bm);
			}
			vh.qianxiaotu.setImageBitmap(bm);

		}
		
		// Only an exact 1080x1920 size gets 14 sp text; every other size gets 12.9 sp.
		if(dm.widthPixels==1080&&dm.heightPixels==1920){
			vh.name.setTextSize(14);
			vh.num.setTextSize(14);
			vh.miaoshu.setTextSize(14);
		}else{
			vh.name.setTextSize(12.9f);
			vh.num.setTextSize(12.9f);
			vh.miaoshu.setTextSize(12.9f);
		}
		
		vh.name.setText(pic.getName());
		// The count here takes the zhangbizhi suffix rather than taobizhi.
		vh.num.setText(pic.getNum()+context.getResources().getString(R.string.zhangbizhi));
		vh.miaoshu.setText(pic.getMiaoshu());
		Log.e("描述", pic.getMiaoshu());

		return contentView;
	}

	/**
	 * Holds a row's child views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		ImageView qianxiaotu;
		TextView name;
		TextView num;
		TextView miaoshu;
	}
}
