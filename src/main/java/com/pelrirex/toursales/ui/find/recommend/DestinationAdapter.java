/*
 * Binds a list of RecommendedPage.DesZone entries into RecyclerView rows, each showing two names,
 * an image loaded by Glide and the first label. Row views are sized in the holder constructor from
 * the static itemSize array that the adapter constructor fills, so the size must be passed before
 * any holder is created. Tapping a row opens BrowserByX5Activity through NavigationUtil, with the
 * zone's url under the "URL" bundle key.
 */
package com.pelrirex.toursales.ui.find.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.RecommendedPage;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.RoundImageView;

import java.util.List;

public class DestinationAdapter extends RecyclerView.Adapter<DestinationAdapter.DestinationViewHolder> {

    List<RecommendedPage.DesZone> destinations;
    /**
     * Static, so every holder of every DestinationAdapter reads the size passed to the most
     * recently built adapter; index 0 is the width and index 1 the height used for the image.
     */
    static int[] itemSize;

    public DestinationAdapter(List<RecommendedPage.DesZone> list, @NonNull int[] size) {
        this.destinations = list;
        itemSize = size;
    }

    @NonNull
    @Override
    public DestinationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recommend_destination,parent,false);
        return new DestinationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DestinationViewHolder holder, int position) {

        // zone is captured by the click listener below, so each tap opens the url of the entry
        // bound at this time, not that of whatever the recycled holder shows later.
        RecommendedPage.DesZone zone = destinations.get(position);

        holder.nameText.setText(zone.dest_name);
        holder.cnNameText.setText(zone.cn_name);

        // The same default drawable is shown while loading and on failure, so a missing or broken
        // avatar_m still fills the image.
        Glide.with(holder.image.getContext())
                .load(zone.avatar_m)
                .error(R.drawable.ic_default_3_2)
                .placeholder(R.drawable.ic_default_3_2)
                .into(holder.image);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", zone.url);
                NavigationUtil.startActivityWithBundle(holder.container.getContext(),
                        BrowserByX5Activity.class, bundle);
            }
        });

        // Only the first label is shown; with no labels the text is cleared.
        if (zone.label_list != null && !zone.label_list.isEmpty()) {
            holder.labelText.setText(zone.label_list.get(0).label_name);
        } else {
            holder.labelText.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return destinations == null ? 0 : destinations.size();
    }

    public static class DestinationViewHolder extends RecyclerView.ViewHolder {

        RoundImageView image;
        TextView nameText;
        TextView cnNameText;
        RelativeLayout container;
        TextView labelText;

        public DestinationViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.irdestinationRIVHeader);
            // The image gets a fixed width and height from itemSize, replacing the params from the
            // layout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize[0],itemSize[1]);
            image.setLayoutParams(params);
            // One params object is shared by both name TextViews: its width matches the image
            // width so the names wrap under it, and its height wraps the content.
            LinearLayout.LayoutParams paramsTV = new LinearLayout.LayoutParams(
                    itemSize[0], LinearLayout.LayoutParams.WRAP_CONTENT);

            nameText = itemView.findViewById(R.id.irdestinationTVDestName);
            nameText.setLayoutParams(paramsTV);
            cnNameText = itemView.findViewById(R.id.irdestinationTVCnName);
            cnNameText.setLayoutParams(paramsTV);

            container = itemView.findViewById(R.id.irdestinationRL);
            labelText = itemView.findViewById(R.id.irdestinationTVLableName);

        }
    }
}
