/*
 * Runs MultiDownloadNew against the library from WithLibrary and writes into a JUnit temporary
 * folder. It checks that a finished download is byte-identical to the source and is the only file
 * left. It also checks that a missing file, or qiantai set to false, leaves the folder empty.
 */
package com.torlevo.fengjing1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wallpaperlib.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class MultiDownloadNewTest extends WithLibrary {
	private static final String LIB = "http://www.wallpapers.example/newWP_lib/";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void putPicture() throws Exception {
		// Before each test a sample picture is copied to big.jpg in the library. none.jpg is never
		// put there.
		library.picture("big.jpg", "mountain/alps/1.jpg");
	}

	private MultiDownloadNew download(String name, boolean qiantai) throws Exception {
		MultiDownloadNew db = new MultiDownloadNew(LIB + name, folder.getRoot() + "/" + name, qiantai);
		db.start();
		// The join waits at most 10 s. A download still running after that would be read part-way
		// and fail the checks.
		db.join(10000);
		return db;
	}

	@Test
	public void percentReachesHundredWithTheFileWhole() throws Exception {
		assertEquals(100, download("big.jpg", true).getPercntInt());
		assertArrayEquals(Files.readAllBytes(new File(LibraryServer.SAMPLE, "newWP_lib/mountain/alps/1.jpg").toPath()),
				Files.readAllBytes(new File(folder.getRoot(), "big.jpg").toPath()));
		// Exactly one entry is left, because the temporary file was renamed, not left beside the
		// target.
		assertEquals(1, folder.getRoot().list().length);
	}

	@Test
	public void leavesNoFileWhenTheServerLacksItOrTheScreenIsNotInFront() throws Exception {
		assertNotEquals(100, download("none.jpg", true).getPercntInt());
		assertNotEquals(100, download("big.jpg", false).getPercntInt());
		// Neither case leaves a temporary file behind.
		assertEquals(0, folder.getRoot().list().length);
	}
}
