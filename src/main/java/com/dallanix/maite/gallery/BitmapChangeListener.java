package com.dallanix.maite.gallery;

/**
 * The type of ImageViewTouchBase's listener field, which nothing sets.
 */
interface BitmapChangeListener
{
}
