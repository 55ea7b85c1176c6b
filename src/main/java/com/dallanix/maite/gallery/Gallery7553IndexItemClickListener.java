/*
 * Opens the gallery 7553 pager on the tapped thumbnail, passing the tapped grid position as the
 * index_position extra.
 */
package com.dallanix.maite.gallery;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class Gallery7553IndexItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
  final Gallery7553_Index index;

  Gallery7553IndexItemClickListener(Gallery7553_Index index)
  {
    this.index = index;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    try
    {
      // The class is looked up by name when the tap happens; if it is not found, the tap has no
      // effect.
      Class clazz = Class.forName("com.dallanix.maite.gallery.Gallery7553");

      Intent intent = new Intent(index, clazz);
      // If the pager is already in the task, the screens above it are closed rather than a second
      // pager being stacked.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      index.startActivity(intent);
    }
    catch (ClassNotFoundException cnfe)
    {
      ;
    }
  }
}
