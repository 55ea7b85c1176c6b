/*
 * A pager page that shows one photo with an optional sliding title and caption panel. newInstance
 * packs the file, texts and starting caption flag into arguments; onCreate reads them back, and a
 * saved flag overrides the argument. onCreateView loads the photo through the loader kept in a
 * static field. Because that field is shared, every fragment uses the loader passed to the most
 * recent newInstance. Caption changes afterwards arrive through setCaptionVisible.
 */
package com.dallanix.maite.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PhotoViewerFragment
  extends Fragment
{
  /**
   * Static and overwritten by each newInstance call, shared by all fragments.
   */
  private static ImageLoader imageLoader = null;
  
  String fileName;
  
  private PhotoPagerImageView imageView = null;
  
  private boolean shareEnabled = true;
  private boolean saveEnabled = true;
  private String title = "";
  private String caption = "";
  private boolean captionVisible = true;
  private boolean hasTitleOrCaption;
  private boolean captionPending = false;
  
  static PhotoViewerFragment newInstance(String file, String titleText, String captionText, boolean initialCaptionVisible, ImageLoader loader)
  {
    PhotoViewerFragment fragment = new PhotoViewerFragment();
    
    Bundle arguments = new Bundle();
    arguments.putString("filename", file);
    arguments.putString("title", titleText);
    arguments.putString("caption", captionText);
    // The key is spelled this way in each place it is read or written, so all uses must change
    // together.
    arguments.putBoolean("initial_caption_visibiliity", initialCaptionVisible);
    fragment.setArguments(arguments);
    
    imageLoader = loader;
    return fragment;
  }
  
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Without arguments the file falls back to missing.png, the texts to empty strings, and the
    // caption to visible.
    fileName = (getArguments() != null ? getArguments()
      .getString("filename") : "missing.png");
    title = (getArguments() != null ? getArguments().getString("title") : "");
    caption = (getArguments() != null ? getArguments().getString("caption") : "");
    captionVisible = (getArguments() != null ? getArguments()
      .getBoolean("initial_caption_visibiliity") : true);
    
    if (savedInstanceState != null) {
      captionVisible = savedInstanceState.getBoolean("initial_caption_visibiliity", captionVisible);
    }
    
    // The panel is shown only when there is text in it; with both strings empty it stays hidden
    // even if captions are on.
    hasTitleOrCaption = ((!title.equals("")) || (!caption.equals("")));
  }
  
  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    
    if (outState != null) {
      outState.putBoolean("initial_caption_visibiliity", captionVisible);
    }
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_photo_viewer, container, false);
    if (view != null) {
      imageView = ((PhotoPagerImageView)view.findViewById(R.id.photo));
      
      // Clears any earlier bitmap and background before the new load, so a recreated view does not
      // show a stale image.
      imageView.recycle();
      imageView.setImageDrawable(null);
      imageView.setBackgroundDrawable(null);
      
      ImageViewCallback callback = new ImageViewCallback(imageView, fileName);
      // The file name is set as the tag while loading is pending; it is cleared once the bitmap is
      // set directly from an immediate result.
      imageView.setTag(fileName);
      BitmapDrawable drawable = imageLoader
        .loadImage(fileName, callback);
      if (drawable != null) {
        Bitmap bitmap = drawable.getBitmap();
        imageView.setBitmap(bitmap);
        imageView.setTag(null);
      }
      
      if ((shareEnabled) || (saveEnabled)) {
        // Registers the fragment to build the context menu for long presses on the page when
        // sharing or saving is on.
        view.setOnCreateContextMenuListener(this);
      }
      
      TextView textView = (TextView)view.findViewById(R.id.title);
      if (textView != null) {
        textView.setText(title);
      }
      textView = (TextView)view.findViewById(R.id.caption);
      if (textView != null) {
        textView.setText(Html.fromHtml(caption));
      }
      
      if (savedInstanceState != null) {
        captionVisible = savedInstanceState.getBoolean("initial_caption_visibiliity", captionVisible);
      }
      
      SlidingPanel panel = (SlidingPanel)view.findViewById(R.id.textHolder);
      if (panel != null) {
        // The panel is shown without animation here because the page is being built, not toggled.
        boolean visible = (captionVisible) && (hasTitleOrCaption);
        panel.showPanel(visible, false);
      }
    }
    return view;
  }
  
  @Override
  public final void onDestroyView() {
    // Dropping the reference means getImageView returns null until the view is created again.
    if (imageView != null) {
      imageView.setImageDrawable(null);
      imageView.setBackgroundDrawable(null);
      imageView = null;
    }
    super.onDestroyView();
  }
  
  public final void setCaptionVisible(boolean visible, boolean animate) {
    // The flag is stored even when there is no view, so a later onCreateView uses it.
    captionVisible = visible;
    
    View view = getView();
    if (view != null) {
      captionPending = false;
      SlidingPanel panel = (SlidingPanel)view.findViewById(R.id.textHolder);
      if (panel != null) {
        boolean panelVisible = visible ? (captionVisible) && (hasTitleOrCaption) : captionVisible;
        panel.showPanel(panelVisible, animate);
      }
    }
  }
  
  public final void onDestroy() {
    super.onDestroy();
  }
  
  public final PhotoPagerImageView getImageView() {
    return imageView;
  }
  
  public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }
}
