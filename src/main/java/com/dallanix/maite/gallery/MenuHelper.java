package com.dallanix.maite.gallery;

import android.view.MenuItem;

/**
 * Sees every options item that a screen doesn't handle itself. No item of the app's menus
 * reaches it, so it does nothing with them.
 */
final class MenuHelper
{
  /**
   * Runs before the framework's handling, so anything added here acts first.
   */
  static void handleOptionsItem(MenuItem item)
  {
  }
}
