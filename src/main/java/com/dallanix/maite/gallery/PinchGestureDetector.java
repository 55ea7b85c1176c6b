package com.dallanix.maite.gallery;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 *<p>	Implements, pinch to zoom gesture recognizers, reporting the status of pinch gestures.
 *A pinch gesture is classified by two fingers moving away or towards each other, either
 *to zoom in/out on an object/image/etc.
 * * <p>
 * In order to use the pinch gesture detector, you must create an instance of it
 * by first implementing PinchListener and then passing your implementation
 * of that interface into the pinch detector's constructor.</p>
 * 
 * * <pre class="prettyprint">
 *public class MyActivity extends Activity {
 *    private PinchGestureDetector pinchDetector;
 *    
 *    public class MyPinchListener implements PinchListener {
 *        public boolean onScale(PinchGestureDetector detector) 
 *        {
 *            showToast(String.format("Pinch Scale Factor: %f", detector.getScaleFactor()));
 *			return true;
 *        }
 *    }
 *    
 *    public void onCreate(Bundle savedInstanceState) {
 *        // ...
 *        pinchDetector = new PinchGestureDetector(this.getApplicationContext(), new MyPinchListener());
 *    }
 *     
 *    public boolean onTouchEvent(MotionEvent event) {
 *        return pinchDetector.onTouchEvent(event);
 *    }
 *} </pre>
 */
public final class PinchGestureDetector
{
  private PinchListener listener;
  private Context context;
  private float previousSpan;
  private float currentSpan;
  private float focusX;
  private float focusY;
  private float prevSpanX;
  private float prevSpanY;
  private float currSpanX;
  private float currSpanY;
  private long timeDelta;
  private float currPressure;
  private float prevPressure;
  private float edgeSlop;
  private float scaleFactor;
  private boolean inProgress;
  private boolean gestureActive;
  private MotionEvent previousEvent;
  private MotionEvent currentEvent;
  private float maxX;
  private float maxY;

  /**
   * Consruct a pinch gesture detector.
   * 
   * @param context
   */
  public PinchGestureDetector(Context context, PinchListener listener)
  {
    // Edge slop comes from ViewConfiguration, so it is already scaled for screen density; it marks
    // the band along each screen edge where a pointer does not start a pinch.
    ViewConfiguration config = ViewConfiguration.get(context);
    this.context = context;
    this.listener = listener;
    this.edgeSlop = config.getScaledEdgeSlop();
  }

