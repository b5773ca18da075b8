/*
 * Shows the images picked for feedback. An entry whose compressPath is the literal "add" is a
 * marker drawn as an add button rather than a photo. Taps on any cell go to an optional
 * OnFeedbackImageListener with the entry and its index. setImages swaps in a new list, redraws
 * every row, and posts the list on the default EventBus.
 */
package com.pelrirex.toursales.ui.my.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.find.view.ReleaseDynamicsInfo;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FeedbackImageAdapter extends RecyclerView.Adapter<FeedbackImageAdapter.FeedbackViewHolder> {
    private List<LocalMedia> items;

    public interface OnFeedbackImageListener {
        void onImageClick(LocalMedia localMedia, int position);
    }

    /**
     * Null until setOnImageActionListener is called; taps are ignored before that.
     */
    OnFeedbackImageListener listener;

    public FeedbackImageAdapter(List<LocalMedia> items) {
        this.items = items;
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(FeedbackViewHolder holder, int position) {
        // The literal is compared first, so a null compressPath falls to the photo branch without
        // a NullPointerException.
        if("add".equals(items.get(position).getCompressPath())){
            // Clearing first cancels any Glide request still pending for this recycled view;
            // otherwise that request could replace the add icon when it completes.
            Glide.with(holder.imageView.getContext()).clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.ic_add_grap_1);
        }else {
            Glide.with(holder.imageView.getContext())
                    .load(items.get(position).getCompressPath())
                    .into(holder.imageView)
            ;
        }


        // position is captured at bind time. If entries are removed without a rebind, the tap
        // reports the old index, and handleImageClick reads items at that index.
        holder.imageView.setOnClickListener(view -> handleImageClick(position, view));
    }

    private void handleImageClick(int position, View view) {
        if (listener != null)
            listener.onImageClick(items.get(position), position);
    }

    @Override
    public FeedbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback, parent, false);
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new FeedbackViewHolder(view);
    }

    public void setOnImageActionListener(OnFeedbackImageListener listener) {
        this.listener = listener;
    }

    public static class FeedbackViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public FeedbackViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivFeedbackItem);
        }
    }

    /**
     * Keeps the given list by reference, not a copy, and redraws all rows. A ReleaseDynamicsInfo
     * wrapping the same list is then passed to EventBus.getDefault().post.
     */
    public void setImages(ArrayList<LocalMedia> images) {
        items = images;
        notifyDataSetChanged();
        EventBus.getDefault().post(new ReleaseDynamicsInfo(images));
    }
}
