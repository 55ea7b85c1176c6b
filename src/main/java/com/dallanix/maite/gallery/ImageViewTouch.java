package com.dallanix.maite.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * An ImageViewTouchBase that zooms on a pinch or a double tap, and pans and flings the image while
 * it is zoomed in. A long press opens the context menu.
 */
public class ImageViewTouch
  extends ImageViewTouchBase
{
  private static final float ZOOM_DURATION_MS = 200.0F;

  /**
   * The user's scale over the base fit, as of the last zoom.
   */
  protected float currentScale = 1.0F;

  private final PinchGestureDetector pinchDetector;
  private final GestureDetector gestureDetector;

  public ImageViewTouch(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    pinchDetector = new PinchGestureDetector(context, new PinchZoomListener());
    gestureDetector = new GestureDetector(context, new GestureListener());
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Both detectors see every event, and returning true keeps the rest of the gesture coming.
    pinchDetector.onTouchEvent(event);
    gestureDetector.onTouchEvent(event);
    return true;
  }

  @Override
  protected void onScaleChanged(float scale)
  {
    currentScale = scale;
  }

  private boolean isZoomed()
  {
    // A scale of 1.0 is the base fit; the image counts as zoomed only above it.
    return getScale() > 1.0F;
  }

  private final class PinchZoomListener extends DefaultPinchListener
  {
    /**
     * Zooms about the pinch's focus by the step's scale factor, never below the base fit.
     */
    @Override
    public boolean onScale(PinchGestureDetector detector)
    {
      // Example: a scale of 1.5 times a factor of 0.5 gives 0.75, which is clamped to 1.0. No
      // upper limit is applied here.
      zoomAt(Math.max(1.0F, getScale() * detector.getScaleFactor()), detector.getFocusX(), detector.getFocusY());
      return true;
    }
  }

  private final class GestureListener extends GestureDetector.SimpleOnGestureListener
  {
    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
      // Toggles between the base fit and doubleTapZoom, centered on the tap.
      animateZoom(isZoomed() ? 1.0F : doubleTapZoom, e.getX(), e.getY(), ZOOM_DURATION_MS);
      return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
      // Panning only applies while zoomed and no pinch is in progress, so a pinch doesn't also
      // drag the image.
      if ((!isZoomed()) || (pinchDetector.isInProgress())) {
        return false;
      }
      // GestureDetector distances run from the current position to the previous one, so negating
      // them makes the image follow the finger.
      scrollImageBy(-distanceX, -distanceY);
      return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
      if ((!isZoomed()) || (pinchDetector.isInProgress())) {
        return false;
      }
      // Carries the move on for about a quarter of a second's travel
      startScrollAnimation(velocityX / 4.0F, velocityY / 4.0F);
      return true;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
      performLongClick();
    }
  }
}
