/*
 * Toggles the gallery-wide caption flag from a menu item. The current page shows the change
 * animated, and every other page the adapter has cached updates at once without animation.
 */
package com.dallanix.maite.gallery;

import android.view.MenuItem;

final class CaptionToggleListener
  implements MenuItem.OnMenuItemClickListener
{
  final Gallery7553 mGallery;
  
  CaptionToggleListener(Gallery7553 gallery) {
    mGallery = gallery;
  }
  
  public final boolean onMenuItemClick(MenuItem item)
  {
    mGallery.captionVisible = !mGallery.captionVisible;
    int current = mGallery.viewPager.getCurrentItem();
    mGallery.updateFragmentCaption(current, mGallery.captionVisible, true);
    for (int i = 0; i < mGallery.pagerAdapter.getCount(); i++) {
      PhotoViewerFragment fragment = (PhotoViewerFragment)mGallery.pagerAdapter
        .getCachedFragment(i);
      // The current page is skipped because it was already updated with animation, and uncached
      // positions return null.
      if ((i != current) && (fragment != null))
      {
        fragment.setCaptionVisible(mGallery.captionVisible, false);
      }
    }
    // Returning true marks the click as consumed.
    return true;
  }
}
