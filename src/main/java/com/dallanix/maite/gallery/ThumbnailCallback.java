package com.dallanix.maite.gallery;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a decoded thumbnail on its grid cell, unless the cell was recycled for another path
 * meanwhile.
 */
final class ThumbnailCallback implements ImageLoader.Callback
{
  private final ImageView view;
  private final String path;

  ThumbnailCallback(ImageView view, String path)
  {
    this.view = view;
    this.path = path;
  }

  @Override
  public final void onImageLoaded(BitmapDrawable drawable)
  {
    // A recycled cell carries another path as its tag; setting this drawable there would show the
    // wrong photo.
    if (path.equals(view.getTag())) {
      view.setImageDrawable(drawable);
      // With the tag cleared, a later delivery for the same path is dropped too.
      view.setTag(null);
    }
  }
}
