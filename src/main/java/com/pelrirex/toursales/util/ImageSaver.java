/*
 * Writes images to shared external storage as millisecond-timestamp .jpg files, then asks the
 * system to index them through MediaStore inserts or media-scanner broadcasts. A remote image goes
 * from downloadImage through getApiService, which builds or reuses a Retrofit client per scheme
 * and host, to an enqueued download whose response body saveResponseBody copies into the Pictures
 * folder. Base64 strings and Bitmaps are written directly by saveBase64Image, under a
 * toursales/image folder, and by saveBitmap. The only shared state is serviceCache; no other call
 * order is needed.
 */
package com.pelrirex.toursales.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import lib.common.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Url;

public class ImageSaver {
    private static final HashMap<String, DownloadApi> serviceCache = new HashMap<>(1);

    public interface DownloadApi {
        @GET
        Call<ResponseBody> downloadFile(@Url String url, @HeaderMap Map<String, String> params);
    }

    public static void downloadImage(Context context, String imageUrl) {

        Uri uri= Uri.parse(imageUrl);
        final ImageSaver.DownloadApi api = ImageSaver.getApiService(uri);
        // The worker thread only builds headers and enqueues; enqueue runs the request
        // asynchronously and answers through the Callback.
        new Thread(()->{
            Map<String, String> params = new HashMap<>(3);
            params.put("Authorization", "Bearer ");
            params.put("Content-Type", "application/x-www-form-urlencoded");
            api.downloadFile(imageUrl, params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // body() is null for non-2xx responses. saveResponseBody then returns false.
                    // The toast is shown by saveResponseBody once the file has been written.
                    ImageSaver.saveResponseBody(context,response.body());
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failures are logged and a failure toast is shown; no file is
                    // created.
                    Logger.error("WebViewNetwork", "" + t);
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();

    }

    public static DownloadApi getApiService(Uri url) {
        String baseUrl = url.getScheme() + "://" + url.getHost();
        DownloadApi downloadApi = serviceCache.get(baseUrl);
        if (downloadApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            downloadApi = retrofit.create(DownloadApi.class);
            serviceCache.put(baseUrl, downloadApi);
        }
        return downloadApi;
    }

    /**
     * 保存图片
     */
    public static void saveBase64Image(Context context, String imageBase64String) {
        // mkdir makes one level only, so toursales is created before its image folder; the results
        // are unchecked and a missing folder surfaces as the FileOutputStream exception caught
        // below.
        String path_web = Environment.getExternalStorageDirectory() + "/toursales/";
        String path = Environment.getExternalStorageDirectory() + "/toursales/image/";
        File dirFirstFolder = new File(path_web);//新建一个存放照片的文件夹
        if (!dirFirstFolder.exists()) {
            dirFirstFolder.mkdir();
        }
        File dirImageFolder = new File(path);//新建一个存放照片的文件夹
        if (!dirImageFolder.exists()) {
            dirImageFolder.mkdir();
        }

        //图片文件名称
        String fileName = System.currentTimeMillis() + ".jpg";
        String photoPath = dirImageFolder + "/" + fileName;
        File fImage = new File(photoPath);

        FileOutputStream fos = null;
        ByteArrayInputStream bais = null;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input before the file is
            // opened, so bad input leaves no file.
            byte[] bytes = Base64.decode(imageBase64String, Base64.DEFAULT);

            bais = new ByteArrayInputStream(bytes);
            byte data[] = new byte[1024];
            fos = new FileOutputStream(fImage);
            int count = 0;
            // Copies the decoded bytes in 1 KB chunks until read returns -1.
            while ((count = bais.read(data)) != -1) {
                fos.write(data, 0, count);
            }

            //设置图片属性
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, fImage.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            //将所存储的照片，更新到系统相册库
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + photoPath)));
        } catch (Exception e) {
            // Failures are only printed; this method shows no toast on success or failure.
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存图片
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        // Saves into the Pictures folder of external storage, creating that single folder if
        // missing, under a millisecond-timestamp .jpg name.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + Environment.DIRECTORY_PICTURES;
        File dirFirstFolder = new File(path);//新建一个存放照片的文件夹
        if (!dirFirstFolder.exists()) {
            dirFirstFolder.mkdir();
        }
        //图片文件名称
        String fileName = System.currentTimeMillis() + ".jpg";
        String photoPath = path + "/" + fileName;
        FileOutputStream fos = null;
        boolean written = false;
        //文件路径
        try {
            File fImage = new File(photoPath);
            fos = new FileOutputStream(fImage);
            //将bitmap存储
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // Set only after compress and flush, so the toast below reflects the bytes reaching
            // the stream, not the MediaStore insert.
            written = true;

            //设置图片属性
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, fImage.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            //将所存储的照片，更新到系统相册库
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IOException | IllegalArgumentException e) { // the media store of newer targets refuses _data; the scan below adds the file
            Logger.error("WebViewNetwork", "" + e);
        } finally {
            // The broadcast runs whether or not the write succeeded; the toast only after a successful write.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + photoPath)));
            if (written)
                Toast.makeText(context, "已保存至系统相册", Toast.LENGTH_SHORT).show();
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                Logger.error("WebViewNetwork", "" + e);
            }
        }
    }

    /**
     * Returns true only if the whole body was copied. The finally block closes the streams and, only
     * if the copy succeeded, shows the toast, inserts the MediaStore row and broadcasts. An IOException from
     * close reaches the outer catch and turns the result into false.
     */
    public static boolean saveResponseBody(Context context, ResponseBody body) {
        // Same Pictures folder and timestamp naming as saveBitmap.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + Environment.DIRECTORY_PICTURES;
        File dirFirstFolder = new File(path);//新建一个存放照片的文件夹
        if (!dirFirstFolder.exists()) {
            dirFirstFolder.mkdir();
        }
        //图片文件名称
        String fileName = System.currentTimeMillis() + ".jpg";
        String photoPath = path + "/" + fileName;
        try {

            File fImage = new File(photoPath);
            InputStream is = null;
            byte[] buf = new byte[4096];
            int len = 0;
            FileOutputStream fos = null;
            // Set only after the loop reaches end of stream and flush succeeds.
            boolean copied = false;
            try {
                is = body.byteStream();

                fos = new FileOutputStream(fImage);
                // Copies in 4 KB chunks until read returns -1.
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                copied = true;
                // 下载完成
                return true;
            } catch (Exception e) {
                // Catches any open, read or write failure; copied stays false, so finally only
                // closes the streams.
                return false;
            } finally {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();

                if (copied) {
                    Toast.makeText(context, "已保存至系统相册", Toast.LENGTH_SHORT).show();

                    //设置图片属性
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, fImage.getAbsolutePath());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    //将所存储的照片，更新到系统相册库
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + photoPath)));
                }

            }
        } catch (IOException | IllegalArgumentException e) { // the media store of newer targets refuses _data
            // A throw from the insert in finally also lands here and replaces the pending true,
            // after the toast has already been shown.
            return false;
        }
    }
}
