/*
 * Displays HomePosterInfo.RecListBean photos as image-only rows sized from the array handed to the
 * constructor, and reports row taps to an OnItemClickListener. Each tap looks up the bean at the
 * position captured when the row was bound.
 */
package com.pelrirex.toursales.ui.find.recommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.HomePosterInfo;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.widget.RoundImageView;

import java.util.List;

public class PosterImageAdapter extends RecyclerView.Adapter<PosterImageAdapter.ImageViewHolder> {

    private final List<HomePosterInfo.RecListBean> beans;
    private OnItemClickListener listener;
    /**
     * Kept by reference, not copied; index 0 is the width and index 1 the height used for every
     * image.
     */
    private final int[] itemSize;

    public PosterImageAdapter(@NonNull List<HomePosterInfo.RecListBean> list, @NonNull int[] size) {
        this.beans = list;
        this.itemSize = size;

    }

    @NonNull
    @Override
    public PosterImageAdapter.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_poster_view, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PosterImageAdapter.ImageViewHolder holder, int position) {

        // Only an error drawable is given, so the view keeps whatever it showed until the new
        // photo loads.
        Glide.with(holder.itemView.getContext())
                .load(beans.get(position).photo)
                .error(R.drawable.ic_default_1_12)
                .into(holder.image);

        holder.itemView.setOnClickListener(view -> {
            onItemClick(position, view);
        });
    }

    /**
     * Reads beans at tap time, so the list must still hold an entry at that position; without a
     * listener the tap is ignored.
     */
    private void onItemClick(int position, View view) {
        if (listener != null) {
            listener.onItemClick(beans.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public void setListener(@NonNull PosterImageAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(HomePosterInfo.RecListBean bean);
    }

    /**
     * Inner rather than static so the constructor can read the adapter's itemSize.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        RoundImageView image;

        public ImageViewHolder(@NonNull View item) {
            super(item);
            image = item.findViewById(R.id.img);

            // 设置Imageview的尺寸
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize[0], itemSize[1]);
            image.setLayoutParams(params);
        }
    }
}
