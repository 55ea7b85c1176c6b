package com.dallanix.maite.gallery;

/**
 * Callback interface for a pinch gesture detector.
 * Applications can implement this interface to receive notifications from a pinch gesture sequence.
 */
public interface PinchListener
{
  /**
   * Called by the PinchGestureDetector when a pinch scale gesture is recognized
   * 
   * @return Return true if the event was handled, false otherwise.
   */
  boolean onScale(PinchGestureDetector detector);
}
