/*
 * Drives the saved-pictures screen and its viewer against three sample pictures copied into the
 * saved folder before each test. Setup builds MyDownload and keeps its grid. Each test then opens
 * the viewer from the Intent the grid fires, or builds it with a name of its own, and tells the
 * shown picture by the pixel colour that Seen reads. The assertions expect the grid and the viewer
 * to follow the order of the listing kept in files.
 */
package com.torlevo.fengjing1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import wallpaperlib.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {
	private static final String SAVED = "/sdcard/huadongbizhi/myimg/";
	private String[] files;
	private MyDownload saved;
	private GridView grid;

	@Before
	public void savePicturesAndOpenTab3() throws Exception {
		// Files.copy without REPLACE_EXISTING throws if a target already exists, so the folder
		// must hold no copies from an earlier test when this runs.
		new File(SAVED).mkdirs();
		for (int i = 1; i <= 3; i++) {
			Files.copy(new File(LibraryServer.SAMPLE, "newWP_lib/mountain/alps/" + i + ".jpg").toPath(),
					new File(SAVED + i + ".jpg").toPath());
		}
		// File.list promises no order, so the test keeps this listing rather than assuming 1.jpg,
		// 2.jpg, 3.jpg.
		files = new File(SAVED).list();
		saved = Robolectric.buildActivity(MyDownload.class).setup().get();
		grid = (GridView) saved.findViewById(R.id.gridxiaotu);
	}

	@After
	public void cleanCard() {
		Card.clean();
	}

	@Test
	public void opensASavedPictureStepsThroughThemAndSetsOneAsWallpaper() {
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(grid.getHeight() > 0);
		// Clicks position 0 with a null view and id 0; the next started activity must carry
		// files[0] as its name extra.
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(saved).getNextStartedActivity();
		assertEquals(files[0], intent.getStringExtra("name"));
		MyDownloadda viewer = Robolectric.buildActivity(MyDownloadda.class, intent).setup().get();
		ImageView picture = (ImageView) viewer.findViewById(R.id.dt1);
		assertEquals(Seen.colour(SAVED + files[0]), Seen.colour(picture));
		assertTrue(picture.getHeight() > 0);

		// Trace over the three pictures: shang at index 0 only toasts, two xia calls reach index
		// 2, a third xia only toasts, and shang goes back to index 1.
		viewer.shang(null);
		assertEquals(Seen.string(R.string.diyizhangtupian), Seen.toast());
		viewer.xia(null);
		viewer.xia(null);
		assertEquals(Seen.colour(SAVED + files[2]), Seen.colour(picture));
		viewer.xia(null);
		assertEquals(Seen.string(R.string.zuihouyizhangtupian), Seen.toast());
		viewer.shang(null);
		assertEquals(Seen.colour(SAVED + files[1]), Seen.colour(picture));

		// The wallpaper must be the picture at index 1, which the viewer shows now.
		viewer.sheweibeijing(null);
		assertEquals(Seen.string(R.string.shezhichenggong), Seen.toast());
		assertEquals(Seen.colour(SAVED + files[1]), Seen.wallpaperColour());
	}

	@Test
	public void aNameNotInTheFolderOrAPictureThatDoesNotDecodeLeavesTheViewerWorking() throws Exception {
		Intent gone = new Intent().putExtra("name", "gone.jpg");
		// A viewer opened on a name that is not in the folder must get through its whole lifecycle
		// without throwing.
		Robolectric.buildActivity(MyDownloadda.class, gone).setup().pause().stop().destroy();
		ActivityController<MyDownloadda> viewer = Robolectric.buildActivity(MyDownloadda.class, gone).setup();
		// From that unknown name, one xia shows files[0].
		viewer.get().xia(null);
		assertEquals(Seen.colour(SAVED + files[0]), Seen.colour((ImageView) viewer.get().findViewById(R.id.dt1)));
		viewer.pause().stop().destroy();

		// Adds a fourth file whose bytes are no image; nothing is asserted after this, so the test
		// passes as long as xia and shang do not throw.
		Files.write(new File(SAVED + "broken.jpg").toPath(), "not a picture".getBytes());
		viewer = Robolectric.buildActivity(MyDownloadda.class, new Intent().putExtra("name", "broken.jpg")).setup();
		viewer.get().xia(null);
		viewer.get().shang(null);
		viewer.pause().stop().destroy();
	}

	@Test
	public void longPressThenDeleteRemovesThePictureFromCardAndGrid() {
		// a long touch on the second picture asks, and opens no picture behind the dialog
		View cell = grid.getChildAt(1);
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the main looper a full second with the finger still down lets the long-press
		// timeout pass before ACTION_UP is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(saved).getNextStartedActivity());
		// The negative button is the one that deletes; afterwards the file is gone and the adapter
		// holds two items.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(SAVED + files[1]).exists());
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void backAsksAndExitFinishes() {
		// The screen returns false for a key it does not handle, so the key passes on.
		assertFalse(saved.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		saved.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Seen.string(R.string.alteout),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(saved.isFinishing());
	}
}
