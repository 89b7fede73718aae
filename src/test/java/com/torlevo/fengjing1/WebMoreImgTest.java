/*
 * Runs the online album list against a library that each test writes through the library field,
 * which WithLibrary creates before each test and stops after it. Every test opens WebMoreImg
 * through open, so the screen is destroyed when the test ends. Each test then waits with
 * Seen.waitFor until the screen's background work shows on the page label, the rows or the loading
 * view pdsa.
 */
package com.torlevo.fengjing1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import wallpaperlib.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class WebMoreImgTest extends WithLibrary {

	private WebMoreImg open() {
		return open(WebMoreImg.class, null);
	}

	@Test
	public void listsAlbumsSixAPageWithTheirThumbnailsAndOpensOne() throws Exception {
		// Seven albums at six a page give two pages, so the label reads 1/2 and page two holds
		// only a7. The a7 thumbnail uses a different sample from the first six, so its row can be
		// told apart by colour.
		library.text("index1.xml", Library.albums("a1", "a2", "a3", "a4", "a5", "a6", "a7"));
		for (int i = 1; i <= 6; i++) {
			library.picture("a" + i + ".jpg", "lake.jpg");
		}
		library.picture("a7.jpg", "sky.jpg");
		WebMoreImg web = open();
		TextView label = (TextView) web.findViewById(R.id.text);
		ListView rows = (ListView) web.findViewById(R.id.gd);
		Seen.waitFor(() -> "1/2".equals(label.getText().toString()));
		assertEquals(View.GONE, web.findViewById(R.id.pdsa).getVisibility());
		assertEquals(6, rows.getAdapter().getCount());
		assertTrue(rows.getHeight() > 0);

		Seen.waitFor(() -> Seen.showsThumbnail(rows, 0, LibraryServer.SAMPLE + "/newWP_lib/lake.jpg"));
		View row = rows.getChildAt(0);
		assertEquals("a1", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("about a1", ((TextView) row.findViewById(R.id.miaoshu)).getText().toString());

		// a page reached by paging shows its thumbnails once they are on the card, also when a
		// download ends after its row was drawn
		Seen.pageOnCard(WebMoreImg.Local, 6);
		// The page-one thumbnails are already in the folder by now. The a7 download is held until
		// this latch is counted down, so page two's row is drawn before its picture arrives.
		CountDownLatch slowNetwork = library.holdBack("a7.jpg");
		web.xia(null);
		Seen.waitFor(() -> "2/2".equals(label.getText().toString()) && Seen.showsRow(rows, 0, "a7"));
		assertEquals(1, rows.getAdapter().getCount());
		slowNetwork.countDown();
		Seen.waitFor(() -> Seen.showsThumbnail(rows, 0, LibraryServer.SAMPLE + "/newWP_lib/sky.jpg"));
		// Paging past the last page or before the first only toasts.
		web.xia(null);
		assertEquals(Seen.string(R.string.zheshizuihouyiye), Seen.toast());
		web.shang(null);
		Seen.waitFor(() -> "1/2".equals(label.getText().toString()));
		web.shang(null);
		assertEquals(Seen.string(R.string.zheshidiyiye), Seen.toast());

		// Position 2 of page one is a3, whose picture name goes to Netxiaotupian as the wangzhi
		// extra.
		rows.performItemClick(null, 2, 0);
		Intent album = shadowOf(web).getNextStartedActivity();
		assertEquals(Netxiaotupian.class.getName(), album.getComponent().getClassName());
		assertEquals("a3.jpg", album.getStringExtra("wangzhi"));
	}

	@Test
	public void aThumbnailThatCannotBeHadIsWaitedForOnlyWhileTheScreenLasts() throws Exception {
		// No picture is written for a2, so its thumbnail can never be had; leave then checks that
		// no thread of the screen's own classes outlives the screen.
		library.text("index1.xml", Library.albums("a1", "a2"));
		library.picture("a1.jpg", "lake.jpg");
		TextView label = (TextView) open().findViewById(R.id.text);
		Seen.waitFor(() -> "1/1".equals(label.getText().toString())
				&& new java.io.File(WebMoreImg.Local + "/a1.jpg").isFile());
		leave();
	}

	@Test
	public void offlineItSaysSoPagingWaitsForTheListAndItGivesUpAfterThreeRounds() throws Exception {
		Seen.offline();
		WebMoreImg web = open();
		// The no-network toast comes on open; paging before any list has been had toasts
		// huoqvliebiao instead of moving.
		assertEquals(Seen.string(R.string.nowangluo), Seen.toast());
		web.xia(null);
		assertEquals(Seen.string(R.string.huoqvliebiao), Seen.toast());
		// pdsa going GONE marks that the screen has stopped trying, and the last toast says so.
		Seen.waitFor(() -> web.findViewById(R.id.pdsa).getVisibility() == View.GONE);
		assertEquals(Seen.string(R.string.nowangluo1), Seen.toast());
	}

	@Test
	public void givesUpAfterThreeTriesWhenTheListCannotBeHad() throws Exception {
		// The network is up but no index1.xml is written, so each list request fails.
		WebMoreImg web = open();
		Seen.waitFor(() -> web.findViewById(R.id.pdsa).getVisibility() == View.GONE);
		assertEquals(Seen.string(R.string.nowangluo1), Seen.toast());
		web.xia(null);
		assertEquals(Seen.string(R.string.huoqvliebiao), Seen.toast());
	}

	@Test
	public void backAsksWhetherToExitOrOpenTheStorePage() throws Exception {
		WebMoreImg web = open();
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Negative starts an activity on a market: URI and kills the process; leave then closes
		// this screen before a fresh one tries the positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market", shadowOf(web).getNextStartedActivity().getData().getScheme());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		leave();

		web = open();
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web.isFinishing());
	}
}
