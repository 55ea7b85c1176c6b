/*
 * Receives a broadcast and shows a success toast only while the index screen's settingWallpaper
 * flag is set.
 */
package com.dallanix.maite.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WallpaperReceiver2
  extends BroadcastReceiver
{
  final Gallery7552_Index mIndex;
  
  WallpaperReceiver2(Gallery7552_Index index) {
    mIndex = index;
  }
  
  public final void onReceive(Context context, Intent intent)
  {
    if (mIndex.settingWallpaper) {
      mIndex.showToast("Wallpaper set successfully.");
      // Clearing the flag means later broadcasts stay silent until another wallpaper set starts.
      mIndex.settingWallpaper = false;
    }
  }
}
