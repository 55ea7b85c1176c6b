package com.dallanix.maite.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

/**
 * The panel holding a photo's title and caption.
 */
public class SlidingPanel
  extends LinearLayout
{
  public SlidingPanel(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * Shows or hides the panel, fading it in or out when animate is true.
   */
  public final void showPanel(boolean visible, boolean animate)
  {
    // Without animate, the change is instant.
    if (animate) {
      AlphaAnimation fade = visible ? new AlphaAnimation(0.0F, 1.0F) : new AlphaAnimation(1.0F, 0.0F);
      // Fades in and out both take 300 ms.
      fade.setDuration(300);
      startAnimation(fade);
    }
    setVisibility(visible ? VISIBLE : GONE);
  }
}
