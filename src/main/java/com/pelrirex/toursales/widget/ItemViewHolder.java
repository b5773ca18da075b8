/*
 * Caches the child views of one inflated item view so that repeated binds skip findViewById, and
 * offers typed setters and Glide image loading. The constructor stores the holder as the view's
 * tag, which is how LoadMoreAdapter finds the holder again when the view is recycled.
 */
package com.pelrirex.toursales.widget;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Holds one item view of a LoadMoreAdapter and the child views looked up in it.
 */
public class ItemViewHolder {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(View itemView) {
        this.itemView = itemView;
        itemView.setTag(this);
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Each id is looked up once and kept in the SparseArray. An id that finds nothing stores null,
     * which reads as absent, so that id is looked up again on every call.
     */
    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setText2(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setTextColor2(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
    }

    public void setBackground(int id, int drawableRes) {
        getView(id).setBackgroundResource(drawableRes);
    }

    public void loadImage(ImageView imageView, String url, boolean centerCrop) {
        RequestBuilder<Drawable> request = Glide.with(imageView.getContext()).load(url);
        (centerCrop ? request.centerCrop() : request).into(imageView);
    }
}
