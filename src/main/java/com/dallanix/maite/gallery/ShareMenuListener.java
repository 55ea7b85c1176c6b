/*
 * Handles the share menu item: asks the gallery for a share intent for the pager's current page
 * and starts it when one is returned, reporting the click as consumed either way.
 */
package com.dallanix.maite.gallery;

import android.content.Intent;
import android.view.MenuItem;

final class ShareMenuListener implements MenuItem.OnMenuItemClickListener
{
  final Gallery7552 gallery;

  ShareMenuListener(Gallery7552 gallery)
  {
    this.gallery = gallery;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item)
  {
    PhotoViewerFragment fragment = (PhotoViewerFragment) (gallery.pagerAdapter.instantiateItem(gallery.viewPager, gallery.viewPager.getCurrentItem()));
    if (fragment != null)
    {
      Intent shareIntent = gallery.createShareIntent(gallery.viewPager.getCurrentItem());
      if (shareIntent != null)
      {
        gallery.startActivity(shareIntent);
      }
    }
    return true;
  }
}
