/*
 * Checks how the app starts: the splash screen shows a bitmap and hands over to MainActivity after
 * its delay, and MainActivity's tab host carries the three screens.
 */
package com.torlevo.fengjing1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TabHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashShowsItsPictureThenOpensMainActivityAfterTwoSeconds() {
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = c.get();
		ImageView iv = (ImageView) splash.findViewById(R.id.splash_image);
		assertTrue(iv.getDrawable() instanceof BitmapDrawable);

		// Advancing 1900 ms and then 200 more puts the hand-over after 1900 ms and no later than
		// 2100 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself as it starts MainActivity.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainActivityHasThreeIconTabsForTheThreeScreens() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// tabHost is a static field of MainActivity, read once setup has built it.
		TabHost tabHost = MainActivity.tabHost;
		String[] tags = {"1", "2", "3"};
		Class<?>[] screens = {LocalImg.class, WebMoreImg.class, MyDownload.class};
		// Tags 1 to 3 pair with the screens in this order; each needs an icon as its indicator and
		// an Intent naming that screen's class.
		for (int i = 0; i < 3; i++) {
			TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag(tags[i]);
			assertNotNull(shadowOf(spec).getIndicatorIcon());
			assertEquals(screens[i].getName(),
					shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		assertNull(shadowOf(tabHost).getSpecByTag("4"));
	}
}
