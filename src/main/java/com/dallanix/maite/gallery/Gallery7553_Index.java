/*
 * Lists one gallery's photos in a square-tiled grid, opening a photo on tap and offering wallpaper
 * and share on long press. onCreate works out the tile size and column count from the display and
 * attaches the adapter, click listener and context menu. It also appends an optional ad, and
 * IndexActivityHelper surrounds this work with the selectedIndex value. Menu choices read the
 * pressed position from the menu item id and resolve it to an asset path. A wallpaper request
 * raises settingWallpaper, which the wallpaper-changed receiver lowers when it reports success.
 */
package com.dallanix.maite.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.io.IOException;
import java.io.InputStream;

public class Gallery7553_Index extends Activity {
	// Variable declarations
	Gallery7553IndexAdapter adapter;

	// Variable initializations
	int selectedIndex = -1;
	private int lastIndex = -1;
	/**
	 * These constant switches decide whether the ad is added, whether the grid is registered for a
	 * context menu, and which entries that menu shows.
	 */
	private boolean showAd = true;
	private boolean wallpaperEnabled = true;
	private boolean shareEnabled = true;
	/**
	 * The toast is built on first use and kept, so each later message reuses it and overwrites the
	 * text.
	 */
	private Toast toast = null;
	
	// Indicates that the app is doing the wallpaper changing, no need to track it
	boolean settingWallpaper = false;
	
	// Receiver for the system's wallpaper change broadcast
	private final BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {
		// Broadcasts count only while settingWallpaper is set, so changes made by other apps are
		// ignored. The flag is reset before the toast so one request yields one message.
		public void onReceive(Context context, Intent i) {
			if ((context == null) || (i == null)) {
				return;
			}
			
			if (i.getAction().equals(Intent.ACTION_WALLPAPER_CHANGED) && settingWallpaper) {
				settingWallpaper = false;
				showToast("Your new wallpaper has been set.");
			}
		}
	};
	
