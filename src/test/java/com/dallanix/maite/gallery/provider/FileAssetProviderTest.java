/*
 * Checks through Robolectric's content resolver that a content URI under the provider's authority
 * serves a bundled asset: it reports the JPEG MIME type, yields the same bytes as opening the
 * asset directly, and fails with FileNotFoundException for a path with no asset.
 */
package com.dallanix.maite.gallery.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

	private static final String PHOTO = "Gallery7553/gallery_159607_6503_7553/photo_2.jpg";

	/**
	 * Reads the stream to its end and closes it even when reading throws.
	 */
	private static byte[] read(InputStream in) throws Exception {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	@Test
	public void theSharedUriOpensThatAssetAndAMissingOneFails() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ContentResolver resolver = app.getContentResolver();
		Uri shared = Uri.parse("content://com.dallanix.maite.gallery.provider.FileAssetProvider/" + PHOTO);
		assertEquals("image/jpeg", resolver.getType(shared));
		assertArrayEquals(read(app.getAssets().open(PHOTO)), read(resolver.openInputStream(shared)));
		try {
			resolver.openInputStream(Uri.parse("content://com.dallanix.maite.gallery.provider.FileAssetProvider/Gallery7553/none.jpg"));
			// Reached only if the open succeeds; the catch takes only FileNotFoundException, so
			// this error fails the test.
			throw new AssertionError("opened a missing asset");
		} catch (FileNotFoundException expected) {
		}
	}
}
