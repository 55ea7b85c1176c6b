package com.dallanix.maite.gallery;

import android.app.Activity;
import android.content.Intent;

import com.markupartist.android.widget.ActionBar;

import java.util.Arrays;

/**
 * Sets up the action bar of a gallery index screen, which is one of the dashboard's sections.
 */
final class IndexActivityHelper
{
  /**
   * The screen's position among the dashboard's sections, or -1 when it is none of them.
   */
  static int getSelectedIndex(Activity activity)
  {
    // Matches the exact runtime class, so a subclass of a section activity gives -1.
    return Arrays.asList(AndromoDashboardActivity.SECTION_ACTIVITIES).indexOf(activity.getClass());
  }

  /**
   * Puts the home action, which starts homeIntent, on the screen's action bar.
   */
  static void setup(Activity activity, int index, Intent homeIntent)
  {
    ActionBar actionBar = (ActionBar) activity.findViewById(R.id.actionbar);
    if (actionBar != null) {
      actionBar.setHomeAction(actionBar.newHomeAction()
          .setIcon(R.drawable.ic_title_home_default)
          .setIntent(homeIntent));
    }
  }

  /**
   * Shows the section's dashboard title on the screen's action bar.
   */
  static void finishSetup(Activity activity, int index)
  {
    ActionBar actionBar = (ActionBar) activity.findViewById(R.id.actionbar);
    // A -1 index leaves the title as it is. Any other index must come from getSelectedIndex, or
    // SECTION_TITLES can overflow.
    if ((actionBar != null) && (index >= 0)) {
      actionBar.setTitle(AndromoDashboardActivity.SECTION_TITLES[index]);
    }
  }
}
