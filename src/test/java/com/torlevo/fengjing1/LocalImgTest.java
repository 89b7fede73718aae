/*
 * Runs LocalImg under Robolectric. It checks that the three bundled wallpapers are copied into the
 * card folder, that the grid gives a bitmap for each, and that a tap starts bendiliulan with that
 * row's name. Card.clean removes the card folders after each test, so the next test starts with
 * nothing copied.
 */
package com.torlevo.fengjing1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalImgTest {

	@After
	public void cleanCard() {
		Card.clean();
	}

	@Test
	public void shippedWallpapersAreCopiedToTheCardShownAndOpenedByName() {
		LocalImg screen = Robolectric.buildActivity(LocalImg.class).setup().get();

		File folder = new File("/sdcard/huadongbizhi/" + LocalImg.namedd + "/bigimages");
		String[] copied = folder.list();
		// File.list has no fixed order, so the names are sorted before they are compared.
		Arrays.sort(copied);
		assertEquals(Arrays.asList("1.jpg", "2.jpg", "3.jpg"), Arrays.asList(copied));

		GridView grid = (GridView) screen.findViewById(R.id.gridxiaotu);
		ListAdapter adapter = grid.getAdapter();
		assertEquals(3, adapter.getCount());
		for (int i = 0; i < 3; i++) {
			// Each cell is built straight from the adapter, not read from the grid's children.
			ImageView cell = (ImageView) adapter.getView(i, null, grid);
			assertTrue(((BitmapDrawable) cell.getDrawable()).getBitmap() != null);
		}

		grid.performItemClick(null, 2, 0);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(bendiliulan.class.getName(), opened.getComponent().getClassName());
		// The extra must equal the adapter's item at the tapped position, because the grid follows
		// the folder listing rather than a fixed order.
		assertEquals(adapter.getItem(2), opened.getStringExtra("name"));
	}
}
