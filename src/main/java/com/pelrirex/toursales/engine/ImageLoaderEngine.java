/*
 * Implements PictureSelector's ImageEngine by loading every URL with Glide. Normal views get plain
 * loads, folder and grid thumbnails get center-cropped loads, and preview gets a bitmap load that
 * chooses between the normal ImageView and a subsampling long-image view. One lazily created
 * instance is shared.
 */
package com.pelrirex.toursales.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Image engine handed to PictureSelector: every picture is loaded with Glide.
 */
public class ImageLoaderEngine implements ImageEngine {

    private static ImageLoaderEngine instance;

    private ImageLoaderEngine() {
    }

    public static ImageLoaderEngine getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (instance == null) {
            instance = new ImageLoaderEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Preview: a picture taller than twice its width goes to the long-image view when there is one.
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        // The loading indicator is shown before the request and hidden again in both the failure
        // and the resource callback.
        if (callback != null) {
            callback.onShowLoading();
        }
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // super puts the error drawable, if one was set, into imageView.
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            protected void setResource(@Nullable Bitmap resource) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                // A null resource leaves both views as they are.
                if (resource == null) {
                    return;
                }
                // An image counts as long when its height is more than twice its width: 500x1001
                // is long, 500x1000 is not. Without a long-image view, every bitmap goes to
                // imageView.
                boolean longImage = longImageView != null && resource.getHeight() > resource.getWidth() * 2;
                // view is the target's own ImageView, that is, imageView.
                view.setVisibility(longImage ? ImageView.GONE : ImageView.VISIBLE);
                if (longImage) {
                    longImageView.setVisibility(ImageView.VISIBLE);
                    // The long-image view shows the decoded bitmap in place of imageView.
                    longImageView.setImage(ImageSource.bitmap(resource));
                } else {
                    if (longImageView != null) {
                        longImageView.setVisibility(ImageView.GONE);
                    }
                    view.setImageBitmap(resource);
                }
            }
        });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Folder and grid thumbnails are center-cropped to fill the view.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
