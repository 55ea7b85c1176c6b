/*
 * Feeds the thumbnail grid of gallery 7553: one square cell per entry of the index file array,
 * sized by the index screen's itemSize, with each image loaded through the shared ImageLoader. A
 * thumbnail that is already decoded is set at once. Otherwise the image view's tag holds the asset
 * path it awaits, and a ThumbnailCallback is built with that view and path.
 */
package com.dallanix.maite.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class Gallery7553IndexAdapter
  extends BaseAdapter
{
  private ImageLoader imageLoader = null;
  final Gallery7553_Index mIndex;
  private Context externalContext;
  private final LayoutInflater mInflater;
  int mFilesArrayId = R.array.Gallery7553_photo_index_files;
  Resources mResources;
  String[] mFileNames;
  
  public Gallery7553IndexAdapter(Gallery7553_Index index, Context context) {
    mIndex = index;
    mResources = mIndex.getResources();
    mFileNames = mResources.getStringArray(mFilesArrayId);
    externalContext = context;
    mInflater = LayoutInflater.from(context);
    imageLoader = ImageLoader.getInstance(context);
  }
  
  public final int getCount()
  {
    return mFileNames.length;
  }
  
  public final Object getItem(int position)
  {
    // Items carry no object; cells are identified by position alone.
    return null;
  }
  
  public final long getItemId(int position)
  {
    return position;
  }
  
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View itemView = null;
    if (position >= 0) {
      // A fresh cell gets a holder in its tag and a square size; a recycled cell keeps both and is
      // only given a new image.
      if (convertView == null) {
        if (mInflater != null) {
          itemView = mInflater.inflate(R.layout.index_grid_entry, parent, false);
          if (itemView != null) {
            ThumbnailHolder holder = new ThumbnailHolder();
            
            holder.thumbnail = ((ImageView)itemView.findViewById(R.id.thumbnail));
            // The width and height both come from the index screen's itemSize, so every cell is
            // square.
            holder.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(mIndex.itemSize, 
              mIndex.itemSize));
            itemView.setTag(holder);
          }
        } else {
          itemView = null;
        }
      } else {
        itemView = convertView;
      }
      
      if (itemView != null) {
        ThumbnailHolder holder = (ThumbnailHolder)itemView.getTag();
        if ((holder != null) && (holder.thumbnail != null)) {
          // For example, the file name "x.jpg" loads "Gallery7553/gallery_159607_6503_7553/x.jpg"
          // from assets.
          String path = "Gallery7553/gallery_159607_6503_7553/" + mFileNames[position];
          
          ThumbnailCallback callback = new ThumbnailCallback(holder.thumbnail, path);
          // The tag marks the path this view now expects, replacing whatever a recycled cell was
          // waiting for.
          holder.thumbnail.setTag(path);
          BitmapDrawable drawable = imageLoader
            .loadImage(path, callback);
          if (drawable != null) {
            holder.thumbnail.setImageDrawable(drawable);
            // Clearing the tag shows that this view is waiting on no load.
            holder.thumbnail.setTag(null);
          }
        }
      }
    }
    
    return itemView;
  }
}
