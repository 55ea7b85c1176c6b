package com.dallanix.maite.gallery;

import android.content.Intent;
import android.view.MenuItem;

/**
 * Handles a share menu item by asking the gallery for a share intent for the current page and
 * starting it. Nothing starts when no fragment is found or the intent is null; the click is always
 * consumed.
 */
final class ShareMenuListener2
  implements MenuItem.OnMenuItemClickListener
{
  final Gallery7553 mGallery;
  
  ShareMenuListener2(Gallery7553 gallery) {
    mGallery = gallery;
  }
  
  public final boolean onMenuItemClick(MenuItem item)
  {
    PhotoViewerFragment fragment = (PhotoViewerFragment)mGallery.pagerAdapter
      .instantiateItem(mGallery.viewPager, mGallery.viewPager.getCurrentItem());
    if (fragment != null) {
      Intent intent = mGallery.createShareIntent(mGallery.viewPager
        .getCurrentItem());
      if (intent != null) {
        mGallery.startActivity(intent);
      }
    }
    return true;
  }
}
