/*
 * Shows picked LocalMedia items as image cells, followed by one add cell while fewer than maxCount
 * items exist. getItemCount, getItemViewType and isAddPosition agree that the add cell sits at
 * index medias.size(), so every other position maps straight into medias. Taps go to an optional
 * OnPhotoActionListener, and setMedias both redraws the grid and posts the new list over EventBus.
 */
package com.pelrirex.toursales.ui.find.recommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.find.view.ReleaseDynamicsInfo;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public PhotoViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivDongTai);
        }
    }

    /**
     * Same layout and field as PhotoViewHolder; the separate class lets onBindViewHolder choose
     * the add path with instanceof.
     */
    static class AddViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public AddViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivDongTai);
        }
    }

    private List<LocalMedia> medias;
    /**
     * Upper limit on photos; once medias reaches it, the add cell is no longer counted.
     */
    private final int maxCount;
    private OnPhotoActionListener listener;
    public interface OnPhotoActionListener {
        void onPhotoClick(LocalMedia media, int position);
        void onAddClick();
    }
    public PhotoAdapter(List<LocalMedia> medias, int maxCount) {
        this.medias = medias;
        this.maxCount = maxCount;
    }

    public void setOnPhotoActionListener(OnPhotoActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: maxCount 9 with 3 items gives 4 cells, the last one being the add cell; with 9
        // items there are 9 cells and no add cell.
        return medias.size() < maxCount ? medias.size() + 1 : medias.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both types inflate item_release_dynamics; only the holder class differs.
        switch (viewType) {
            case TYPE_ADD:
                View addView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_release_dynamics, parent, false);
                return new AddViewHolder(addView);
            case TYPE_PHOTO:
                View photoView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_release_dynamics, parent, false);
                return new PhotoViewHolder(photoView);
            default:
                return null;
        }
    }

    private static final int TYPE_ADD = 1;
    private static final int TYPE_PHOTO = 2;
    @Override
    public int getItemViewType(int position) {
        if (isAddPosition(position)) {
            return TYPE_ADD;
        }
        return TYPE_PHOTO;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add holder is an AddViewHolder, so when it drops into the photo case the instanceof
        // check skips it. The Glide load there would otherwise read medias at index size.
        switch (holder.getItemViewType()) {
            case TYPE_ADD:
                if (holder instanceof AddViewHolder) {
                    AddViewHolder addHolder = (AddViewHolder) holder;
                    addHolder.image.setImageResource(R.drawable.ic_post_camera);
                    addHolder.image.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onAddClick();
                        }
                    });
                }
                // falls through to the photo check
            case TYPE_PHOTO:
                if (holder instanceof PhotoViewHolder) {
                    PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
                    // Loads the compressed path of the media, not its original path.
                    Glide.with(photoHolder.image.getContext())
                            .load(medias.get(position).getCompressPath())
                            .into(photoHolder.image);
                    photoHolder.image.setOnClickListener(v -> handlePhotoClick(position, v));
                }
                break;
        }
    }

    private void handlePhotoClick(int position, View v) {
        if (listener != null) {
            listener.onPhotoClick(medias.get(position), position);
        }
    }

    /**
     * When medias is full, getItemCount equals medias.size(), so no shown position matches.
     */
    public boolean isAddPosition(int position) {
        return position == medias.size();
    }

    /**
     * Replaces the list and redraws every cell, then hands a ReleaseDynamicsInfo wrapping the same
     * list to EventBus.getDefault().post().
     */
    public void setMedias(ArrayList<LocalMedia> medias) {
        this.medias = medias;
        notifyDataSetChanged();
        EventBus.getDefault().post(new ReleaseDynamicsInfo(medias));
    }

    public List<LocalMedia> getMedias() {
        // A null list returns a new empty list, which is not stored.
        return medias == null ? new ArrayList<>() : medias;
    }
}
