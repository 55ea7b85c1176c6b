package com.dallanix.maite.gallery;

/**
 * Steps the user scale from oldScale by scaleStep per millisecond, about a fixed point, until
 * durationMs have passed.
 */
final class ZoomAnimation implements Runnable
{
  private final ImageViewTouchBase view;
  private final float durationMs;
  private final long startTime;
  private final float oldScale;
  private final float scaleStep;
  private final float centerX;
  private final float centerY;

  ZoomAnimation(ImageViewTouchBase view, float durationMs, long startTime, float oldScale, float scaleStep, float centerX, float centerY)
  {
    this.view = view;
    this.durationMs = durationMs;
    this.startTime = startTime;
    this.oldScale = oldScale;
    this.scaleStep = scaleStep;
    this.centerX = centerX;
    this.centerY = centerY;
  }

  @Override
  public final void run()
  {
    // Capped at durationMs so that late frames still end exactly on oldScale + scaleStep *
    // durationMs. For example, 1 + 0.005 * 200 = 2.
    float currentMs = Math.min(durationMs, System.currentTimeMillis() - startTime);
    view.zoomAt(oldScale + scaleStep * currentMs, centerX, centerY);
    // The run that reached durationMs has already zoomed to the end scale, so nothing more is
    // posted.
    if (currentMs < durationMs) {
      // One step a frame
      view.handler.postDelayed(this, 16);
    }
  }
}
