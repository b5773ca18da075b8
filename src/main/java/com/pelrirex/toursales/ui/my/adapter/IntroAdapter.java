/*
 * Shows a grid of intro images, each sized to a fixed square worked out once from the screen
 * width. A tap opens PicturePreviewActivity with the URLs of all intros and the index of the
 * tapped one. The holder is an inner class because it applies the adapter's shared size. Images
 * load through Glide, with a default drawable on failure.
 */
package com.pelrirex.toursales.ui.my.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.api.service.UserRepository;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.find.PicturePreviewActivity;
import com.pelrirex.toursales.ui.find.view.CertificateType;
import com.pelrirex.toursales.ui.find.view.DisplayMode;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class IntroAdapter extends RecyclerView.Adapter<IntroAdapter.IntroViewHolder>{

    final Context context;
    final List<MyMessageInfo.IntroInfo> intros;
    final LinearLayout.LayoutParams imageParams;

    public IntroAdapter(Context context, List<MyMessageInfo.IntroInfo> intros) {
        this.context = context;
        this.intros = intros;

        // A third of the first value from getScreenSize, less 40. If that value is 1080, the
        // result is 360 - 40 = 320, giving a 320 × 320 square that every image view shares.
        int width = DisplayUtils.getScreenSize(context, true)[0] / 3;
        width -= 40;
        imageParams = new LinearLayout.LayoutParams(width, width);
    }

    /**
     * Builds the full list of img values from intros, so the preview can page across all of them
     * starting at the tapped position. LINK_URL requires that getUser() returns a user at tap
     * time.
     */
    private void onImageClick(int position, View view){
        ArrayList<String> list = new ArrayList<>();
        for (MyMessageInfo.IntroInfo intro : intros) {
            list.add(intro.img);
        }

        Bundle navigation = new Bundle();
        navigation.putSerializable("IMAGE_LIST", list);
        navigation.putInt("POSITION", position);
        navigation.putSerializable("PREVIEW_TYPE", DisplayMode.SHOW);
        navigation.putString("TYPE", CertificateType.NORMAL_TYPE.getType());
        navigation.putString("LINK_URL", "https://m.portal.example/personal/index/" + UserRepository.getInstance().getUser().user.no);

        NavigationUtil.launchActivity(context, PicturePreviewActivity.class, navigation, 0);
    }

    @Override
    public IntroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intro_info, parent, false);

        return new IntroViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IntroViewHolder holder, int position) {

        Glide
                .with(context)
                .asBitmap()
                .load(intros.get(position).img)
                .error(R.drawable.ic_default_1_1)
                .listener(new RequestListener<Bitmap>() {
                    // Sets the default image by hand. Returning false still lets Glide apply its
                    // own error drawable, which is the same resource.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        holder.image.setImageResource(R.drawable.ic_default_1_1);
                        return false;
                    }

                    // Returning false leaves Glide to put the bitmap into holder.image as usual.
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(holder.image);

        // The lambda captures the position from this bind, and onImageClick uses it as the index
        // into the preview list.
        holder.image.setOnClickListener(v -> onImageClick(position, v));

    }

    @Override
    public int getItemCount() {
        return intros == null ? 0 : intros.size();
    }

    public class IntroViewHolder extends RecyclerView.ViewHolder {

        RoundImageView image;

        public IntroViewHolder(View itemView) {
            super(itemView);

            image = (RoundImageView) itemView.findViewById(R.id.ivIntro);

            // The size is applied once, when the holder is created, so a recycled holder keeps the
            // same square.
            image.setLayoutParams(imageParams);
        }
    }
}
