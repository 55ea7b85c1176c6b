/*
 * Runs the same checks on each gallery's index screen, once per parameter row. The grid's
 * thumbnails must match their assets, the action bar must show the title and go home, and tapping
 * and long-pressing a cell must open the pager, set the wallpaper and share. The about dialog is
 * checked too. Each row pairs an index activity with the pager it opens, its section title, its
 * asset folder and the ids of its index-file and photo-file arrays. A fresh index activity and
 * grid are built before each test.
 */
package com.dallanix.maite.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.markupartist.android.widget.ActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collection;

/** Both gallery index screens, as the dashboard opens them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class IndexScreensTest {

	/**
	 * name = {0} labels each run with the index activity class, so a failure shows which gallery
	 * broke.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> screens() {
		return Arrays.asList(new Object[][] {
				{ Gallery7552_Index.class, Gallery7552.class, "Galeria 1", "Gallery7552/gallery_159607_6503_7552/", R.array.Gallery7552_photo_index_files, R.array.Gallery7552_photo_files },
				{ Gallery7553_Index.class, Gallery7553.class, "Galeria 2", "Gallery7553/gallery_159607_6503_7553/", R.array.Gallery7553_photo_index_files, R.array.Gallery7553_photo_files } });
	}

	private final Class<? extends Activity> screen;
	private final Class<? extends Activity> pager;
	private final String title;
	private final String folder;
	private final int indexFiles;
	private final int photoFiles;
	private Activity index;
	private GridView grid;

	public IndexScreensTest(Class<? extends Activity> screen, Class<? extends Activity> pager, String title, String folder, int indexFiles, int photoFiles) {
		this.screen = screen;
		this.pager = pager;
		this.title = title;
		this.folder = folder;
		this.indexFiles = indexFiles;
		this.photoFiles = photoFiles;
	}

	@Before
	public void openIndex() {
		// setup() drives the activity through create, start and resume, so the grid and its
		// children exist before any test reads them.
		index = Robolectric.buildActivity(screen).setup().get();
		grid = (GridView) index.findViewById(R.id.gridview);
	}

	@Test
	public void showsOneDecodedThumbnailPerIndexFileUnderTheSectionTitle() throws Exception {
		final String[] files = index.getResources().getStringArray(indexFiles);
		assertEquals(files.length, grid.getAdapter().getCount());
		// Thumbnails are decoded off the main thread, so the check loops until every cell's
		// thumbnail view holds a BitmapDrawable.
		Screens.waitFor(() -> {
			for (int i = 0; i < files.length; i++) {
				ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
				if (!(thumbnail.getDrawable() instanceof BitmapDrawable)) {
					return false;
				}
			}
			return true;
		});
		for (int i = 0; i < files.length; i++) {
			BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable();
			// Pixel (1, 1) of each thumbnail must equal pixel (1, 1) of its own asset decoded
			// directly, which ties cell i to index file i.
			assertEquals(Screens.colourOf(index, folder + files[i]), thumbnail.getBitmap().getPixel(1, 1));
		}

		ActionBar actionBar = (ActionBar) index.findViewById(R.id.actionbar);
		assertTrue(Screens.showsText(actionBar, title));
		// Clicking the action bar's first child must start the dashboard with
		// FLAG_ACTIVITY_CLEAR_TOP set.
		actionBar.getChildAt(0).performClick();
		Intent home = shadowOf(index).getNextStartedActivity();
		assertEquals(AndromoDashboardActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void tappingACellOpensThePagerAtThatPhoto() {
		// Position 2 must reach the pager as the index_position extra; -1 is the fallback
		// getIntExtra returns when the extra is absent, so a missing extra fails too.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent open = shadowOf(index).getNextStartedActivity();
		assertEquals(pager.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("index_position", -1));
	}

	@Test
	public void longPressSetsThatPhotoAsWallpaperAndOnlyOurChangeShowsTheToast() throws Exception {
		Screens.longPressAndPick(grid.getChildAt(1), index.getString(R.string.photo_context_menu_wallpaper));
		// The wallpaper must come from the photo-file array at position 1, not from the index-file
		// array that fills the grid.
		String photo = folder + index.getResources().getStringArray(photoFiles)[1];
		assertEquals(Screens.colourOf(index, photo), shadowOf(WallpaperManager.getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(1, 1));

		// This broadcast follows the screen's own wallpaper change and must bring the toast;
		// idling the main looper lets the receiver and the toast run.
		index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Your new wallpaper has been set.", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// A second broadcast, with no change made by the screen, must show no toast.
		index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void longPressSharesThatPhotosProviderUri() {
		Screens.longPressAndPick(grid.getChildAt(1), index.getString(R.string.photo_context_menu_share));
		String file = index.getResources().getStringArray(photoFiles)[1];
		// The expected URI is the provider's authority followed by the folder and photo file;
		// FileAssetProvider turns it back into an asset path by dropping the leading slash.
		assertEquals("content://com.dallanix.maite.gallery.provider.FileAssetProvider/" + folder + file,
				Screens.sharedPhoto(shadowOf(index).getNextStartedActivity()).toString());
	}

	@Test
	public void aboutShowsTheAppsNameAndVersion() {
		// clickMenuItem fires the options item directly, without opening the menu.
		shadowOf(index).clickMenuItem(R.id.about);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals("Acerca de Galería Maite", shadowOf(about).getTitle().toString());
		assertTrue(Screens.showsText(about.getWindow().getDecorView(), "Versión 1.0"));

		// The logo opens the blurb's link
		about.findViewById(R.id.andromo_logo).performClick();
		// Tapping the logo must start an ACTION_VIEW intent for the blurb's link.
		Intent link = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.andromo.com/", link.getDataString());
	}
}
