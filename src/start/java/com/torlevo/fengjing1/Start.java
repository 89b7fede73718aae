package com.torlevo.fengjing1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wallpaperlib.LibraryServer;

/**
 * Starts the app in Robolectric, its host here, as the launcher would, with the library stand-in
 * serving the sample library, and prints what each screen shows: the splash, the three tabs, then
 * an album, a sub-album and a picture of tab 2, which it saves and sets as wallpaper. Run it with
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		LibraryServer library = new LibraryServer(LibraryServer.SAMPLE);
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			show("SplashActivity", splash);
			// Moves the main looper's clock 2 s ahead, so the splash's delayed start of the next
			// screen runs without real waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
			Intent main = shadowOf(splash).getNextStartedActivity();
			System.out.println("after 2 s: opens " + main.getComponent().getShortClassName()
					+ ", splash finishing=" + splash.isFinishing());
			// Building MainActivity fills MainActivity.tabHost, which tab() reads.
			Robolectric.buildActivity(MainActivity.class, main).setup();
			tab("1");
			WebMoreImg web = (WebMoreImg) tab("2");
			// Next page, then Previous page; null stands for the tapped view.
			web.xia(null);
			settle(6000); // the rows are redrawn every 5 s, so a page's thumbnails show once on the card
			show("tab 2, after Next", web);
			web.shang(null);
			settle(1500);
			tab("3");
			// As a user would: the first album of tab 2, its first sub-album, its first picture
			Activity album = open(tapped(web.findViewById(R.id.gd)));
			show("Netxiaotupian, after a tap on row 0", album);
			Activity sub = open(tapped(album.findViewById(R.id.gd)));
			show("Nettupian, after a tap on row 0", sub);
			Netdatu picture = (Netdatu) open(tapped(sub.findViewById(R.id.gridxiaotu)));
			show("Netdatu, after a tap on picture 0", picture);
			picture.baocuntupian(null);
			System.out.println("save: toast [" + ShadowToast.getTextOfLatestToast() + "]");
			picture.sheweibeijing(null);
			System.out.println("set as wallpaper: toast [" + ShadowToast.getTextOfLatestToast() + "]");
			tab("3");
		} finally {
			library.stop();
			Card.clean(); // the host's card is this machine's /sdcard: the app's folders go with the run
		}
	}

	private static Activity tab(String tag) throws Exception {
		// The tab's content intent is built into a fresh activity rather than the one inside the
		// TabHost.
		Intent intent = shadowOf(shadowOf(MainActivity.tabHost).getSpecByTag(tag)).getContentAsIntent();
		Activity screen = open(intent);
		show("tab " + tag + ": " + intent.getComponent().getShortClassName(), screen);
		return screen;
	}

	private static Intent tapped(View list) {
		((AdapterView<?>) list).performItemClick(null, 0, 0);
		// getNextStartedActivity removes the intent it returns; if the tap started nothing it
		// gives null, and open() then throws.
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	/** Builds the activity the intent names, then lets its threads work for up to 15 s. */
	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		// At most 30 rounds of 500 ms, so 15 s, ending early once neither pdsa nor pb is visible;
		// then 1.5 s more.
		for (int i = 0; i < 30 && (busy(screen, R.id.pdsa) || busy(screen, R.id.pb)); i++) {
			settle(500);
		}
		settle(1500);
		return screen;
	}

	/** A progress bar still turns. */
	private static boolean busy(Activity screen, int id) {
		View bar = screen.findViewById(id);
		return bar != null && bar.getVisibility() == View.VISIBLE;
	}

	/** Lets the screens' threads work that long, while the main looper runs what they post as on a device. */
	private static void settle(long millis) throws InterruptedException {
		// Goes in steps of 50 ms, so a time that is not a multiple of 50 rounds up, for example
		// 1520 ms becomes 1550 ms.
		for (long waited = 0; waited < millis; waited += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void show(String title, Activity screen) {
		System.out.println("== " + title);
		print(screen.getWindow().getDecorView(), "  ");
	}

	/** Prints the texts, pictures and list rows that a person would see: what is laid out with room on screen. */
	private static void print(View view, String indent) {
		// Views of height 0 are not laid out yet and print nothing, nor do their children.
		if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
			return;
		}
		// An empty TextView matches none of the branches below and prints nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + "[" + ((TextView) view).getText() + "]");
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			System.out.println(indent + "picture " + ((ImageView) view).getDrawable().getIntrinsicWidth()
					+ "x" + ((ImageView) view).getDrawable().getIntrinsicHeight());
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			// Only rows that exist as children are printed; getFirstVisiblePosition turns a child
			// index into the adapter position.
			for (int i = 0; i < list.getChildCount(); i++) {
				System.out.println(indent + "row " + (list.getFirstVisiblePosition() + i) + ":");
				print(list.getChildAt(i), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
