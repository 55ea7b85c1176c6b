/*
 * Exercises the shared image loader. A first request may return the drawable at once or hand it to
 * the callback later. A repeat request must come back at once without a callback. A missing asset
 * gives null and no callback.
 */
package com.dallanix.maite.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	private static final String PHOTO = "Gallery7552/gallery_159607_6503_7552/photo_1.jpg";

	@Test
	public void decodedAssetsComeBackAtOnceAndLateResultsSkipRecycledViews() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ImageLoader loader = ImageLoader.getInstance(app);
		final BitmapDrawable[] handed = new BitmapDrawable[1];
		final BitmapDrawable atOnce = loader.loadImage(PHOTO, drawable -> handed[0] = drawable);
		// Either path counts; waitFor keeps running the main looper, so a callback delivered there
		// gets its chance to fire.
		Screens.waitFor(() -> (atOnce != null) || (handed[0] != null));
		BitmapDrawable decoded = loader.loadImage(PHOTO, drawable -> fail("decoded again"));
		assertNotNull(decoded);

		// A grid cell recycled for another photo keeps what it shows now
		ImageView cell = new ImageView(app);
		cell.setTag("Gallery7552/gallery_159607_6503_7552/photo_2.jpg");
		// The tag names photo_2 while the callback is for photo_1, so the drawable is dropped and
		// the tag is kept.
		new ThumbnailCallback(cell, PHOTO).onImageLoaded(decoded);
		assertNull(cell.getDrawable());
		assertEquals("Gallery7552/gallery_159607_6503_7552/photo_2.jpg", cell.getTag());

		// An asset that can't be read gives nothing, and no call
		assertNull(loader.loadImage("Gallery7552/none.jpg", drawable -> fail("called for a missing asset")));
		// The pause and the idle give a late callback for the missing asset time to arrive, where
		// its fail would end the test.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
