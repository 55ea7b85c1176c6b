/*
 * Caches a grid cell's thumbnail ImageView, stored as that cell's tag.
 */
package com.dallanix.maite.gallery;

import android.widget.ImageView;

final class ThumbnailHolder
{
  ImageView thumbnail;
  
  ThumbnailHolder()
  {
    thumbnail = null;
  }
}
