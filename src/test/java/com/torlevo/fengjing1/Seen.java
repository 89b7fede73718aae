package com.torlevo.fengjing1;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the user sees: the latest toast, the app's strings, and screens that change over time. */
final class Seen {
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The colour of a picture file, which tells the sample pictures apart. */
	static int colour(String file) {
		// decodeFile gives null for a file that does not decode, and that null throws here. Every
		// picture must be at least 11 by 11 pixels.
		return BitmapFactory.decodeFile(file).getPixel(10, 10);
	}

	static int colour(ImageView view) {
		// Only a BitmapDrawable works here; any other drawable throws ClassCastException.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(10, 10);
	}

	/** Whether the row that the list shows on screen (its child view) has this name. */
	static boolean showsRow(ListView list, int position, String name) {
		// Children exist only for shown rows. For example, position 7 with first visible 5 is
		// child 2. A row off screen gives null, so the answer is false.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row != null && name.equals(((TextView) row.findViewById(R.id.name)).getText().toString());
	}

	/** Whether the row that the list shows on screen (its child view) has the picture file as its thumbnail. */
	static boolean showsThumbnail(ListView list, int position, String file) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row != null && colour((ImageView) row.findViewById(R.id.qianxiaotu)) == colour(file);
	}

	/**
	 * As a user looks at a page until all its thumbnails are in: waits until the folder holds that many
	 * pictures, then a little more than the second in which a screen's watcher sees the last one and ends.
	 */
	static void pageOnCard(String folder, int pictures) throws InterruptedException {
		// File.list gives null if the folder is missing, so the folder must already exist.
		waitFor(() -> new File(folder).list((dir, name) -> name.endsWith(".jpg")).length == pictures);
		Thread.sleep(1500);
	}

	/** As a phone with no network: no active connection. */
	static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static int wallpaperColour() {
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))
				.getBitmap(WallpaperManager.FLAG_SYSTEM);
		return wallpaper.getPixel(10, 10);
	}

	/** Lets the screens' threads work and runs what they post, until the condition holds (20 s at most). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The limit is wall-clock time. With a 50 ms pause per round, that is about 400 rounds.
		long end = System.currentTimeMillis() + 20000;
		// Posted work runs once before the first check, so a condition that is already met costs
		// no sleep.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
