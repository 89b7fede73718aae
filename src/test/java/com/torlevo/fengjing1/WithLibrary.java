package com.torlevo.fengjing1;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A test whose screen reads a library that the test makes, served by the library stand-in. */
abstract class WithLibrary {
	Library library;
	ActivityController<?> screen;

	@Before
	public void startLibrary() throws Exception {
		library = new Library();
	}

	/** Opens the screen as the app would start it; it is closed for good after the test. */
	<T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// Only the latest screen is kept, and leave() and close() act on it alone.
		screen = controller;
		return controller.get();
	}

	/** Closes the screen for good, as Back does, and waits until no thread of its own runs on. */
	void leave() throws InterruptedException {
		// Only the class name is read, because screen is cleared below. Threads count as the
		// screen's own only if their class is declared inside the screen class, as in Outer$Inner.
		String own = screen.get().getClass().getName() + "$";
		screen.pause().stop().destroy();
		screen = null;
		Seen.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getClass().getName().startsWith(own)));
	}

	@After
	public void close() throws Exception {
		if (screen != null) {
			screen.pause().stop().destroy();
			Thread.sleep(300); // the screen's loops see it gone
		}
		library.stop();
		Card.clean();
	}
}
