package com.dallanix.maite.gallery;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap and the rotation, in degrees, at which it is shown.
 */
final class BitmapState
{
  private Bitmap bitmap;
  private int rotation;

  BitmapState(Bitmap bitmap, int rotation)
  {
    this.bitmap = bitmap;
    this.rotation = rotation;
  }

  final Bitmap getBitmap()
  {
    return bitmap;
  }

  final void setBitmap(Bitmap bitmap)
  {
    this.bitmap = bitmap;
  }

  final int getRotation()
  {
    return rotation;
  }

  final void setRotation(int rotation)
  {
    this.rotation = rotation;
  }

  private boolean isSideways()
  {
    // 90 and 270 count as sideways, 0 and 180 do not; -90 gives -1, which is also sideways. A
    // rotation that is not a multiple of 90, such as 45, counts as upright.
    return (rotation / 90) % 2 != 0;
  }

  /**
   * Width of the bitmap as rotated, or 0 without a bitmap.
   */
  final int getWidth()
  {
    if (bitmap == null) {
      return 0;
    }
    return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
  }

  final int getHeight()
  {
    if (bitmap == null) {
      return 0;
    }
    return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
  }

  /**
   * Rotates the bitmap about its center and moves it back to the origin, so the rotated bitmap
   * spans 0..getWidth() and 0..getHeight().
   */
  final Matrix getRotateMatrix()
  {
    Matrix matrix = new Matrix();
    // With no bitmap or no rotation the identity matrix is returned.
    if ((bitmap != null) && (rotation != 0)) {
      // Example: a 400x200 bitmap at 90 degrees is centered on (200,100), rotated, then moved by
      // (100,200), so it spans 0..200 by 0..400.
      matrix.preTranslate(-bitmap.getWidth() / 2.0F, -bitmap.getHeight() / 2.0F);
      matrix.postRotate(rotation);
      matrix.postTranslate(getWidth() / 2.0F, getHeight() / 2.0F);
    }
    return matrix;
  }
}
