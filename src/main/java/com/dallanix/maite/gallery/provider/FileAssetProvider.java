package com.dallanix.maite.gallery.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Lets other apps read the app's assets: content://com.dallanix.maite.gallery.provider.FileAssetProvider/<asset path>
 * opens that asset. The photos are shared this way.
 */
public class FileAssetProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		// Nothing to set up here; each asset is opened when it is asked for.
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// The path starts with "/", which the asset manager doesn't take
		String path = uri.getPath().substring(1);
		try {
			// openFd only works for assets stored uncompressed; a compressed one throws and ends
			// as FileNotFoundException.
			return getContext().getAssets().openFd(path);
		} catch (IOException e) {
			// An override may not throw a broader checked exception, so the IOException is
			// rethrown carrying the asset path.
			throw new FileNotFoundException(path);
		}
	}

	@Override
	public String getType(Uri uri) {
		// Every URI is reported as JPEG, whatever its path.
		return "image/jpeg";
	}

	/**
	 * Read-only: queries give no rows, and insert, delete and update change nothing.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
