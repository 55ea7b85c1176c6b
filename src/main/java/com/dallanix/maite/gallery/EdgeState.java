package com.dallanix.maite.gallery;

/**
 * The image edge that a horizontal drag pushes against.
 */
enum EdgeState
{
  /**
   * NONE means the drag pushes against neither edge.
   */
  NONE, LEFT, RIGHT
}
