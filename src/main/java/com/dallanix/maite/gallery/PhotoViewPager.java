/*
 * A ViewPager whose normal swiping can be locked for the current page, flagged by a Boolean tag on
 * that page's image view. When unlocked it behaves as a plain ViewPager and ends any fake drag
 * left over. When locked it ignores its own touch handling; nextPage or previousPage starts a fake
 * drag in one direction, and later move events drag the pager along with the finger until it
 * crosses back past where it went down.
 */
package com.dallanix.maite.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class PhotoViewPager
  extends ViewPager
{
  private PagerListener pagerListener = null;
  /**
   * Caches the current page's image view; it stays until clearCurrentView, so after a page change
   * callers must clear it or the old page's view keeps being used.
   */
  private WeakReference<PhotoPagerImageView> currentViewRef = null;
  
  private float touchStartX;
  private int scrollStartX;
  private PageDirection direction;
  
  public PhotoViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    
    pagerListener = new PagerListener(this);
  }
  
  @Override
  public final void endFakeDrag()
  {
    super.endFakeDrag();
  }
  
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (event == null) {
      return super.onInterceptTouchEvent(event);
    }
    if (!isPagingLocked())
    {
      if (isFakeDragging()) {
        super.endFakeDrag();
      }
      
      try
      {
        return super.onInterceptTouchEvent(event);
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
        return false;
      }
    }
    
    // Paging is locked: drive the pager by fake drags
    int action = event.getAction() & MotionEvent.ACTION_MASK;
    if (action == MotionEvent.ACTION_DOWN) {
      touchStartX = event.getX();
      // Records where the gesture started, in touch and scroll terms, so later moves are measured
      // from that point.
      scrollStartX = getScrollX();
    } else {
      float x;
      if (action == MotionEvent.ACTION_MOVE) {
        x = event.getX();
        if (isFakeDragging())
        {
          // Moving against the chosen direction past the start point cancels the fake drag and
          // keeps the page locked.
          if (((direction == PageDirection.TO_PREVIOUS) && (x < touchStartX)) || ((direction == PageDirection.TO_NEXT) && (x > touchStartX)))
          {
            super.endFakeDrag();
            setPagingLocked(getCurrentView(), true);
          } else {
            float deltaX = x - touchStartX;
            float targetScroll = scrollStartX - deltaX;
            // fakeDragBy moves the scroll back by its argument. Example: touch down at 500 with
            // scroll 1080, then a move to 400: the target is 1180, and with scroll still 1080 the
            // drag is -100, which moves the scroll to 1180.
            float dragBy = getScrollX() - targetScroll;
            if (isFakeDragging()) {
              fakeDragBy(dragBy);
            }
          }
        }
        
      } else if (action == MotionEvent.ACTION_UP) {
        if (isFakeDragging()) {
          super.endFakeDrag();
        }
      }
    }
    return false;
  }
  
  public boolean onTouchEvent(MotionEvent event) {
    if (!isPagingLocked())
    {
      if (isFakeDragging()) {
        super.endFakeDrag();
      }
      return super.onTouchEvent(event);
    }
    // When locked, the pager consumes no touches, leaving them to the image view.
    return false;
  }
  
  public final void previousPage() {
    setDirection(PageDirection.TO_PREVIOUS);
  }
  
  public final void nextPage() {
    setDirection(PageDirection.TO_NEXT);
  }
  
  private void setDirection(PageDirection pageDirection) {
    direction = pageDirection;
    beginFakeDrag();
  }
  
  private PhotoPagerImageView getCurrentView()
  {
    if (currentViewRef == null) {
      // instantiateItem returns the fragment already attached for the current position; the view
      // found is registered with this pager's listener once, when cached.
      PhotoPagerImageView imageView = ((PhotoViewerFragment)
        getAdapter().instantiateItem(this, getCurrentItem())).getImageView();
      if (imageView != null)
      {
        currentViewRef = new WeakReference<PhotoPagerImageView>(imageView);
        imageView.setPagerListener(pagerListener);
      }
    }
    return 
      currentViewRef != null ? currentViewRef.get() : null;
  }
  
  public final void clearCurrentView() {
    currentViewRef = null;
  }
  
  public final void setPagingLocked(ImageView imageView, boolean locked)
  {
    // The lock lives on the image view itself, so each page keeps its own state.
    imageView.setTag(R.id.pager_tag, Boolean.valueOf(locked));
    
    if ((!locked) && (isFakeDragging())) {
      super.endFakeDrag();
    }
  }
  
  private boolean isPagingLocked() {
    PhotoPagerImageView imageView = getCurrentView();
    boolean result = false;
    if (imageView != null)
    {
      Object tag = imageView.getTag(R.id.pager_tag);
      if ((tag instanceof Boolean)) {
        result = ((Boolean)tag).booleanValue();
      }
    }
    return result;
  }
}
