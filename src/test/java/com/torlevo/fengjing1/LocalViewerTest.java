/*
 * Opens the first local wallpaper from LocalImg in bendiliulan, steps back and forth with shang
 * and xia, and sets the picture being shown as wallpaper. Seen matches the shown picture to a file
 * by its colour. Files are indexed in the order File.list gives for the card folder, which the
 * test takes to be the order the viewer follows.
 */
package com.torlevo.fengjing1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalViewerTest {

	@After
	public void cleanCard() {
		Card.clean();
	}

	@Test
	public void stepsThroughTheLocalPicturesAndSetsOneAsWallpaper() {
		LocalImg album = Robolectric.buildActivity(LocalImg.class).setup().get();
		((GridView) album.findViewById(R.id.gridxiaotu)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(album).getNextStartedActivity();
		bendiliulan viewer = Robolectric.buildActivity(bendiliulan.class, intent).setup().get();
		ImageView picture = (ImageView) viewer.findViewById(R.id.image);
		String folder = "/sdcard/huadongbizhi/" + LocalImg.namedd + "/bigimages/";
		// Left unsorted so that index 0 is the same file the grid put at position 0, since both
		// read the same listing.
		String[] files = new java.io.File(folder).list();
		assertEquals(Seen.colour(folder + files[0]), Seen.colour(picture));
		assertTrue(picture.getHeight() > 0);

		viewer.shang(null);
		// shang on the first picture only gives a toast, and the picture stays where it is.
		assertEquals(Seen.string(R.string.diyizhangtupian), Seen.toast());
		viewer.xia(null);
		viewer.xia(null);
		// Two calls to xia from index 0 reach index 2, the last of the three.
		assertEquals(Seen.colour(folder + files[2]), Seen.colour(picture));
		viewer.xia(null);
		// A third xia past the end gives the last-picture toast and stays on index 2, so the next
		// shang lands on index 1.
		assertEquals(Seen.string(R.string.zuihouyizhangtupian), Seen.toast());
		viewer.shang(null);
		assertEquals(Seen.colour(folder + files[1]), Seen.colour(picture));

		viewer.sheweibizhi(null);
		assertEquals(Seen.string(R.string.shezhichenggong), Seen.toast());
		// The wallpaper's colour must match the file at index 1, the picture shown at this point.
		assertEquals(Seen.colour(folder + files[1]), Seen.wallpaperColour());
	}
}
