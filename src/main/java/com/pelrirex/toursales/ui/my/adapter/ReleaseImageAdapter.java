/*
 * Shows images chosen for a post. An entry whose compressPath is the literal "add" is drawn as an
 * add button with its delete icon hidden; every other entry loads its compressPath through Glide
 * and shows a delete icon. Image and delete taps go to an optional OnImageActionListener with the
 * entry and its bind-time index.
 */
package com.pelrirex.toursales.ui.my.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.toursales.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class ReleaseImageAdapter extends RecyclerView.Adapter<ReleaseImageAdapter.ImageViewHolder> {

    private List<LocalMedia> items;

    public interface OnImageActionListener{
        void onImageClick(LocalMedia localMedia, int position);
        void onImageDelete(LocalMedia localMedia, int position);
    }
    /**
     * Null until setOnImageActionListener is called; taps are ignored before that.
     */
    private OnImageActionListener listener;


    public ReleaseImageAdapter(List<LocalMedia> items) {
        this.items = items;
    }




    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items==null?0:items.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        if("add".equals(items.get(position).getCompressPath())){
            // The add marker is not a removable image, so its delete icon is hidden.
            holder.deleteView.setVisibility(View.GONE);
            // Clearing cancels a pending Glide load on this recycled view so it cannot overwrite
            // the add icon.
            Glide.with(holder.imageView.getContext()).clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.ic_add_grap_1);
        }else {
            // Set back to visible explicitly because this holder may previously have shown the add
            // marker.
            holder.deleteView.setVisibility(View.VISIBLE);
            Glide.with(holder.imageView.getContext()).load(items.get(position).getCompressPath()).into(holder.imageView);
        }
        // Both handlers capture the bind-time position. After removing an image, callers must
        // notify the adapter so that rows rebind with fresh positions.
        holder.imageView.setOnClickListener(view -> handleImageClick(position,view));
        holder.deleteView.setOnClickListener(view -> handleDeleteClick(position,view));
    }

    private void handleImageClick(int position,View view){
        if (listener != null) listener.onImageClick(items.get(position),position);
    }

    private void handleDeleteClick(int position,View view){
        if (listener != null) listener.onImageDelete(items.get(position),position);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_release_dynamics,parent,false);
        return new ImageViewHolder(view);
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView deleteView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivDongTai);
            deleteView = itemView.findViewById(R.id.ivDelete);
        }
    }

    public void setOnImageActionListener(OnImageActionListener listener) {
        this.listener = listener;
    }
}
