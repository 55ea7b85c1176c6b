/*
 * Shows a success toast on a received broadcast only while the gallery's settingWallpaper flag is
 * set, then clears the flag so later broadcasts stay silent.
 */
package com.dallanix.maite.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WallpaperReceiver extends BroadcastReceiver
{
  final Gallery7552 gallery;

  WallpaperReceiver(Gallery7552 gallery)
  {
    this.gallery = gallery;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if (gallery.settingWallpaper)
    {
      gallery.showToast("Wallpaper set successfully.");
      gallery.settingWallpaper = false;
    }
  }
}
