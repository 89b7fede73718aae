package com.torlevo.fengjing1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetxiaotupianTest extends WithLibrary {

	private Netxiaotupian open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Netxiaotupian.class)
				.putExtra("wangzhi", "peak.jpg");
		return open(Netxiaotupian.class, intent);
	}

	@Test
	public void listsTheSubAlbumsOfAnAlbumWithThumbnailsAndOpensOne() throws Exception {
		library.text("peak/index1.xml", Library.albums("s1", "s2", "s3", "s4", "s5", "s6"));
		for (int i = 1; i <= 6; i++) {
			library.picture("peak/s" + i + ".jpg", "lake.jpg");
		}
		Netxiaotupian album = open();
		TextView label = (TextView) album.findViewById(R.id.text);
		ListView rows = (ListView) album.findViewById(R.id.gd);
		// six sub-albums fill one page, and no empty page follows
		Seen.waitFor(() -> "1/1".equals(label.getText().toString()));
		assertEquals(6, rows.getAdapter().getCount());
		album.xia(null);
		assertEquals(Seen.string(R.string.zheshizuihouyiye),
				Seen.toast());

		Seen.waitFor(() -> new File("/sdcard/huadongbizhi/peak/s1.jpg").isFile());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("3" + Seen.string(R.string.zhangbizhi),
				((TextView) row.findViewById(R.id.num)).getText().toString());
		ImageView thumbnail = (ImageView) row.findViewById(R.id.qianxiaotu);
		assertEquals(60, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

		rows.performItemClick(null, 1, 0);
		Intent opened = shadowOf(album).getNextStartedActivity();
		assertEquals(Nettupian.class.getName(), opened.getComponent().getClassName());
		assertEquals("peak/s2.jpg", opened.getStringExtra("wangzhi"));
	}

	@Test
	public void givesUpAfterThreeTriesAndPagingThenSaysTheListIsMissing() throws Exception {
		Netxiaotupian album = open();
		Seen.waitFor(() -> album.findViewById(R.id.pdsa).getVisibility() == View.GONE);
		assertEquals(Seen.string(R.string.nowangluo1), Seen.toast());
		album.shang(null);
		assertEquals(Seen.string(R.string.huoqvliebiao), Seen.toast());
	}
}
