/*
 * A zoomable image for a pager page that forwards its hooks to a PagerListener: the
 * horizontal-scroll lock, edge hits and the zoom state crossing 1x. The listener is held through a
 * WeakReference, so an unreferenced listener can be collected, and every hook becomes a no-op once
 * it is gone.
 */
package com.dallanix.maite.gallery;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;

public class PhotoPagerImageView
  extends ImageViewTouch
{
  private WeakReference<PagerListener> listenerRef = null;
  
  public PhotoPagerImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  @Override
  protected final boolean isHorizontalScrollDisabled()
  {
    PagerListener pagerListener = getPagerListener();
    if (pagerListener != null) {
      // While the listener reports the scroll as locked, the base class zeroes every horizontal
      // shift.
      return pagerListener.isScrollLocked();
    }
    return false;
  }
  
  @Override
  protected final void onScrollLeftEdge()
  {
    PagerListener pagerListener = getPagerListener();
    if (pagerListener != null) {
      pagerListener.onLeftEdgeReached();
    }
  }
  
  @Override
  protected final void onScrollRightEdge()
  {
    PagerListener pagerListener = getPagerListener();
    if (pagerListener != null) {
      pagerListener.onRightEdgeReached();
    }
  }
  
  @Override
  protected final void onScaleChanged(float scale)
  {
    super.onScaleChanged(scale);
    // Zoomed in means a scale above 1x; each scale change reports either in or out, even when the
    // state did not change.
    if (isZoomedIn())
    {
      PagerListener pagerListener = getPagerListener();
      if (pagerListener != null) {
        pagerListener.onZoomedIn();
      }
    } else {
      PagerListener pagerListener = getPagerListener();
      if (pagerListener != null) {
        pagerListener.onZoomedOut();
      }
    }
  }
  
  private boolean isZoomedIn()
  {
    return currentScale > 1.0F;
  }
  
  public final void setPagerListener(PagerListener pagerListener)
  {
    // Any earlier listener is dropped first, so passing null detaches.
    listenerRef = null;
    if (pagerListener != null)
    {
      listenerRef = new WeakReference<PagerListener>(pagerListener);
      // The current zoom state is reported right after attaching, so the listener starts in step
      // with this view.
      pagerListener.attachImageView(this);
      
      if (isZoomedIn()) {
        pagerListener.onZoomedIn();
      } else {
        pagerListener.onZoomedOut();
      }
    }
  }
  
  private PagerListener getPagerListener()
  {
    return listenerRef != null ? listenerRef.get() : null;
  }
}
