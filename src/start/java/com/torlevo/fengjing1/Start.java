package com.torlevo.fengjing1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wallpaperlib.LibraryServer;

/**
 * Starts the app in Robolectric, its host here, as the launcher would, with the library stand-in
 * serving the sample library, and prints what each screen shows. Run it with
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
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
			Intent main = shadowOf(splash).getNextStartedActivity();
			System.out.println("after 2 s: opens " + main.getComponent().getShortClassName()
					+ ", splash finishing=" + splash.isFinishing());
			Robolectric.buildActivity(MainActivity.class, main).setup();
			for (String tag : new String[] {"1", "2", "3"}) {
				Intent tab = shadowOf(shadowOf(MainActivity.tabHost).getSpecByTag(tag)).getContentAsIntent();
				Activity screen = open(tab);
				show("tab " + tag + ": " + tab.getComponent().getShortClassName(), screen);
			}
		} finally {
			library.stop();
		}
	}

	/** Builds the activity the intent names, then lets its threads work for up to 15 s. */
	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		for (int i = 0; i < 30 && screen.findViewById(R.id.pdsa) != null
				&& screen.findViewById(R.id.pdsa).getVisibility() == View.VISIBLE; i++) {
			settle(500);
		}
		settle(1500);
		return screen;
	}

	private static void settle(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void show(String title, Activity screen) {
		System.out.println("== " + title);
		print(screen.getWindow().getDecorView(), "  ");
	}

	/** Prints the texts, pictures and list rows that a person would see. */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + "[" + ((TextView) view).getText() + "]");
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			System.out.println(indent + "picture " + ((ImageView) view).getDrawable().getIntrinsicWidth()
					+ "x" + ((ImageView) view).getDrawable().getIntrinsicHeight());
		} else if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				System.out.println(indent + "row " + i + ":");
				print(adapter.getView(i, null, (ViewGroup) view), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
