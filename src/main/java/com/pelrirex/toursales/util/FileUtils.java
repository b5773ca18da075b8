package com.pelrirex.toursales.util;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    /**
     * At most this many images are returned by getRecentImages.
     */
    private static final int RECENT_LIMIT = 10;

    public static File getFile(String path) {
        return new File(path);
    }

    /**
     * The whole file; an empty array when it cannot be read.
     */
    public static byte[] readBytes(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return new byte[0];
        }
        return out.toByteArray();
    }

    /**
     * Base64 on one line, as the web page reads it.
     */
    public static String encodeBytes(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Newest images of the media store first. id is the time the image was added, in epoch seconds.
     */
    public static List<ImageItem> getRecentImages(Activity activity) {
        List<ImageItem> list = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext() && list.size() < RECENT_LIMIT) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                item.id = cursor.getLong(1);
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static class ImageItem {
        public long id;
        public String path;
    }
}
