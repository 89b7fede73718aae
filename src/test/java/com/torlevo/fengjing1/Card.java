package com.torlevo.fengjing1;

import java.io.File;

/** The app's folders on the card, which a test removes after it. */
final class Card {
	static final File[] APP_FOLDERS = {new File("/sdcard/huadongbizhi"), new File("/sdcard/fengjingbizhi")};

	static void clean() {
		for (File folder : APP_FOLDERS) {
			delete(folder);
		}
		new File("/sdcard").delete(); // only when nothing else is there
	}

	static void delete(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
