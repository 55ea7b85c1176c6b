/*
 * Supplies the gallery's ViewPager with one PhotoViewerFragment per entry of the photo file array,
 * pairing each file with the title and caption at the same index. Each fragment the pager
 * instantiates is held in a position-keyed map of weak references, so getCachedFragment can reach
 * a live page without keeping it alive; destroyItem clears that reference.
 */
package com.dallanix.maite.gallery;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
{
  final Gallery7552 gallery;

  public PhotoPagerAdapter(Gallery7552 activity, FragmentManager fm)
  {
    super(fm);
    gallery = activity;
  }

  @Override
  public final int getCount()
  {
    // getItem indexes the title and caption arrays by the same position, so they need at least
    // this many entries.
    return gallery.getResources().getStringArray(R.array.Gallery7552_photo_files).length;
  }

  // Weak references to the instantiated fragments, keyed by position
  private Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

  public Fragment getCachedFragment(int pos)
  {
    WeakReference<Fragment> existingref = fragmentRefs.get(pos);
    // Null both for a position never instantiated and for a fragment already destroyed or
    // collected.
    return (existingref != null) ? existingref.get() : null;
  }

  @Override
  public final Fragment getItem(int position)
  {
    Fragment result = null;
    Resources resources = gallery.getResources();
    String[] photoFiles;
    String[] photoTitles;
    String[] photoCaptions;

    if (resources != null)
    {
      photoFiles = resources.getStringArray(R.array.Gallery7552_photo_files);
      photoTitles = resources.getStringArray(R.array.Gallery7552_photo_titles);
      photoCaptions = resources.getStringArray(R.array.Gallery7552_photo_captions);
      if (photoFiles != null && photoTitles != null && photoCaptions != null)
      {
        // The file name is prefixed with the fixed gallery folder, and each new page gets the
        // current caption setting and the shared image loader.
        result = PhotoViewerFragment.newInstance("Gallery7552/gallery_159607_6503_7552/" + photoFiles[position], photoTitles[position], photoCaptions[position], gallery.captionVisible, gallery.imageLoader);
      }
    }
    return result;
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object object)
  {
    super.destroyItem(container, position, object);
    WeakReference<Fragment> existingref = fragmentRefs.get(position);
    if (existingref != null)
    {
      existingref.clear();
    }

  }

  @Override
  public final Object instantiateItem(ViewGroup container, int position)
  {
    Object outcome = super.instantiateItem(container, position);

    if (outcome != null)
    {
      PhotoViewerFragment photoFrag = (PhotoViewerFragment) outcome;
      WeakReference<Fragment> existingref = fragmentRefs.get(position);
      if (existingref != null)
      {
        existingref.clear();
      }
      fragmentRefs.put(position, new WeakReference<Fragment>(photoFrag));
    }
    return outcome;
  }
}
