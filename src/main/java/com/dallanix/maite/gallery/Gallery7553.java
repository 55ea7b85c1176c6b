/*
 * Shows one gallery's photos full screen, one fragment page per photo, with share, wallpaper,
 * caption and About actions. onCreate restores captionVisible and builds the pager. It then jumps
 * to any position passed in the launching intent, fills the action bar, and may add an ad. The
 * page-change callbacks and the labels action all go through updateFragmentCaption, which applies
 * the shared captionVisible flag to the affected page fragments. Share and wallpaper requests from
 * the action bar and the menus all go through createShareIntent and setWallpaper, which map the
 * page position to an asset path.
 */
package com.dallanix.maite.gallery;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.io.IOException;
import java.io.InputStream;

public class Gallery7553 extends FragmentActivity implements 
	ViewPager.OnPageChangeListener {

	int selectedIndex = -1;

	// Preference settings
	private boolean useIndexPosition = true;
	/**
	 * These fixed switches decide which share and wallpaper entries appear in the action bar and
	 * menus.
	 */
	private boolean wallpaperEnabled = true;
	private boolean shareEnabled = true;

	/**
	 * This is the caption state for a fresh launch, and it also decides whether the labels action
	 * is added.
	 */
	private boolean defaultCaptionVisible = false;	
	
	// Our BroadcastReceiver to monitor wallpaper update changes
	private final BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {

		// The success toast is shown only when this activity started the change, and the flag is
		// cleared so each request gets one toast.
		public void onReceive(Context context, Intent intent) {
			if ((context == null) || (intent == null)) {
				return;
			}
			
			// Verify that the pending references are set
			if ((intent.getAction().equals(Intent.ACTION_WALLPAPER_CHANGED)) 
					&& (settingWallpaper)) {
				settingWallpaper = false;
				showToast("Your new wallpaper has been set.");
			} 
		}
	};

	private boolean showAd = true;
	private Toast toast = null;
	
	private PendingEventHelper pendingHelper = null;

	// Defines whether a wallpaper change started by this activity is pending
	boolean settingWallpaper = false;

	// Defines the caption visible member
	boolean captionVisible = defaultCaptionVisible;

	// The loader that each page decodes its photo with
	ImageLoader imageLoader = null;

	Gallery7553PagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_viewer);

		if (savedInstanceState != null) {
			// A saved state takes priority. The fallback of true applies only when the bundle
			// exists but lacks the key.
			captionVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionVisible = defaultCaptionVisible;
		}

		// Get the app's image loader
		imageLoader = ImageLoader.getInstance(this);

		// Register a receiver to track wallpaper successes
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new Gallery7553PagerAdapter(this, getSupportFragmentManager());
        
        viewPager = (PhotoViewPager)findViewById(R.id.pager);
        // This converts 20 dp to pixels at the current density, e.g. 40 px at density 2.0, for the
        // gap between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);

		viewPager.setAdapter(pagerAdapter);

	    // This activity is its own page listener, so the callbacks below keep the captions in step
	    // while the user swipes.
	    viewPager.setOnPageChangeListener(this);

	    if (useIndexPosition) {
	    
		    // Check if using a contextual override for index position
			Bundle extras = getIntent().getExtras();
			
			int position = -1;
			if (extras != null) {
			    // A value of -1 means the intent passed no position, so the pager stays on its
			    // first page.
			    position = extras.getInt("index_position", -1);
			}
			
			if (position != -1) {
				viewPager.setCurrentItem(position);
			}
		}
	    
    	final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
    	if (actionBar != null) {
    		actionBar.setTitle("Galeria 2");
    		
    		// Add back to home button
			actionBar.setHomeAction(actionBar.newHomeAction()
					.setIcon(R.drawable.ic_title_home_default)
					.setIntent(AndromoDashboardActivity.createIntent(this)));
    		
    		// The labels action is added only when captions start visible. Its click toggles
    		// captionVisible for every page.
    		if (defaultCaptionVisible) {
		    	labelsAction = actionBar.newAction(R.id.item_refresh)
		    			.setIcon(R.drawable.ic_collections_labels);
		    	if (labelsAction != null) {
		    		labelsAction.setClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// The flag is flipped and only the current page fades. Other pages
							// pick up the new value from onPageScrolled or onPageSelected.
							captionVisible = !captionVisible;

							// This is the right time to update the menu icons
							updateFragmentCaption(viewPager.getCurrentItem(), captionVisible, true);
						}
		    			
		    		});
		    		actionBar.addAction(labelsAction);
		    	}
    		}

    		if (shareEnabled) {
		    	shareAction = actionBar.newAction(R.id.item_share)
		    			.setIcon(R.drawable.ic_title_share_default);
		    	if (shareAction != null) {
		    		shareAction.setClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
			    			// createShareIntent returns null when no path resolves
			    			Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
			    			if (shareIntent != null) {
			    				startActivity(shareIntent);
			    			}
						}
		    			
		    		});
		    		actionBar.addAction(shareAction);
		    	}
    		}
    	}

        if (showAd) {
			// Determine screen dimensions
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        // The ad is placed only on displays taller than 500 px, and the scaled controller is
	        // used only below 800 px. So 720 px gets the ad and the controller, 1280 px gets only
	        // the ad, and 480 px gets neither.
	        boolean isLargerThanMinSize = (metrics.heightPixels > 500);
	        boolean isLargerThanScaledSize = isLargerThanMinSize && (metrics.heightPixels < 800);
			
	        if (isLargerThanMinSize) {
	            View adLayout = AdHelper.inflateAdView(getLayoutInflater());
		        if (adLayout != null) {
		        	LinearLayout contentLayout = (LinearLayout) findViewById(R.id.photoAdHolder);
		        	if (contentLayout != null) {
			        	contentLayout.addView(adLayout);
			            
			            // Use scaled ad size
			            if (isLargerThanScaledSize) {
			            	AdHelper.attachScaledController(adLayout, AdHelper.getAdViewListeners());
			            }
		        	}
		        }
	        }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Unregister wallpaper receivers
        unregisterReceiver(wallpaperReceiver);
    }

	/**
	 * Returns a chooser around an ACTION_SEND of a JPEG content URI built from the asset path. It
	 * returns null when sharing is off or the position has no file, and every caller checks for
	 * null before startActivity.
	 */
	public final Intent createShareIntent(int position) {
		if (shareEnabled) {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			String path = getPhotoPath(position);
			if (path != "") {
				Uri uri = Uri.parse("content://com.dallanix.maite.gallery.provider.FileAssetProvider/" + path);
				shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
				return Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		
		return null;
	}

	private String getPhotoPath(int pos) {
		String path = "";

        String[] fileNames = getResources().getStringArray(R.array.Gallery7553_photo_files);
        // An out-of-range position and a blank entry both give an empty string; e.g. pos 5 with
        // five entries is rejected. Otherwise the path reads Gallery7553/<folder>/<name>.
        if ((pos >=0) && (pos < fileNames.length) && !"".equals(fileNames[pos])) {
        	path = "Gallery7553" + "/" + "gallery_159607_6503_7553" + "/" + fileNames[pos];
        }
		
		return path;
	}

	/**
	 * Updates fragment caption
	 * @param position of fragment
	 * @param captionVisible caption visible
	 * @param fadeCaption whether to fade out instead of snapping
	 */
	final void updateFragmentCaption(int position, boolean captionVisible, boolean fadeCaption) {
		// Positions outside the adapter count are ignored, which quietly absorbs position + 1 on
		// the last page. instantiateItem is the way this code gets the page's fragment.
		if ((position >= 0) && (position < pagerAdapter.getCount())) {
			PhotoViewerFragment f = 
					(PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
			if (f != null) {
				f.setCaptionVisible(captionVisible, fadeCaption);
			}
		}
	}

	///////////////////////////////
	//
	//  Photo Viewer changes
	//
	///////////////////////////////

    // Page change callbacks
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe the page at position and the page after it can both be on screen, so both
		// get the current caption state with no fade.
		updateFragmentCaption(position, captionVisible, false);
		updateFragmentCaption(position + 1, captionVisible, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

    @Override
    public final void onPageSelected(int position) {
		// The pager's current view is cleared before the caption of the newly selected page is
		// set.
		this.viewPager.clearCurrentView();
		updateFragmentCaption(position, captionVisible, false);
	}

	///////////////////////////////
	//
	//  Action Bar changes
	//
	///////////////////////////////

	private com.markupartist.android.widget.Action shareAction;
	private com.markupartist.android.widget.Action labelsAction;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
    	if (menuInflater != null) {
    		menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
    		if (menu != null) {
    			// Both menu ids must exist in the inflated menu, because findItem's result is used
    			// without a null check.
    			menu.findItem(R.id.item_refresh).setOnMenuItemClickListener(new CaptionToggleListener(this));
    			menu.findItem(R.id.share).setOnMenuItemClickListener(new ShareMenuListener2(this));
	    		if (!wallpaperEnabled) {
	        		menu.removeItem(R.id.set_as_wallpaper);
	    		}
    	    	if (!shareEnabled) {
	        		menu.removeItem(R.id.share);
    	    	}
    		}
    	}
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// handled starts as true so each listed case reports it. Only the default branch takes the
    	// superclass result.
    	boolean handled = true;
    	switch (item.getItemId()) {
    		case R.id.about:
    			showDialog(0);
    			break;
	        case R.id.set_as_wallpaper:
	            // The photo acted on is whichever page the pager currently shows.
	            setWallpaper(viewPager.getCurrentItem());
	            break;
	        case R.id.share:
    			Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
    			if (shareIntent != null) {
    				startActivity(shareIntent);
    			}
    			break;
    		default:
    			MenuHelper.handleOptionsItem(item);
    			handled = super.onOptionsItemSelected(item);
    	}
    	return handled;
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	
    	switch(id) {
        case 0:
        	try {
				dialog = AboutDialog.create(this);
			} catch (PackageManager.NameNotFoundException e) {
				// Consume
			}
        	break;
	    default:
	    	dialog = super.onCreateDialog(id);
	    }
	    return dialog;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        
        // The item id is always 0 because the photo is taken from the pager's current page when an
        // entry is chosen, not from the menu.
        if (wallpaperEnabled) menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled) menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	boolean handled = false;
    	int position = viewPager.getCurrentItem();
    	// Only a position of -1 goes straight to the superclass. Unmatched groups return its
    	// result from inside the switch.
    	if (position != -1) {
	    	switch (item.getGroupId()) {
	    		case 1:
	    			// Set wallpaper
	    			if (wallpaperEnabled) {
	    				setWallpaper(position);
	    			}
	    			handled = true;
	    			break;
	    		case 2:
	    			handled = true;
	    			break;
	    		case 3:
			    	// Share
	    			if (shareEnabled) {
		    			Intent shareIntent = createShareIntent(position);
		    			if (shareIntent != null) {
		    				startActivity(shareIntent);
		    			}
	    			}
	    			handled = true;
	    			break;
	    		default:
	    			return super.onContextItemSelected(item);
	    	}
    	} else {
    		handled = super.onContextItemSelected(item);
    	}

    	return handled;
    }

	private void setWallpaper(int position) {
		// Set wallpaper if permitted
		if (wallpaperEnabled) {
			String path = getPhotoPath(position);
			if (path != "") {
				try {
					// The flag is raised before setStream so the receiver recognises the broadcast
					// as this activity's own. On IOException it is lowered and the failure toast
					// is shown instead. The stream is closed in the finally block either way.
					settingWallpaper = true;
					InputStream ins = getResources().getAssets().open(path);
					try {
						WallpaperManager.getInstance(this).setStream(ins);
					} finally {
						ins.close();
					}
				} catch (IOException e) {
					settingWallpaper = false;
					showToast("Failed to set wallpaper.");
				}
			}
		}
	}

	///////////////////////////////
	//
	//  Save Photo View State
	//
	///////////////////////////////

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// The flag is saved under CaptionState, the same key that onCreate and
			// onRestoreInstanceState read.
			savedInstanceState.putBoolean("CaptionState", captionVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The flag is read before the superclass call. A missing key counts as visible.
			captionVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

    @Override
	protected void onStart() {
        super.onStart();
	}

	// Show toast
    private void showToast(String message) {
    	// Ignores null or empty messages. A single Toast is reused, so messages replace one
    	// another rather than pile up.
    	if ((message != null) && (message.length() > 0)) {
	    	// Toast
	    	if (toast == null) {
	    		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	    	}
	    	
	    	if (toast != null) {
	    		toast.setText(message);
	    		toast.show();
	    	}
    	}
    }

}
