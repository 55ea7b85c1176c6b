/*
 * Shows the photos of gallery 7552 one per page, with each page's fragment built by
 * PhotoPagerAdapter, and opens at the position that an index screen passes in. The caption flag
 * captionVisible is shared by every page: it survives recreation through the saved bundle and is
 * pushed into the pages as they scroll or are selected. The share and wallpaper actions both turn
 * the current page into an asset path with getPhotoPath. Sharing sends that path as a content URI.
 * The wallpaper is streamed from assets, with settingWallpaper raised first for the receiver
 * registered in onCreate.
 */
package com.dallanix.maite.gallery;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.io.IOException;
import java.io.InputStream;

/**
 * Full-screen pager over the photos of gallery 7552, with captions, share and set-as-wallpaper
 * actions. It also receives the pager's page-change callbacks.
 */
public class Gallery7552 extends FragmentActivity implements
	ViewPager.OnPageChangeListener {

	// Preference settings
	private boolean useIndexPosition = true;
	/**
	 * When false, the wallpaper item is dropped from both menus and setWallpaper does nothing.
	 */
	private boolean wallpaperEnabled = true;
	/**
	 * When false, no share action, menu item or context item is added, and createShareIntent
	 * returns null.
	 */
	private boolean shareEnabled = true;

	/**
	 * Must be declared above captionVisible, because field initializers run in order and
	 * captionVisible copies this value.
	 */
	private boolean defaultCaptionVisible = false;

	// Reports wallpaper changes that this activity started
	private final WallpaperReceiver wallpaperReceiver = new WallpaperReceiver(this);

	/**
	 * Turns on the ad check at the end of onCreate.
	 */
	private boolean showAd = true;
	/**
	 * Created on first use by showToast and reused afterwards.
	 */
	private Toast toast = null;

	// Defines whether a wallpaper change started by this activity is pending
	boolean settingWallpaper = false;

	// The caption flag, shared by all pages
	boolean captionVisible = defaultCaptionVisible;

	// The loader that each page decodes its photo with
	ImageLoader imageLoader = null;

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_viewer);

		if (savedInstanceState != null) {
			// A recreated activity restores the caption state; a bundle without the key turns
			// captions on.
			captionVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		imageLoader = ImageLoader.getInstance(this);

		// Register a receiver to track wallpaper successes
		registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

		// The adapter needs imageLoader to be set already, because it reads it when building
		// pages.
		pagerAdapter = new PhotoPagerAdapter(this, getSupportFragmentManager());

		viewPager = (PhotoViewPager) findViewById(R.id.pager);
		// A 20dp gap between pages
		viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
		// The adapter is set before setCurrentItem below, since the pager can only jump to a page
		// its adapter has.
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		if (useIndexPosition) {
			Bundle extras = getIntent().getExtras();
			// -1 stands for "no position given", whether the extras bundle is missing or only the
			// key is.
			int position = (extras != null) ? extras.getInt("index_position", -1) : -1;
			if (position != -1) {
				viewPager.setCurrentItem(position);
			}
		}

		final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.setTitle("Galeria 1");

			// Add back to home button
			actionBar.setHomeAction(actionBar.newHomeAction()
					.setIcon(R.drawable.ic_title_home_default)
					.setIntent(AndromoDashboardActivity.createIntent(this)));

			// The share button works on whatever page is current at click time, not at creation.
			if (shareEnabled) {
				actionBar.addAction(actionBar.newAction(R.id.item_share)
						.setIcon(R.drawable.ic_title_share_default)
						.setClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
								if (shareIntent != null) {
									startActivity(shareIntent);
								}
							}
						}));
			}
		}

		if (showAd) {
			// Ads show only on screens taller than 500px, scaled below 800px
			DisplayMetrics metrics = new DisplayMetrics();
			// The screen height decides both whether an ad is shown and whether its view is
			// scaled.
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if (metrics.heightPixels > 500) {
				View adLayout = AdHelper.inflateAdView(getLayoutInflater());
				LinearLayout contentLayout = (LinearLayout) findViewById(R.id.photoAdHolder);
				if ((adLayout != null) && (contentLayout != null)) {
					contentLayout.addView(adLayout);
					if (metrics.heightPixels < 800) {
						// Taller than 500px but shorter than 800px, for example 720px, gets the
						// scaled controller; 800px or more keeps the plain ad view.
						AdHelper.attachScaledController(adLayout, AdHelper.getAdViewListeners());
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver that onCreate registered, so each creation is paired with one
		// removal.
		super.onDestroy();

		// Unregister wallpaper receivers
		unregisterReceiver(wallpaperReceiver);
	}

	/**
	 * Returns a chooser sending the photo's asset-provider URI, or null when sharing is off or the
	 * position has no file.
	 */
	public final Intent createShareIntent(int position) {
		// An empty path means the position has no file, so nothing is shared.
		String path = getPhotoPath(position);
		if (shareEnabled && !"".equals(path)) {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			// For a path "Gallery7552/gallery_159607_6503_7552/x.jpg", the stream URI is the
			// provider authority followed by that same path.
			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.dallanix.maite.gallery.provider.FileAssetProvider/" + path));
			return Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		return null;
	}

	/**
	 * Gives "" for a position outside the file array or with an empty name. For example, position
	 * 0 with the name "x.jpg" gives "Gallery7552/gallery_159607_6503_7552/x.jpg".
	 */
	private String getPhotoPath(int pos) {
		String path = "";
		String[] fileNames = getResources().getStringArray(R.array.Gallery7552_photo_files);
		if ((pos >= 0) && (pos < fileNames.length) && !"".equals(fileNames[pos])) {
			path = "Gallery7552" + "/" + "gallery_159607_6503_7552" + "/" + fileNames[pos];
		}
		return path;
	}

	final void updateFragmentCaption(int position, boolean captionVisible, boolean fadeCaption) {
		// Out-of-range positions are ignored. For example, onPageScrolled on the last page asks
		// for position + 1, which equals getCount and is skipped.
		if ((position >= 0) && (position < pagerAdapter.getCount())) {
			// instantiateItem gives back the page's fragment, creating one if none is attached at
			// that position.
			PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
			if (f != null) {
				f.setCaptionVisible(captionVisible, fadeCaption);
			}
		}
	}

	// Page change callbacks
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Both pages in view get the current caption state without fading
		updateFragmentCaption(position, captionVisible, false);
		updateFragmentCaption(position + 1, captionVisible, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageSelected(int position) {
		// Runs first on each page selection, before the new page gets the shared caption state.
		this.viewPager.clearCurrentView();
		updateFragmentCaption(position, captionVisible, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		// Both listeners receive this activity, so they can reach its shared state.
		menu.findItem(R.id.item_refresh).setOnMenuItemClickListener(new ToggleVisibilityListener(this));
		menu.findItem(R.id.share).setOnMenuItemClickListener(new ShareMenuListener(this));
		// Disabled actions are removed after inflating, so one menu resource serves every setting.
		if (!wallpaperEnabled) {
			menu.removeItem(R.id.set_as_wallpaper);
		}
		if (!shareEnabled) {
			menu.removeItem(R.id.share);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.about:
				showDialog(0);
				return true;
			case R.id.set_as_wallpaper:
				setWallpaper(viewPager.getCurrentItem());
				return true;
			default:
				// Unhandled items pass through MenuHelper, then go to the default handling.
				MenuHelper.handleOptionsItem(item);
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 0 is the About dialog; if its package lookup fails, no dialog is shown.
		if (id == 0) {
			try {
				return AboutDialog.create(this);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		// The context menu always targets the current page
		if (wallpaperEnabled) menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		// Every item uses id 0, so the group ids 1 and 3 are what onContextItemSelected switches
		// on.
		if (shareEnabled) menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Read when the item is chosen, so the action applies to the page in view at that moment.
		int position = viewPager.getCurrentItem();
		switch (item.getGroupId()) {
			case 1:
				setWallpaper(position);
				return true;
			case 3:
				Intent shareIntent = createShareIntent(position);
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	private void setWallpaper(int position) {
		String path = getPhotoPath(position);
		if (wallpaperEnabled && !"".equals(path)) {
			try {
				// Set before setStream so the receiver takes the broadcast as ours
				settingWallpaper = true;
				// The asset path from getPhotoPath is opened directly from the APK's assets.
				InputStream ins = getResources().getAssets().open(path);
				try {
					WallpaperManager.getInstance(this).setStream(ins);
				} finally {
					// The stream is closed even when setStream fails; the IOException still
					// reaches the catch below.
					ins.close();
				}
			} catch (IOException e) {
				// The flag is lowered again because a failed change sends no broadcast that could
				// consume it.
				settingWallpaper = false;
				showToast("Failed to set wallpaper.");
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Stored under the key that onCreate reads back.
		savedInstanceState.putBoolean("CaptionState", captionVisible);
	}

	// Show toast
	final void showToast(String message) {
		// Null or empty messages show nothing.
		if ((message != null) && (message.length() > 0)) {
			// A single toast is reused so repeated messages replace each other
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			toast.setText(message);
			toast.show();
		}
	}
}
