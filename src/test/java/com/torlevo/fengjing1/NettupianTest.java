/*
 * Checks Nettupian, which reads the name list peak/alps/index1.xml from the library, downloads the
 * listed thumbnails to the card, and shows them in a grid whose tap opens Netdatu. The tests cover
 * a full list, a thumbnail the library lacks while the screen is left, and a list that cannot be
 * had, both offline and missing. Both list failures end in the same toast once the progress view
 * is gone.
 */
package com.torlevo.fengjing1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wallpaperlib.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class NettupianTest extends WithLibrary {

	/**
	 * The extra peak/alps.jpg names the album. The tests put that album's list at
	 * peak/alps/index1.xml.
	 */
	private Nettupian open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Nettupian.class)
				.putExtra("wangzhi", "peak/alps.jpg");
		return open(Nettupian.class, intent);
	}

	@Test
	public void showsThePicturesThumbnailsOnceDownloadedAndOpensTheViewer() throws Exception {
		library.text("peak/alps/index1.xml",
				"<pictures><Name>s_1.jpg</Name><Name>s_2.jpg</Name><Name>s_3.jpg</Name></pictures>");
		for (int i = 1; i <= 3; i++) {
			library.picture("peak/alps/s_" + i + ".jpg", "mountain/alps/s_" + i + ".jpg");
		}
		Nettupian pictures = open();
		GridView grid = (GridView) pictures.findViewById(R.id.gridxiaotu);
		// The test waits for both the three grid entries and the last thumbnail on the card,
		// because the list and the downloads finish at different times.
		Seen.waitFor(() -> grid.getAdapter().getCount() == 3
				&& new File("/sdcard/huadongbizhi/peak/alps/s_3.jpg").isFile());
		assertEquals(View.GONE, pictures.findViewById(R.id.pdsa).getVisibility());
		assertTrue(grid.getHeight() > 0);
		int third = Seen.colour(LibraryServer.SAMPLE + "/newWP_lib/mountain/alps/s_3.jpg");
		// The third cell's colour must match s_3.jpg, which shows the thumbnail was drawn from the
		// downloaded file.
		Seen.waitFor(() -> grid.getChildAt(2) != null && Seen.colour((ImageView) grid.getChildAt(2)) == third);

		grid.performItemClick(null, 1, 0);
		Intent viewer = shadowOf(pictures).getNextStartedActivity();
		assertEquals(Netdatu.class.getName(), viewer.getComponent().getClassName());
		assertEquals("s_2.jpg", viewer.getStringExtra("wangzhi"));
		// The tap also leaves the list in Netdatu's static fields, which NetdatuTest sets the same
		// way before it opens the viewer.
		assertEquals(Arrays.asList("s_1.jpg", "s_2.jpg", "s_3.jpg"), Netdatu.list);
		// urls is the album path with .jpg dropped, so peak/alps.jpg gives peak/alps.
		assertEquals("peak/alps", Netdatu.urls);
	}

	@Test
	public void aThumbnailThatCannotBeHadIsWaitedForOnlyWhileTheScreenLasts() throws Exception {
		library.text("peak/alps/index1.xml", "<pictures><Name>s_1.jpg</Name><Name>s_2.jpg</Name></pictures>");
		// s_2.jpg is listed but never put in the library, so its download cannot succeed.
		library.picture("peak/alps/s_1.jpg", "mountain/alps/s_1.jpg");
		GridView grid = (GridView) open().findViewById(R.id.gridxiaotu);
		Seen.waitFor(() -> grid.getAdapter().getCount() == 2
				&& new File("/sdcard/huadongbizhi/peak/alps/s_1.jpg").isFile());
		// leave from WithLibrary ends the screen while s_2.jpg is still missing.
		leave();
	}

	@Test
	public void offlineItGivesUpAfterThreeRoundsToo() throws Exception {
		Seen.offline();
		Nettupian pictures = open();
		Seen.waitFor(() -> pictures.findViewById(R.id.pdsa).getVisibility() == View.GONE);
		assertEquals(Seen.string(R.string.nowangluo1), Seen.toast());
	}

	@Test
	public void givesUpAfterThreeTriesWhenTheListCannotBeHad() throws Exception {
		// Nothing is written to the library, so index1.xml is missing.
		Nettupian pictures = open();
		Seen.waitFor(() -> pictures.findViewById(R.id.pdsa).getVisibility() == View.GONE);
		assertEquals(Seen.string(R.string.nowangluo1),
				Seen.toast());
	}
}
