/*
 * Runs the same checks on each gallery's photo pager, opened at a photo that has a title and
 * caption. It checks the decoded photo and its text, a swipe back, the caption toggle and its
 * survival across recreation, sharing and wallpaper from every route, and the about dialog. The
 * WithoutFiles subclasses swap in resources whose photo-file list is blank, to check that sharing
 * a page without a file starts nothing. Helpers reach into the pager's adapter for a page's
 * fragment, look arrays up by name from the gallery prefix, and send options-menu picks and
 * single-finger touches.
 */
package com.dallanix.maite.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;

/** Both photo pagers, opened as an index screen opens them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoPagersTest {

	/**
	 * Each row gives the pager class, its section title, asset folder and resource-name prefix,
	 * the photo it opens at, a photo without text, the toast its wallpaper change shows, and its
	 * no-files subclass; the two rows differ in the opening photo and the toast.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> pagers() {
		return Arrays.asList(new Object[][] {
				{ Gallery7552.class, "Galeria 1", "Gallery7552/gallery_159607_6503_7552/", "Gallery7552", 2, 1, "Wallpaper set successfully.", Gallery7552WithoutFiles.class },
				{ Gallery7553.class, "Galeria 2", "Gallery7553/gallery_159607_6503_7553/", "Gallery7553", 1, 2, "Your new wallpaper has been set.", Gallery7553WithoutFiles.class } });
	}

	/** The gallery's resources, with every entry of its photo file list empty. */
	static Resources withoutFiles(final Resources resources, final int files) {
		// A new Resources over the same assets, display metrics and configuration, so every lookup
		// behaves as before except getStringArray for the files id.
		return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
			@Override
			public String[] getStringArray(int id) {
				String[] values = resources.getStringArray(id);
				if (id == files) {
					// The array keeps its length; only its entries become empty strings.
					Arrays.fill(values, "");
				}
				return values;
			}
		};
	}

	public static class Gallery7552WithoutFiles extends Gallery7552 {
		private Resources resources;

		@Override
		public Resources getResources() {
			// The wrapper is built on the first call and kept, so every later call returns the
			// same object instead of a new wrapper.
			return (resources != null) ? resources : (resources = withoutFiles(super.getResources(), R.array.Gallery7552_photo_files));
		}
	}

	public static class Gallery7553WithoutFiles extends Gallery7553 {
		private Resources resources;

		@Override
		public Resources getResources() {
			return (resources != null) ? resources : (resources = withoutFiles(super.getResources(), R.array.Gallery7553_photo_files));
		}
	}

	private final Class<? extends Activity> pagerClass;
	private final String title;
	private final String folder;
	private final String gallery;
	// A photo with a title and caption, where the pager opens, and one with neither
	private final int textPhoto;
	private final int blankPhoto;
	private final String wallpaperToast;
	private final Class<? extends Activity> withoutFilesClass;
	/**
	 * controller is kept so the caption test can recreate the activity, after which activity and
	 * pager must be read again.
	 */
	private ActivityController<? extends Activity> controller;
	private Activity activity;
	private PhotoViewPager pager;

	public PhotoPagersTest(Class<? extends Activity> pagerClass, String title, String folder, String gallery, int textPhoto, int blankPhoto, String wallpaperToast, Class<? extends Activity> withoutFilesClass) {
		this.pagerClass = pagerClass;
		this.title = title;
		this.folder = folder;
		this.gallery = gallery;
		this.textPhoto = textPhoto;
		this.blankPhoto = blankPhoto;
		this.wallpaperToast = wallpaperToast;
		this.withoutFilesClass = withoutFilesClass;
	}

	@Before
	public void openPager() {
		// index_position is the extra an index screen sends, so the pager opens at textPhoto.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), pagerClass).putExtra("index_position", textPhoto);
		controller = Robolectric.buildActivity(pagerClass, intent).setup();
		activity = controller.get();
		pager = (PhotoViewPager) activity.findViewById(R.id.pager);
	}

	private PhotoViewerFragment page(int position) {
		// instantiateItem gives the adapter's fragment for that position, so page(i) reaches page
		// i's views.
		return (PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, position);
	}

	private String[] array(String name) {
		// Looks an array up by name; for example, gallery Gallery7552 and name titles give the
		// array Gallery7552_photo_titles.
		return activity.getResources().getStringArray(activity.getResources().getIdentifier(gallery + "_photo_" + name, "array", activity.getPackageName()));
	}

	private boolean captionShown(int position) {
		return page(position).getView().findViewById(R.id.textHolder).getVisibility() == View.VISIBLE;
	}

	/** Picks an item of the options menu, as the menu key and a tap would. */
	private void pickOption(int id) {
		// The assertion fails if the window reports that the item wasn't handled.
		assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0));
	}

	private void touch(int action, float x, long downTime, long time) {
		// One pointer at height 200 with no meta state; the event is recycled once the pager has
		// it.
		MotionEvent event = MotionEvent.obtain(downTime, time, action, x, 200, 0);
		pager.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void opensAtTheIndexPositionWithItsDecodedPhotoAndTextThenSwipes() throws Exception {
		assertEquals(textPhoto, pager.getCurrentItem());
		final PhotoViewerFragment page = page(textPhoto);
		// Decoding runs in the background, so the test waits until the page's view holds a
		// BitmapDrawable.
		Screens.waitFor(() -> page.getImageView().getDrawable() instanceof BitmapDrawable);
		Bitmap photo = ((BitmapDrawable) page.getImageView().getDrawable()).getBitmap();
		assertEquals(Screens.colourOf(activity, folder + array("files")[textPhoto]), photo.getPixel(1, 1));
		assertEquals(array("titles")[textPhoto], ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
		// Captions are HTML, so the expected text goes through Html.fromHtml before it is compared
		// with the shown text.
		assertEquals(Html.fromHtml(array("captions")[textPhoto]).toString(), ((TextView) page.getView().findViewById(R.id.caption)).getText().toString());
		// The caption holder starts hidden, even on a page that has text.
		assertTrue(!captionShown(textPhoto));

		// A swipe to the right turns to the previous photo
		long down = SystemClock.uptimeMillis();
		// The finger goes down at x 40, moves 40 pixels every 10 ms to reach 280 at 60 ms, and
		// lifts at 70 ms: a quick 240-pixel drag to the right.
		touch(MotionEvent.ACTION_DOWN, 40, down, down);
		for (int i = 1; i <= 6; i++) {
			touch(MotionEvent.ACTION_MOVE, 40 + 40 * i, down, down + 10 * i);
		}
		touch(MotionEvent.ACTION_UP, 280, down, down + 70);
		// Idling a second of looper time lets the pager settle on the page it turned to.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(textPhoto - 1, pager.getCurrentItem());

		ActionBar actionBar = (ActionBar) activity.findViewById(R.id.actionbar);
		assertTrue(Screens.showsText(actionBar, title));
		// Clicking the action bar's first child must start the dashboard.
		actionBar.getChildAt(0).performClick();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(AndromoDashboardActivity.class.getName(), home.getComponent().getClassName());
	}

	/** The caption of each page in view or cached beside it, as the flag and the page's text say. */
	private void assertCaptions(boolean flag) {
		// Checks pages textPhoto - 1 to textPhoto + 1, clamped to the adapter; textPhoto 2 gives
		// pages 1 to 3, and textPhoto 1 gives pages 0 to 2.
		for (int i = Math.max(0, textPhoto - 1); i <= Math.min(pager.getAdapter().getCount() - 1, textPhoto + 1); i++) {
			// A page has text if its title or its caption isn't empty; a page with neither keeps
			// its caption hidden even with the flag on.
			boolean hasText = !"".equals(array("titles")[i]) || !"".equals(array("captions")[i]);
			assertEquals("page " + i, flag && hasText, captionShown(i));
		}
	}

	@Test
	public void captionToggleShowsAndHidesCaptionsAndSurvivesRecreation() {
		// Each pick of item_refresh flips the caption flag, so the first, second and third picks
		// give shown, hidden, shown.
		pickOption(R.id.item_refresh);
		assertCaptions(true);
		pickOption(R.id.item_refresh);
		assertCaptions(false);

		pickOption(R.id.item_refresh);
		// The third pick leaves captions on before recreate, so seeing them shown afterwards means
		// the flag was carried across; the old activity and pager are gone, so both are read
		// again.
		controller.recreate();
		activity = controller.get();
		pager = (PhotoViewPager) activity.findViewById(R.id.pager);
		assertCaptions(true);
	}

	@Test
	public void sharesTheCurrentPhotoFromTheBarTheMenuAndTheLongPressMenu() {
		String uri = "content://com.dallanix.maite.gallery.provider.FileAssetProvider/" + folder + array("files")[textPhoto];

		// The bar's share item, the options-menu share and the long-press share must each start a
		// chooser that sends the same URI.
		activity.findViewById(R.id.item_share).performClick();
		assertEquals(uri, Screens.sharedPhoto(shadowOf(activity).getNextStartedActivity()).toString());

		pickOption(R.id.share);
		assertEquals(uri, Screens.sharedPhoto(shadowOf(activity).getNextStartedActivity()).toString());

		Screens.longPressAndPick(page(textPhoto).getImageView(), activity.getString(R.string.photo_context_menu_share));
		assertEquals(uri, Screens.sharedPhoto(shadowOf(activity).getNextStartedActivity()).toString());
	}

	@Test
	public void sharingAPageWithNoPhotoFileStartsNothing() {
		// withoutFilesClass blanks this gallery's photo-file entries, so the page at textPhoto has
		// no file to share.
		activity = Robolectric.buildActivity(withoutFilesClass, new Intent().putExtra("index_position", textPhoto)).setup().get();
		activity.findViewById(R.id.item_share).performClick();
		pickOption(R.id.share);
		// Neither the bar's share nor the menu's share may start any activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void setsTheCurrentPhotoAsWallpaperFromTheMenuAndTheLongPressMenu() throws Exception {
		WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
		// The expected colour is read once from the asset's pixel (1, 1) and serves both routes.
		int colour = Screens.colourOf(activity, folder + array("files")[textPhoto]);
		pickOption(R.id.set_as_wallpaper);
		assertEquals(colour, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(1, 1));
		// The wallpaper-changed broadcast is sent by hand and the looper idled, so the receiver
		// runs and shows this gallery's toast.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(wallpaperToast, ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// The toast record is reset and the wallpaper cleared before the long-press route runs the
		// same checks.
		wallpapers.clear();
		Screens.longPressAndPick(page(textPhoto).getImageView(), activity.getString(R.string.photo_context_menu_wallpaper));
		assertEquals(colour, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(1, 1));
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(wallpaperToast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutOpensTheAboutDialog() {
		// Only the dialog and its version line are checked here; the title and logo are checked on
		// the index screens.
		pickOption(R.id.about);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertTrue(Screens.showsText(about.getWindow().getDecorView(), "Versión 1.0"));
	}
}
