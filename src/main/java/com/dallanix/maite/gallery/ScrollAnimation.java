package com.dallanix.maite.gallery;

/**
 * Moves the image by dx and dy in all, easing out over a fixed time, one step per run.
 */
final class ScrollAnimation implements Runnable
{
  private static final float DURATION_MS = 300.0F;

  private final ImageViewTouchBase view;
  private final long startTime;
  private final float dx;
  private final float dy;
  private float movedX = 0.0F;
  private float movedY = 0.0F;

  ScrollAnimation(ImageViewTouchBase view, long startTime, float dx, float dy)
  {
    this.view = view;
    this.startTime = startTime;
    this.dx = dx;
    this.dy = dy;
  }

  @Override
  public final void run()
  {
    // t runs from 0 to 1 over 300 ms and stays at 1 after that.
    float t = Math.min(DURATION_MS, System.currentTimeMillis() - startTime) / DURATION_MS;
    // Ease out: the share of the move done so far
    float done = t * (2.0F - t);
    // Each step moves only by the change since the last step, so the total ends at exactly dx and
    // dy.
    view.scrollImageBy(dx * done - movedX, dy * done - movedY);
    movedX = dx * done;
    movedY = dy * done;
    // The step at t = 1 is the last one.
    if (t < 1.0F) {
      // One step a frame
      view.handler.postDelayed(this, 16);
    }
  }
}