	int itemSize =0;
	private int numColumns = 0;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_index_gallery7553);

        // Register a receiver to track wallpaper change success
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(wallpaperReceiver, filter);
        
        // A value of -1 means unset, so the helper supplies the index. The result feeds setup,
        // finishSetup and onStart.
        if (selectedIndex == -1) {
        	selectedIndex = IndexActivityHelper.getSelectedIndex(this);
        }
        
        IndexActivityHelper.setup(this, selectedIndex, AndromoDashboardActivity.createIntent(this));

        // Get the adapter and set the gridview
        GridView gridview = (GridView) findViewById(R.id.gridview);
        if (gridview != null) {

		    WindowManager mgr = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		    Display display = mgr.getDefaultDisplay();
		    
	    	// Dynamically calculate best int grid column item size
	    	itemSize = (display.getWidth() < display.getHeight()) ? display.getWidth() / 3 : display.getHeight() / 3;
	    	// itemSize is a third of the shorter side, e.g. 360 px on a 1080x1920 display in
	    	// either orientation. Integer division then gives 1080/360 = 3 columns in portrait and
	    	// 1920/360 = 5 in landscape.
	    	numColumns = display.getWidth() / itemSize;
	       	// A fractional fit adds one column: in landscape 1920/360 = 5.33, so the grid gets 6
	       	// narrower columns instead of leaving a strip of empty width.
	       	if (numColumns < display.getWidth() / (double) itemSize) {
	    		numColumns++;
	    	}
	       	
	       	// Add padding for spacing between grid items
	       	itemSize = (display.getWidth() / numColumns) - 4;
	       	
		    // After the 4 px spacing, itemSize is 1080/3 - 4 = 356 in portrait and 1920/6 - 4 =
		    // 316 in landscape.
		    adapter = new Gallery7553IndexAdapter(this, this);
	    	gridview.setNumColumns(numColumns);

            gridview.setAdapter(adapter);
            
            // Register this grid as something that should provide context menus
            if (wallpaperEnabled || shareEnabled) {
            	// When both wallpaper and share are off, no context menu is registered, so a long
            	// press does nothing.
            	this.registerForContextMenu(gridview);
            }

            gridview.setOnItemClickListener(new Gallery7553IndexItemClickListener(this));
        }

        // Add ad to end of content
        if (showAd) {
            // The ad is added only when inflation yields a view and contentLayout is present. The
            // controller is attached only when AdHelper approves.
            View adLayout =  AdHelper.inflateAdView(getLayoutInflater());
	        if (adLayout != null) {
	        	LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
	        	if (contentLayout != null) {
		        	contentLayout.addView(adLayout);
		            
		            // Add ad controller
		            if (AdHelper.shouldAttachController(this)) {
		            	AdHelper.attachController(adLayout, AdHelper.getAdViewListeners());
		            }
	        	}
	        }
        }

        IndexActivityHelper.finishSetup(this, selectedIndex);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Unregister wallpaper receivers
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        
    	final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
    	if (actionBar != null) {
    		actionBar.setSelectedIndex(selectedIndex);
    	}
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        
        // The cast holds because only the grid is registered for context menus. Each entry stores
        // info.position as its item id so the selection can be traced back to the pressed photo.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        
        // Group 1 means wallpaper and group 3 means share, and onContextItemSelected dispatches on
        // these numbers.
        if (wallpaperEnabled) menu.add(1, info.position, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled) menu.add(3, info.position, 0, R.string.photo_context_menu_share);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	boolean handled = false;
    	int item_position = item.getItemId();
    	if (item_position != -1) {
	    	switch (item.getGroupId()) {
	    		case 1:
	    			// Set wallpaper
	    			if (wallpaperEnabled) {
	    				String path = getPhotoPath(item_position);
	    				if (path != "") {
	    					try {
	    		                // The flag is raised before setStream so the broadcast that
	    		                // follows finds it set. The catch lowers it and shows a failure
	    		                // toast. The finally block closes the asset stream even if
	    		                // setStream throws.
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
	    			// This counts as handled even if the feature is off or the path is empty, so
	    			// group 1 never reaches the superclass.
	    			handled = true;
	    			break;
	    		case 2:
	    			handled = true;
	    			break;
	    		case 3:
	    			// Share option
	    			if (shareEnabled) {
	    				Intent shareIntent = null;
	    				if (shareEnabled) {
	    					Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			    			sendIntent.setType("image/jpeg");
			    			String path = getPhotoPath(item_position);
			    			if (path != "") {
			    				// The asset path is appended to a content URI and sent as a JPEG
			    				// EXTRA_STREAM through a chooser titled with share_using.
			    				Uri uri = Uri.parse("content://com.dallanix.maite.gallery.provider.FileAssetProvider/" + path);
			    				sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
			    				shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
			    			}
	    				}
	    				if (shareIntent != null) {
	    	    			startActivity(shareIntent);
	    				}
	    			}
	    			handled = true;
	    			break;
	    	}
    	}
    	
    	// Only an id of -1 or an unmatched group reaches the superclass.
    	if (!handled) {
    		handled = super.onContextItemSelected(item);
    	}
    	
    	return handled;
    }
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
    	if (menuInflater != null) {
    		menuInflater.inflate(R.menu.photo_index_options_menu, menu);
    	}
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = false;
    	switch (item.getItemId()) {
    		case R.id.about:
    			// About
    			showDialog(0);
    			handled = true;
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
				// Dialog 0 is the About box. A NameNotFoundException from AboutDialog.create
				// leaves dialog null.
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
    
	private String getPhotoPath(int item_position) {
		String path = "";

        String[] fileNames = getResources().getStringArray(R.array.Gallery7553_photo_files);
        // A blank array entry yields an empty string, which callers check. Otherwise the path is
        // Gallery7553/<folder>/<name>. The index is not bounds-checked, so item_position must fall
        // within the array.
        if (!"".equals(fileNames[item_position])) {
        	path = "Gallery7553" + "/" + "gallery_159607_6503_7553" + "/" + fileNames[item_position];
        }
		
		return path;
	}

    
    // Show toast
    private void showToast(String message) {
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
