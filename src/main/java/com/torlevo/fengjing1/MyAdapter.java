/*
 * Fills a grid with thumbnails of the picture files whose names are in the list. Each file is
 * decoded from the fixed picture folder, and the bitmap is kept in a map supplied by the caller
 * and keyed by file name. getView reuses row views through a holder stored as the view's tag.
 * ChangeData swaps in a new name list and refreshes the grid, while the cache map keeps its
 * entries.
 */
package com.torlevo.fengjing1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

public class MyAdapter extends BaseAdapter {

	private Context context;
	//作用就是将LIst中的一行显示出来,应该有位图,
	// 使用内部类
	class viewholder{
		ImageView grid_img;
	}
	
	private List<String> list;
	private Bitmap bm;
	private Map<String,Bitmap> mymap;
	public String local="/sdcard/huadongbizhi/myimg/";
	//要想对数据源进行操作必须把数据源放进来
	
	public MyAdapter(Context context,List<String> list,Map<String,Bitmap> mymap){
		this.context=context;
		this.list=list;
		this.mymap=mymap;
		
	}
	public void ChangeData(List<String> list) {
		this.list=list;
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
		// Ids come from the file name's hash, so equal names give equal ids.
		return list.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//获取显示的行
		viewholder vh;
		
		if(convertView==null){
			vh=new viewholder();
			//把布局转换成View的对象
			convertView=LayoutInflater.from(context).inflate(R.layout.grid1_img, null);
			vh.grid_img=(ImageView)convertView.findViewById(R.id.grid_img);
			
			convertView.setTag(vh);
		}else{
			vh=(viewholder) convertView.getTag();
		}
		
		//取到图片
		BitmapFactory.Options opts=new BitmapFactory.Options();
		opts.inJustDecodeBounds=false;
		// Decodes at a quarter of each side, e.g. a 1600x1200 file becomes a 400x300 bitmap, a
		// sixteenth of the pixels.
		opts.inSampleSize=4;
		
		if(mymap==null || mymap.get(list.get(position))==null){
			bm=BitmapFactory.decodeFile(local+list.get(position),opts);
			mymap.put(list.get(position), bm);
		}else{
			bm=mymap.get(list.get(position));
		}
		
		vh.grid_img.setImageBitmap(bm);
		
		
		
		
		return convertView;
	}

}
