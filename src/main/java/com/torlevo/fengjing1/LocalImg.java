/*
 * Shows the wallpapers in the assets folder bigimages as a grid. They are first copied into a card
 * folder built from namedd, and the grid is then filled from that folder's listing, not from the
 * asset order. A tap starts bendiliulan with the tapped file's name. Any failure while copying or
 * listing is only printed, so the grid can end up partly filled or empty.
 */
package com.torlevo.fengjing1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 本地壁纸: 应用自带的壁纸
 * */
public class LocalImg extends Activity {
	/** sd卡上 /sdcard/huadongbizhi/ 下本地壁纸的文件夹名, 大图在 <namedd>/bigimages/ */
	public static String namedd = "fengjing";
	/**
	 * File names in grid order. The click handler reads this list by grid position.
	 */
	private List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bendixiaotu);
		// With namedd "fengjing" this is /sdcard/huadongbizhi/fengjing/bigimages/. The trailing
		// slash is needed because file names are appended to it directly.
		String local = "/sdcard/huadongbizhi/" + namedd + "/bigimages/";
		list = new ArrayList<String>();
		try {
			FileUtil.createFolder(local);
			// 把自带的壁纸复制到sd卡上, 已有的不再复制
			for (String name : getAssets().list("bigimages")) {
				File file = new File(local + name);
				// Names already on the card are skipped, so a file left by an earlier start is
				// kept. Files.copy from a stream refuses an existing target, so it is never
				// reached for those names.
				if (!file.isFile()) {
					InputStream in = getAssets().open("bigimages/" + name);
					Files.copy(in, file.toPath());
					in.close();
				}
			}
			// 和bendiliulan一样按文件夹的顺序显示
			for (String name : new File(local).list()) {
				list.add(name);
			}
		} catch (Exception e) {
			// The grid is still set up after an error, with whatever names were added before it.
			e.printStackTrace();
		}
		GridView gridxiaotu = (GridView) findViewById(R.id.gridxiaotu);
		MyAdapter myada = new MyAdapter(this, list, new HashMap<String, Bitmap>());
		myada.local = local;
		gridxiaotu.setAdapter(myada);
		//点击显示大图
		gridxiaotu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(LocalImg.this, bendiliulan.class);
				// Only the file name is passed, under the key "name".
				intent.putExtra("name", list.get(position));
				startActivity(intent);
			}
		});
	}
}
