package com.pelrirex.toursales;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * The device's picture gallery (media store) as it takes a saved picture's file path from an app made before
 * scoped storage; Robolectric's own media store refuses the path. Keeps the last picture added.
 */
public class DeviceGallery extends ContentProvider {
    public ContentValues added;

    /** Puts a gallery in place of the host's media store, for this test. */
    public static DeviceGallery install() {
        DeviceGallery gallery = new DeviceGallery();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
        return gallery;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        added = values;
        return Uri.withAppendedPath(uri, "1");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
