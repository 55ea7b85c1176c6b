package com.dallanix.maite.gallery;

import android.graphics.drawable.BitmapDrawable;

/**
 * Sets a decoded photo on its page's view, unless the view expects another file by now.
 */
final class ImageViewCallback implements ImageLoader.Callback
{
  private final PhotoPagerImageView view;
  private final String fileName;

  ImageViewCallback(PhotoPagerImageView view, String fileName)
  {
    this.view = view;
    this.fileName = fileName;
  }

  @Override
  public final void onImageLoaded(BitmapDrawable drawable)
  {
    // A view retagged for another file drops this result. Clearing the tag makes later results for
    // the same file skip as well.
    if (fileName.equals(view.getTag())) {
      view.setBitmap(drawable.getBitmap());
      view.setTag(null);
    }
  }
}
