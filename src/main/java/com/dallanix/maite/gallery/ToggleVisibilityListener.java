/*
 * Flips the gallery's shared caption flag when the menu item is clicked and pushes the new value
 * to every page the adapter still holds, animating only the visible one.
 */
package com.dallanix.maite.gallery;

import android.view.MenuItem;

final class ToggleVisibilityListener implements MenuItem.OnMenuItemClickListener
{
  final Gallery7552 gallery;

  ToggleVisibilityListener(Gallery7552 gallery)
  {
    this.gallery = gallery;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item)
  {
    gallery.captionVisible = !gallery.captionVisible;
    // Only the current page's caption fades here; other cached fragments are updated
    // below without animation.
    int currentItem = gallery.viewPager.getCurrentItem();
    gallery.updateFragmentCaption(currentItem, gallery.captionVisible, true);
    // Pages with no live cached fragment are skipped; pages built later take the new flag from the
    // gallery when created.
    for (int i = 0; i < gallery.pagerAdapter.getCount(); ++i)
    {
      PhotoViewerFragment f = (PhotoViewerFragment) gallery.pagerAdapter.getCachedFragment(i);
      if (i == currentItem)
      {
        continue;
      }
      if (f != null)
      {
        f.setCaptionVisible(gallery.captionVisible, false);
      }
    }
    return true;
  }
}
