package com.dallanix.maite.gallery;

/**
 * Links the current page's image view to its PhotoViewPager: a zoomed-in image locks paging, and
 * dragging the image past an edge turns the page.
 */
final class PagerListener
{
  private final PhotoViewPager pager;
  /**
   * Null until attachImageView is called, and lock calls made before then pass null.
   */
  private PhotoPagerImageView imageView = null;

  PagerListener(PhotoViewPager pager)
  {
    this.pager = pager;
  }

  final void attachImageView(PhotoPagerImageView imageView)
  {
    this.imageView = imageView;
  }

  final void onZoomedIn()
  {
    pager.setPagingLocked(imageView, true);
  }

  final void onZoomedOut()
  {
    pager.setPagingLocked(imageView, false);
  }

  final void onLeftEdgeReached()
  {
    pager.previousPage();
  }

  final void onRightEdgeReached()
  {
    pager.nextPage();
  }

  /**
   * True while the pager is being turned by a fake drag, so the image holds still.
   */
  final boolean isScrollLocked()
  {
    return pager.isFakeDragging();
  }
}
