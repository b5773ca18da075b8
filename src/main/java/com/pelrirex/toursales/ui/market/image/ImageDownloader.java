/*
 * Fetches an image over HTTP with one shared OkHttpClient and decodes it into a Bitmap, optionally
 * re-encoding it as PNG bytes. getInstance returns a single lazily created instance, using
 * double-checked locking on the volatile field. Calls block, since execute runs the request on the
 * calling thread.
 */
package com.pelrirex.toursales.ui.market.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import lib.common.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ImageDownloader {

    private static volatile ImageDownloader instance;

    private final OkHttpClient client = new OkHttpClient();

    public static ImageDownloader getInstance() {
        if (instance == null) {
            synchronized (ImageDownloader.class) {
                if (instance == null) {
                    instance = new ImageDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the download or decode fails; the quality value of 100 has no effect for
     * the lossless PNG format.
     */
    public byte[] downloadPng(String url) {
        Bitmap bitmap = downloadBitmap(url);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public Bitmap downloadBitmap(String url) {
        try {
            Request request = new Request.Builder().url(url).build();
            // try-with-resources closes the response after decoding; any exception, such as a
            // network failure, is logged and becomes null.
            try (okhttp3.Response response = client.newCall(request)
                    .execute()) {
                InputStream inputStream = response.body()
                        .byteStream();
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            Logger.log("FileDownLoad", "" + e);
            return null;
        }
    }
}
