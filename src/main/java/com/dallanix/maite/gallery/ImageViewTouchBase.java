/*
 * An ImageView that draws its bitmap through its own matrix. A base matrix fits, rotates and
 * centres the bitmap in the view, and a supplementary matrix holds the user's zoom and pan; the
 * two are multiplied into displayMatrix whenever either changes. A bitmap set before the first
 * layout is queued and applied in onLayout, and the base matrix is recomputed on every layout.
 * Zooming and scrolling keep the image centred or flush with the view edges. Subclasses react to
 * edge hits, scale changes and a horizontal-scroll lock through the protected no-op hooks.
 */
package com.dallanix.maite.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewTouchBase
  extends ImageView
{
  private BitmapChangeListener listener;
  protected float maxZoom;
  /**
   * baseMatrix fits the bitmap to the view and depends only on the sizes; suppMatrix holds the
   * user's zoom and pan on top of it.
   */
  protected Matrix baseMatrix = new Matrix();
  protected Matrix suppMatrix = new Matrix();
  
  protected final float doubleTapZoom = 2.0F;
  protected Handler handler = new Handler();
  protected Runnable pendingRunnable = null;
  /**
   * A single instance is reused, so the matrix that getDisplayMatrix returns is overwritten by the
   * next call.
   */
  protected final Matrix displayMatrix = new Matrix();
  protected final float[] matrixValues = new float[9];
  protected int layoutWidth = -1;
  protected int layoutHeight = -1;
  
  /**
   * Holds the bitmap and rotation now shown; setBitmapAndRotation keeps it in step with the
   * drawable.
   */
  protected final BitmapState bitmapState = new BitmapState(null, 0);
  
  public ImageViewTouchBase(Context context) {
    super(context);
    setupScaleType();
  }
  
  public ImageViewTouchBase(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupScaleType();
  }
  
  protected void setupScaleType() {
    setScaleType(ImageView.ScaleType.MATRIX);
  }
  
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    
    layoutWidth = (right - left);
    layoutHeight = (bottom - top);
    
    // The field is cleared before running, so work that the runnable queues again is kept rather
    // than wiped.
    if (pendingRunnable != null) {
      final Runnable runnable = pendingRunnable;
      pendingRunnable = null;
      runnable.run();
    }
    
    if (bitmapState.getBitmap() != null) {
      computeBaseMatrix(bitmapState, baseMatrix);
      setImageMatrix(getDisplayMatrix());
    }
  }
  
  public final void setBitmap(Bitmap bitmap) {
    applyBitmapState(new BitmapState(bitmap, 0), true);
  }
  
  public final void setBitmapWithRotation(Bitmap bitmap, int rotation, boolean resetSuppMatrix) {
    applyBitmapState(new BitmapState(bitmap, rotation), resetSuppMatrix);
  }
  
  public void applyBitmapState(final BitmapState bitmapState, boolean resetSuppMatrix) {
    // A width of zero means no layout has happened yet, and fitting the bitmap needs the view
    // size; a later call here replaces any earlier queued one.
    if (getWidth() <= 0) {
      // Not laid out yet: apply once onLayout runs
      pendingRunnable = new DeferredSetBitmap(this, bitmapState, resetSuppMatrix);
    } else {
      if (bitmapState.getBitmap() != null) {
        computeBaseMatrix(bitmapState, baseMatrix);
        setBitmapAndRotation(bitmapState.getBitmap(), bitmapState.getRotation());
      } else {
        baseMatrix.reset();
        setImageBitmap(null);
      }
      // Passing false keeps the current zoom and pan, for example when only the rotation changes.
      if (resetSuppMatrix) {
        suppMatrix.reset();
      }
      setImageMatrix(getDisplayMatrix());
      
      // Example: a 2000x1500 bitmap in a 1000x1000 view gives max(2.0, 1.5) * 4 = 8, so zoom is
      // capped at 8x; with no bitmap the cap is 1.
      maxZoom = (this.bitmapState.getBitmap() == null ? 1.0F : Math.max(
        (float) this.bitmapState.getWidth() / layoutWidth, 
        (float) this.bitmapState.getHeight() / layoutHeight) * 4.0F);
      
      if (listener != null) {
        bitmapState.getBitmap();
      }
    }
  }
  
  public final float getMaxZoom() {
    return maxZoom;
  }
  
  public void setImageBitmap(Bitmap bitmap) {
    setBitmapAndRotation(bitmap, 0);
  }
  
  private void setBitmapAndRotation(Bitmap bitmap, int rotation) {
    super.setImageBitmap(bitmap);
    
    Drawable drawable = getDrawable();
    if (drawable != null) {
      drawable.setDither(true);
    }
    
    bitmapState.setBitmap(bitmap);
    bitmapState.setRotation(rotation);
  }
  
  private Matrix getDisplayMatrix() {
    // Order matters: the base fit is applied first, then the user's zoom and pan in view
    // coordinates.
    displayMatrix.set(baseMatrix);
    displayMatrix.postConcat(suppMatrix);
    return displayMatrix;
  }
  
  /**
   * The scale is the smaller of the two fit ratios, capped at 2. Example: a 540x400 bitmap in a
   * 1080x1920 view gives min(2.0, 4.8, 2) = 2, so it is drawn at 1080x800 and offset by (0, 560)
   * to centre it vertically.
   */
  private void computeBaseMatrix(BitmapState state, Matrix matrix)
  {
    float viewWidth = getWidth();
    float viewHeight = getHeight();
    float bitmapWidth = state.getWidth();
    float bitmapHeight = state.getHeight();
    
    matrix.reset();
    
    // Fit the bitmap into the view, scaling up at most twofold
    float scale = viewWidth / bitmapWidth;
    scale = Math.min(scale, 2.0F);
    scale = Math.min(scale, viewHeight / bitmapHeight);
    scale = Math.min(scale, 2.0F);
    
    matrix.postConcat(state.getRotateMatrix());
    matrix.postScale(scale, scale);
    matrix.postTranslate((viewWidth - bitmapWidth * scale) / 2.0F, (viewHeight - bitmapHeight * scale) / 2.0F);
  }
  
  private RectF getBitmapRect()
  {
    if (bitmapState.getBitmap() == null) {
      return null;
    }
    // Maps the bitmap's bounds through the full display matrix, giving where it is drawn now in
    // view pixels.
    Matrix matrix = getDisplayMatrix();
    RectF rect = new RectF(0.0F, 0.0F, bitmapState.getBitmap().getWidth(), bitmapState.getBitmap().getHeight());
    matrix.mapRect(rect);
    return rect;
  }
  
  public final float getScale() {
    // Reads the x scale of the supplementary matrix only, so 1.0 means the base fit with no user
    // zoom.
    suppMatrix.getValues(matrixValues);
    return matrixValues[0];
  }
  
  private void center()
  {
    if (bitmapState.getBitmap() == null) {
      return;
    }
    RectF offset = getCenterOffset();
    if ((offset.left != 0.0F) || (offset.top != 0.0F)) {
      translate(offset.left, offset.top);
    }
  }
  
  /**
   * Only left and top of the returned rect carry the needed shift. On each axis a smaller image is
   * centred, and a larger one is pulled flush to close any gap at an edge. Example: view height
   * 1000, image height 600 with top 100 gives deltaY = (1000 - 600) / 2 - 100 = 100.
   */
  protected final RectF getCenterOffset()
  {
    if (bitmapState.getBitmap() == null) {
      return new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    }
    
    RectF rect = getBitmapRect();
    
    float rectHeight = rect.height();
    float rectWidth = rect.width();
    float deltaX = 0.0F;
    float deltaY = 0.0F;
    
    int viewSize = getHeight();
    
    if (rectHeight < viewSize) {
      deltaY = (viewSize - rectHeight) / 2.0F - rect.top;
    } else if (rect.top > 0.0F) {
      deltaY = -rect.top;
    } else if (rect.bottom < viewSize) {
      deltaY = getHeight() - rect.bottom;
    }
    viewSize = getWidth();
    if (rectWidth < viewSize) {
      deltaX = (viewSize - rectWidth) / 2.0F - rect.left;
    } else if (rect.left > 0.0F) {
      deltaX = -rect.left;
    } else if (rect.right < viewSize) {
      deltaX = viewSize - rect.right;
    }
    return new RectF(deltaX, deltaY, 0.0F, 0.0F);
  }
  
  private void translate(float dx, float dy) {
    suppMatrix.postTranslate(dx, dy);
    setImageMatrix(getDisplayMatrix());
  }
  
  public final void zoomTo(float scale, float durationMs)
  {
    animateZoom(scale, getWidth() / 2.0F, getHeight() / 2.0F, durationMs);
  }
  
  protected final void zoomAt(float scale, float centerX, float centerY)
  {
    // The requested scale is capped at maxZoom, and the change is applied relative to the current
    // scale. Example: from 2x to 3x posts a 1.5 factor around (centerX, centerY).
    if (scale > maxZoom) {
      scale = maxZoom;
    }
    
    float deltaScale = scale / getScale();
    suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
    
    setImageMatrix(getDisplayMatrix());
    onScaleChanged(getScale());
    
    // Recentres after the scale change, since zooming out around an off-centre point can leave
    // gaps at the edges.
    center();
  }
  
  protected boolean isHorizontalScrollDisabled()
  {
    return false;
  }

  protected void onScrollLeftEdge() {}

  protected void onScrollRightEdge() {}

  protected void onScaleChanged(float scale) {}

  protected static void onIdle() {}
  
  public final void scrollImageBy(float dx, float dy)
  {
    scrollWithinBounds(dx, dy);
  }
  
  /**
   * Clamps the shift so the image edges never move inside the view while the image is larger than
   * it. An axis that already fits gets no shift. If a horizontal push ends with no horizontal
   * movement, the matching edge hook fires.
   */
  protected final void scrollWithinBounds(float dx, float dy)
  {
    if (isHorizontalScrollDisabled()) {
      dx = 0.0F;
    }
    RectF rect = getBitmapRect();
    RectF offset = new RectF(dx, dy, 0.0F, 0.0F);
    
    EdgeState edge = EdgeState.NONE;
    // A negative dx moves the content left and reveals its right side, so the right edge is the
    // one that can be reached.
    if (dx < 0.0F) {
      edge = EdgeState.RIGHT;
    } else if (dx > 0.0F) {
      edge = EdgeState.LEFT;
    }
    float viewWidth = getWidth();
    float viewHeight = getHeight();
    
    if ((rect.top >= 0.0F) && (rect.bottom <= viewHeight)) {
      offset.top = 0.0F;
    }
    if ((rect.left >= 0.0F) && (rect.right <= viewWidth)) {
      offset.left = 0.0F;
    }
    if ((rect.top + offset.top >= 0.0F) && (rect.bottom > viewHeight)) {
      offset.top = ((int) -rect.top);
    }
    if ((rect.bottom + offset.top <= viewHeight) && (rect.top < 0.0F)) {
      offset.top = ((int)(viewHeight - rect.bottom));
    }
    // Snaps the left edge to the view's left. Example: left at -30 pushed by 50 would reach 20, so
    // the shift becomes 30; with left already at 0 the shift becomes 0, which counts as an edge
    // hit below.
    if (rect.left + offset.left >= 0.0F) {
      offset.left = ((int) -rect.left);
    }
    if (rect.right + offset.left <= viewWidth) {
      offset.left = ((int)(viewWidth - rect.right));
    }
    
    translate(offset.left, offset.top);
    
    center();
    
    // No horizontal movement left: the image hit an edge
    if ((offset.left == 0.0F) && (edge != EdgeState.NONE)) {
      if (edge == EdgeState.RIGHT) {
        onScrollRightEdge();
      } else {
        onScrollLeftEdge();
      }
    }
  }
  
  protected final void startScrollAnimation(float dx, float dy)
  {
    handler.post(new ScrollAnimation(this, System.currentTimeMillis(), dx, dy));
  }

  protected final void animateZoom(float targetScale, float centerX, float centerY, float durationMs)
  {
    long startTime = System.currentTimeMillis();
    // The step is scale change per millisecond. Example: from 1.0 to 2.0 over 300 ms gives 1/300
    // per ms.
    float scaleStep = (targetScale - getScale()) / durationMs;
    float oldScale = getScale();
    handler.post(new ZoomAnimation(this, durationMs, startTime, oldScale, scaleStep, centerX, centerY));
  }
  
  /**
   * The bitmap is recycled only if it is not already recycled; the view is then cleared, which
   * also resets the zoom and pan.
   */
  public final void recycle() {
    if ((bitmapState.getBitmap() != null) && (!bitmapState.getBitmap().isRecycled())) {
      bitmapState.getBitmap().recycle();
    }
    setBitmap(null);
  }
}
