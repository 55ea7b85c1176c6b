package com.dallanix.maite.gallery;

/**
 * The way a PhotoViewPager turns while it is driven by a fake drag.
 */
enum PageDirection
{
  TO_PREVIOUS, TO_NEXT
}
