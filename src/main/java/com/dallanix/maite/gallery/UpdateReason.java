package com.dallanix.maite.gallery;

/**
 * Why the image matrix of an ImageViewTouchBase was last set.
 */
enum UpdateReason
{
  Layout, Reset, Move, Zoom
}