  /**
   * Processes or passes user input to the pinch gesture detector, used during an activity's event Android event methods.
   * See the {@link android.app.Activity#onTouchEvent() Activity.onTouchEvent()} method for implementation details.
   * @param event MotionEvent used to report movement (mouse, pen, finger, trackball) events.
   */
  public final boolean onTouchEvent(MotionEvent event)
  {
    DisplayMetrics displayMetrics;
    int action = event.getAction();

    // Two states: while not in progress, the detector only waits for two pointers clear of the
    // edges; once in progress, every move is reported as a scale step.
    if (!inProgress)
    {
      // If there aren't two fingers on the screen, do nothing.
      if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_2_DOWN)
      {
        if (event.getPointerCount() >= 2)
        {
          displayMetrics = context.getResources().getDisplayMetrics();
          // Bounds of the inner area, for example a 1080 pixel wide screen with 24 pixels of slop
          // gives maxX 1056.
          maxX = displayMetrics.widthPixels - edgeSlop;
          maxY = displayMetrics.heightPixels - edgeSlop;
          // Clears any previous state and recycles held events before a new snapshot is taken, so
          // no MotionEvent copy is leaked.
          reset();
          // A private copy is kept because the framework may reuse the event passed in after this
          // call returns.
          previousEvent = MotionEvent.obtain(event);
          timeDelta = 0;
          // Needs previousEvent set just above and at least two pointers, because updateSpans
          // reads index 1 of both events.
          updateSpans(event);
          // Pointers too close to the screen edge delay the start of the gesture.
          float rawX = event.getRawX();
          float rawY = event.getRawY();
          float secondRawX = getSecondRawX(event);
          float secondRawY = getSecondRawY(event);
          boolean firstNearEdge = rawX < edgeSlop || rawY < edgeSlop || rawX > maxX || rawY > maxY;
          boolean secondNearEdge = secondRawX < edgeSlop || secondRawY < edgeSlop || secondRawX > maxX || secondRawY > maxY;
          if (firstNearEdge && secondNearEdge)
          {
            // -1 marks that neither pointer gives a focus, since both are inside the edge band.
            focusX = -1;
            focusY = -1;
            // gestureActive means two pointers are down but the start is delayed; later moves
            // check again whether both have left the edge band.
            gestureActive = true;
          }
          else if (firstNearEdge)
          {
            focusX = event.getX(1);
            focusY = event.getY(1);
            gestureActive = true;
          }
          else if (secondNearEdge)
          {
            focusX = event.getX(0);
            focusY = event.getY(0);
            gestureActive = true;
          }
          else
          {
            inProgress = true;
          }
        }
      }
      else if (action == MotionEvent.ACTION_MOVE)
      {
        if (gestureActive)
        {
          float rawX = event.getRawX();
          float rawY = event.getRawY();
          float secondRawX = getSecondRawX(event);
          float secondRawY = getSecondRawY(event);
          boolean firstNearEdge = rawX < edgeSlop || rawY < edgeSlop || rawX > maxX || rawY > maxY;
          boolean secondNearEdge = secondRawX < edgeSlop || secondRawY < edgeSlop || secondRawX > maxX || secondRawY > maxY;
          if (firstNearEdge && secondNearEdge)
          {
            focusX = -1;
            focusY = -1;
          }
          else if (firstNearEdge)
          {
            focusX = event.getX(1);
            focusY = event.getY(1);
          }
          else if (secondNearEdge)
          {
            focusX = event.getX(0);
            focusY = event.getY(0);
          }
          else
          {
            // Both pointers are now clear of the edges, so the pinch starts from here on.
            gestureActive = false;
            inProgress = true;
          }
        }
      }
      else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_2_UP)
      {
        if (gestureActive)
        {
          // Masks and shifts the action to find which pointer index is lifting; the focus moves to
          // the pointer that stays down.
          int ptrIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
          if (ptrIndex == 0)
          {
            focusX = event.getX(1);
            focusY = event.getY(1);
          }
          else
          {
            focusX = event.getX(0);
            focusY = event.getY(0);
          }
          // The delayed gesture ends with the lift, as a started one does
          reset();
        }
      }
    }
    else
    {
      switch (action)
      {
        case MotionEvent.ACTION_MOVE:
          updateSpans(event);
          // Moves are reported only while the summed pressure of both pointers stays above 67
          // percent of its value in the previous event; this filters frames where a finger is
          // lifting. A previous pressure of zero gives infinity or NaN here.
          if ((currPressure / prevPressure) > 0.67f)
          {
            // previousEvent moves forward only when the listener accepts the step, so a rejected
            // step adds up until the next accepted one.
            if (listener.onScale(this))
            {
              previousEvent.recycle();
              previousEvent = MotionEvent.obtain(event);
            }
          }

          break;
        case MotionEvent.ACTION_CANCEL:
          reset();
          break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_POINTER_2_UP:
          updateSpans(event);
          int ptrIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
          if (ptrIndex == 0)
          {
            focusX = event.getX(1);
            focusY = event.getY(1);
          }
          else
          {
            focusX = event.getX(0);
            focusY = event.getY(0);
          }

          // Ends the gesture on the first pointer lift; a new pointer-down is needed to start
          // again.
          reset();
          break;
      }
    }
    return true;
  }

  // Raw screen X of the second pointer.
  private static float getSecondRawX(MotionEvent ev)
  {
    // getRawX minus getX gives the offset between the view and the screen for pointer 0; adding
    // pointer 1's view X maps pointer 1 to screen coordinates.
    return ev.getRawX() - ev.getX() + ev.getX(1);
  }

  // Raw screen Y of the second pointer.
  private static float getSecondRawY(MotionEvent ev)
  {
    return ev.getRawY() - ev.getY() + ev.getY(1);
  }

  private void updateSpans(MotionEvent event)
  {
    if (currentEvent != null)
      currentEvent.recycle();
    currentEvent = MotionEvent.obtain(event);
    // -1 marks the derived values as stale; the getters compute them lazily and cache them until
    // the next update.
    currentSpan = -1;
    previousSpan = -1;
    scaleFactor = -1;

    MotionEvent prev = previousEvent;
    final float px0 = prev.getX(0);
    final float py0 = prev.getY(0);
    final float px1 = prev.getX(1);
    final float py1 = prev.getY(1);
    final float cx0 = event.getX(0);
    final float cy0 = event.getY(0);
    final float cx1 = event.getX(1);
    final float cy1 = event.getY(1);

    final float pvx = px1 - px0;
    final float pvy = py1 - py0;
    final float cvx = cx1 - cx0;
    final float cvy = cy1 - cy0;

    prevSpanX = pvx;
    prevSpanY = pvy;
    currSpanX = cvx;
    currSpanY = cvy;

    // Focus is the midpoint between the two current pointers.
    final float cfx = cx0 + cvx * 0.5f;
    final float cfy = cy0 + cvy * 0.5f;

    this.focusX = cfx;
    this.focusY = cfy;

    timeDelta = event.getEventTime() - prev.getEventTime();

    currPressure = event.getPressure(0) + event.getPressure(1);
    prevPressure = prev.getPressure(0) + prev.getPressure(1);
  }

  private void reset()
  {
    if (previousEvent != null)
    {
      previousEvent.recycle();
      previousEvent = null;
    }
    if (currentEvent != null)
    {
      currentEvent.recycle();
      currentEvent = null;
    }
    gestureActive = false;
    inProgress = false;
  }

  /**
   * Returns true if a pinch gesture is currently in progress.
   * 
   * @return true if a pinch gesture is in progress, false otherwise.
   */
  public final boolean isInProgress()
  {
    return inProgress;
  }

  /**
   * Gets the X coordinate of the current gesture's focal point.
   * 
   * @return X coordinate of the pinch focal point
   */
  public final float getFocusX()
  {
    return focusX;
  }

  /**
   * Gets the Y coordinate of the current gesture's focal point.
   * 
   * @return Y coordinate of the pinch focal point
   */
  public final float getFocusY()
  {
    return focusY;
  }

  /**
   * Returns the current distance between the two pointers forming the gesture in progress.
   * 
   * @return Distance between pointers in pixels.
   */
  public final float getCurrentSpan()
  {
    // A computed span is never negative, so -1 can only mean it has not been computed yet.
    if (currentSpan == -1)
    {
      final float cvx = currSpanX;
      final float cvy = currSpanY;
      currentSpan = (float) Math.sqrt(cvx * cvx + cvy * cvy);
    }
    return currentSpan;
  }

  /**
   * Returns the previous distance between the two pointers forming the gesture in progress.
   * 
   * @return Previous distance between pointers in pixels.
   */
  public final float getPreviousSpan()
  {
    if (previousSpan == -1)
    {
      final float pvx = prevSpanX;
      final float pvy = prevSpanY;
      previousSpan = (float) Math.sqrt(pvx * pvx + pvy * pvy);
    }
    return previousSpan;
  }

  /**
   * Returns Scaling factor of the current pinch gesture in progress relative to the previous gesture values.
   * 
   * @return Scaling factor of the pinch gesture. Scale factor of < 1 indicates the pinch gesture is shrinking. A scale factor of > 1 indicates it is expanding.
   */
  public final float getScaleFactor()
  {
    if (scaleFactor == -1)
    {
      // For example a span of 300 after 200 gives 1.5. A previous span of zero gives infinity or
      // NaN.
      scaleFactor = getCurrentSpan() / getPreviousSpan();
    }
    return scaleFactor;
  }
}
