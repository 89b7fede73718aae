/*
 * Shows a grid of thumbnails for a list of file names, each read from the folder
 * `/sdcard/huadongbizhi/<ss>/`. Decoded bitmaps go into the map passed in by the caller, keyed by
 * file name, so scrolling back to a cell reuses the bitmap instead of decoding it again. A name
 * with no matching file gets the loading drawable, cached once under the key "a" and shared by
 * every such cell.
 */
package com.torlevo.fengjing1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.List;
import java.util.Map;

public class XiaoimgAdapter2 extends BaseAdapter {

	private List<String> list;
	private LayoutInflater infa;
	private String ss;
	private Map<String, Bitmap> mymap;
	private Bitmap bm;
	private Context context;
	
	public XiaoimgAdapter2(List<String> list,LayoutInflater infa,Context context,String ss,Map<String, Bitmap> mymap) {
		this.list = list;
		this.infa = infa;
		this.ss = ss;
		this.mymap = mymap;
		this.context = context;
	}
	

	
	/**
	 * Keeps the given list itself and redraws the grid, so later changes the caller makes to that
	 * list show up on the next redraw.
	 */
	public void changeData(List<String> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		viewHolder vh;
		// Inflates a layout only for new cells; recycled cells get their holder back from the tag,
		// which skips the findViewById lookup.
		if (view == null) {
			vh = new viewHolder();
			view = infa.inflate(R.layout.grid1_img, null);
			vh.iv1 = (ImageView) view.findViewById(R.id.grid_img);
			view.setTag(vh);
		} else {
			vh = (viewHolder) view.getTag();
		}
		
		Log.e("list大小", list.size()+"");
		String s = list.get(index);
		// For example, ss "x" and s "y.jpg" give "/sdcard/huadongbizhi/x/y.jpg".
		String pathName = "/sdcard/huadongbizhi/"+ss+"/"+s;
		Log.e("Adapter本地地址", pathName);
		File file = new File(pathName);
		if (file.isFile()) {
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
		    // A sample size of 2 decodes the image at half its width and half its height, so it
		    // uses a quarter of the pixel memory.
		    options.inSampleSize = 2 ; 
		    // On a cache miss the bitmap is decoded and stored, so later calls for the same name
		    // take the first branch.
		    if(mymap != null && mymap.get(s) != null){
		    	bm = mymap.get(s);
		    	Log.e("重新利用", "======da=======");
		    }else{
		    	bm = BitmapFactory.decodeFile(pathName, options);
		    	mymap.put(s, bm);
		    }
		    vh.iv1.setImageBitmap(bm);
		} else {
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
		    options.inSampleSize = 2 ; 
		    // All missing files share the one placeholder bitmap.
		    if(mymap != null&& mymap.get("a") != null){
		    	bm = mymap.get("a");
		    	Log.e("重新利用", "======xiao=======");
		    }else{
		    	bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading,options);
		    	mymap.put("a", bm);
		    }
			vh.iv1.setImageBitmap(bm);
		}
		return view;
	}

	class viewHolder {
		ImageView iv1;
	}

}
