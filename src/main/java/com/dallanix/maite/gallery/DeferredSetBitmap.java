/*
 * Captures the arguments of one applyBitmapState call, so that the call can later run on the same
 * view with the same bitmap state and reset flag, as a posted Runnable.
 */
package com.dallanix.maite.gallery;

/**
 * Replays applyBitmapState once the view has been laid out.
 */
final class DeferredSetBitmap implements Runnable
{
  private final ImageViewTouchBase view;
  private final BitmapState bitmapState;
  private final boolean resetSuppMatrix;

  DeferredSetBitmap(ImageViewTouchBase view, BitmapState bitmapState, boolean resetSuppMatrix)
  {
    this.view = view;
    this.bitmapState = bitmapState;
    this.resetSuppMatrix = resetSuppMatrix;
  }

  @Override
  public final void run()
  {
    view.applyBitmapState(bitmapState, resetSuppMatrix);
  }
}
