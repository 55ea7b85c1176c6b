package com.dallanix.maite.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset images off the main thread and keeps each decoded drawable, keyed by asset path.
 * One loader serves the whole app.
 */
public final class ImageLoader
{
  /**
   * Receives a decoded drawable on the main thread.
   */
  interface Callback
  {
    void onImageLoaded(BitmapDrawable drawable);
  }

  private static ImageLoader instance = null;

  private final Context context;
  // Read and written on the main thread only
  private final Map<String, BitmapDrawable> cache = new HashMap<String, BitmapDrawable>();
  /**
   * One thread, so decodes run one at a time in the order they were requested.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  private ImageLoader(Context context)
  {
    // Holding the application context keeps the singleton from holding an activity.
    this.context = context.getApplicationContext();
  }

  /**
   * Synchronized so that two threads cannot make two loaders. The first caller's context is kept,
   * and later arguments are ignored.
   */
  static synchronized ImageLoader getInstance(Context context)
  {
    if (instance == null) {
      instance = new ImageLoader(context);
    }
    return instance;
  }

  /**
   * Returns the drawable at once when the asset is already decoded. Otherwise returns null and
   * hands the drawable to the callback once it is decoded; an asset that can't be read gives no
   * call.
   */
  public final BitmapDrawable loadImage(final String path, final Callback callback)
  {
    // Two requests for the same uncached path both decode; the second put replaces the first
    // drawable.
    BitmapDrawable cached = cache.get(path);
    if (cached != null) {
      return cached;
    }
    executor.execute(new Runnable() {
      @Override
      public void run() {
        final Bitmap bitmap = decode(path);
        // On failure nothing is cached and no callback runs, so a later request tries again.
        if (bitmap != null) {
          // The cache is touched and the callback runs only on the main thread.
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
              // Nothing is ever evicted; every decoded drawable stays in memory.
              cache.put(path, drawable);
              callback.onImageLoaded(drawable);
            }
          });
        }
      }
    });
    return null;
  }

  private Bitmap decode(String path)
  {
    try {
      InputStream in = context.getAssets().open(path);
      try {
        // BitmapFactory returns null for data it cannot decode, which is treated like a failed
        // read.
        return BitmapFactory.decodeStream(in);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      return null;
    }
  }
}
