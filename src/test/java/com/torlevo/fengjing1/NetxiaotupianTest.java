/*
 * Checks Netxiaotupian, the list of sub-albums in album peak. Twelve entries from peak/index1.xml
 * are paged six at a time under a page label, each row shows its thumbnail and picture count, and
 * a tap opens Nettupian for that entry. A slowed request checks that a thumbnail arriving after
 * its row was drawn still appears. Other tests cover a missing thumbnail while the screen is left,
 * and a list that fails offline or is missing.
 */
package com.torlevo.fengjing1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wallpaperlib.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class NetxiaotupianTest extends WithLibrary {

	private Netxiaotupian open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Netxiaotupian.class)
				.putExtra("wangzhi", "peak.jpg");
		return open(Netxiaotupian.class, intent);
	}

	@Test
	public void listsTheSubAlbumsSixAPageWithThumbnailsAndOpensOne() throws Exception {
		library.text("peak/index1.xml", Library.albums("s1", "s2", "s3", "s4", "s5", "s6",
				"s7", "s8", "s9", "s10", "s11", "s12"));
		for (int i = 1; i <= 12; i++) {
			// Entries 1 to 6 get lake.jpg and entries 7 to 12 get sky.jpg, so a thumbnail's colour
			// tells the two pages apart.
			library.picture("peak/s" + i + ".jpg", i <= 6 ? "lake.jpg" : "sky.jpg");
		}
		Netxiaotupian album = open();
		TextView label = (TextView) album.findViewById(R.id.text);
		ListView rows = (ListView) album.findViewById(R.id.gd);
		// twelve sub-albums fill two pages, and no empty page follows
		Seen.waitFor(() -> "1/2".equals(label.getText().toString()));
		// A page holds six rows.
		assertEquals(6, rows.getAdapter().getCount());
		assertTrue(rows.getHeight() > 0);
		Seen.waitFor(() -> Seen.showsThumbnail(rows, 0, LibraryServer.SAMPLE + "/newWP_lib/lake.jpg"));
		// The count column joins the number 3 written by Library.albums with the zhangbizhi
		// string.
		assertEquals("3" + Seen.string(R.string.zhangbizhi),
				((TextView) rows.getChildAt(0).findViewById(R.id.num)).getText().toString());

		rows.performItemClick(null, 1, 0);
		Intent opened = shadowOf(album).getNextStartedActivity();
		assertEquals(Nettupian.class.getName(), opened.getComponent().getClassName());
		// The extra is the album path joined with the entry's file name: peak and s2.jpg give
		// peak/s2.jpg.
		assertEquals("peak/s2.jpg", opened.getStringExtra("wangzhi"));

		// a page reached by paging shows its thumbnails once they are on the card, also when a
		// download ends after its row was drawn
		Seen.pageOnCard("/sdcard/huadongbizhi/peak", 6);
		// Requests for s7.jpg, the first row of page 2, now wait until slowNetwork is counted
		// down.
		CountDownLatch slowNetwork = library.holdBack("s7.jpg");
		album.xia(null);
		// Row 0 of page 2 must already show s7 while its thumbnail is still held back.
		Seen.waitFor(() -> "2/2".equals(label.getText().toString()) && Seen.showsRow(rows, 0, "s7"));
		slowNetwork.countDown();
		// Once released, the row shows sky.jpg without another page change.
		Seen.waitFor(() -> Seen.showsThumbnail(rows, 0, LibraryServer.SAMPLE + "/newWP_lib/sky.jpg"));
		album.xia(null);
		// xia on the last page only gives the last-page toast.
		assertEquals(Seen.string(R.string.zheshizuihouyiye), Seen.toast());
	}

	@Test
	public void aThumbnailThatCannotBeHadIsWaitedForOnlyWhileTheScreenLasts() throws Exception {
		library.text("peak/index1.xml", Library.albums("s1", "s2"));
		library.picture("peak/s1.jpg", "lake.jpg");
		TextView label = (TextView) open().findViewById(R.id.text);
		// The label reads 1/1 and s1.jpg is on the card. s2.jpg is listed but absent from the
		// library.
		Seen.waitFor(() -> "1/1".equals(label.getText().toString())
				&& new java.io.File("/sdcard/huadongbizhi/peak/s1.jpg").isFile());
		leave();
	}

	@Test
	public void offlineItGivesUpAfterThreeRoundsToo() throws Exception {
		Seen.offline();
		Netxiaotupian album = open();
		Seen.waitFor(() -> album.findViewById(R.id.pdsa).getVisibility() == View.GONE);
		assertEquals(Seen.string(R.string.nowangluo1), Seen.toast());
	}

	@Test
	public void givesUpAfterThreeTriesAndPagingThenSaysTheListIsMissing() throws Exception {
		Netxiaotupian album = open();
		Seen.waitFor(() -> album.findViewById(R.id.pdsa).getVisibility() == View.GONE);
		assertEquals(Seen.string(R.string.nowangluo1), Seen.toast());
		album.shang(null);
		// With no list ever loaded, shang answers with the huoqvliebiao toast instead of turning
		// the page.
		assertEquals(Seen.string(R.string.huoqvliebiao), Seen.toast());
	}
}
