/*
 * Checks the Netdatu picture viewer against pictures in the library. One test covers a picture
 * that cannot be downloaded. The other waits for the progress text, steps with xia, shang and a
 * fling, then saves the picture and sets it as wallpaper. Netdatu.list and Netdatu.urls are
 * static, so each test sets them before it opens the viewer. Pictures are told apart by the colour
 * of a single pixel.
 */
package com.torlevo.fengjing1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wallpaperlib.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class NetdatuTest extends WithLibrary {

	/**
	 * This is null while no picture is set, so callers check before they use the bitmap.
	 */
	private static Bitmap shown(Netdatu viewer) {
		BitmapDrawable picture = (BitmapDrawable) ((ImageView) viewer.findViewById(R.id.dt)).getDrawable();
		return picture == null ? null : picture.getBitmap();
	}

	/** Waits for the picture of the given colour, which the sample pictures tell apart. */
	private static void waitForPicture(Netdatu viewer, String sample) throws Exception {
		int colour = Seen.colour(LibraryServer.SAMPLE + "/newWP_lib/mountain/alps/" + sample);
		// All four checks must hold: a bitmap is set, it is not recycled, its width is 480, and
		// its pixel at (10, 10) has the sample's colour. A picture left over from the previous
		// step fails the colour check.
		Seen.waitFor(() -> shown(viewer) != null && !shown(viewer).isRecycled()
				&& shown(viewer).getWidth() == 480 && shown(viewer).getPixel(10, 10) == colour);
	}

	@Test
	public void aPictureThatCannotBeHadEndsTheWaitAndSaysSo() throws Exception {
		// Nothing is put under peak/alps in the library, so the viewer's download cannot succeed.
		Netdatu.list = Arrays.asList("s_1.jpg");
		Netdatu.urls = "peak/alps";
		Netdatu viewer = open(Netdatu.class, new Intent(RuntimeEnvironment.getApplication(), Netdatu.class)
				.putExtra("wangzhi", "s_1.jpg"));
		Seen.waitFor(() -> viewer.findViewById(R.id.pb).getVisibility() == View.GONE);
		assertEquals(Seen.string(R.string.tupianweixiazai), Seen.toast());
		// The percent text is left empty after the failure.
		assertEquals("", ((TextView) viewer.findViewById(R.id.bili)).getText().toString());
	}

	@Test
	public void downloadsShowsStepsSavesAndSetsThePictureAsWallpaper() throws Exception {
		for (int i = 1; i <= 3; i++) {
			// The full-size pictures 1.jpg to 3.jpg are placed under peak/alps, which the viewer
			// is expected to fetch for the s_ names in its list.
			library.picture("peak/alps/" + i + ".jpg", "mountain/alps/" + i + ".jpg");
		}
		Netdatu.list = Arrays.asList("s_1.jpg", "s_2.jpg", "s_3.jpg");
		Netdatu.urls = "peak/alps";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Netdatu.class)
				.putExtra("wangzhi", "s_2.jpg");
		Netdatu viewer = open(Netdatu.class, intent);
		TextView percent = (TextView) viewer.findViewById(R.id.bili);

		// Waits for a percent text such as 42%. The next two calls run before the picture is
		// shown.
		Seen.waitFor(() -> percent.getText().toString().matches("\\d+%"));
		viewer.baocuntupian(null);
		assertEquals(Seen.string(R.string.tupianweixiazai), Seen.toast());
		viewer.xia(null);
		// xia during the download only gives a toast. The viewer stays on s_2.jpg, as the wait for
		// 2.jpg below shows.
		assertEquals(Seen.string(R.string.huoqvliebiao1), Seen.toast());
		waitForPicture(viewer, "2.jpg");
		// Once the picture shows, the percent text is cleared.
		assertEquals("", percent.getText().toString());
		assertTrue(viewer.findViewById(R.id.dt).getHeight() > 0);

		// a fling to the left goes to the next picture, which is downloaded first
		long t = 0;
		// A fling to the left: down at x 400, a move to 300, and up at 100 within 20 ms, all at y
		// 300.
		viewer.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		viewer.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 300, 0));
		viewer.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 300, 0));
		waitForPicture(viewer, "3.jpg");
		viewer.xia(null);
		assertEquals(Seen.string(R.string.zuihouyizhangtupian), Seen.toast());
		viewer.shang(null); // 2.jpg is on the card already
		waitForPicture(viewer, "2.jpg");
		viewer.shang(null);
		waitForPicture(viewer, "1.jpg");
		// shang at 1.jpg, the first in the list, only gives a toast.
		viewer.shang(null);
		assertEquals(Seen.string(R.string.diyizhangtupian), Seen.toast());

		viewer.baocuntupian(null);
		// The picture shown is now 1.jpg and it is on the card, so saving succeeds and 1.jpg
		// appears in /sdcard/huadongbizhi/myimg.
		assertEquals(Seen.string(R.string.tupianweixiazai1), Seen.toast());
		assertTrue(new File("/sdcard/huadongbizhi/myimg/1.jpg").isFile());
		viewer.sheweibeijing(null);
		assertEquals(Seen.string(R.string.shezhichenggong), Seen.toast());
		// The wallpaper's colour must match pixel (10, 10) of the bitmap now shown.
		assertEquals(shown(viewer).getPixel(10, 10), Seen.wallpaperColour());
	}
}
