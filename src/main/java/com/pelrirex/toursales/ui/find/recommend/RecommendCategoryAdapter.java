/*
 * Binds recommended categories into rows that show a name and an optional hot badge, and styles
 * the name by the item's isChecked flag. A tap on a name first gives the list and position to an
 * optional CategoryClickListener. It then opens the category's url in BrowserByX5Activity. The
 * callback runs before the navigation and does not replace it.
 */
package com.pelrirex.toursales.ui.find.recommend;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.RecommendedPage;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.util.NavigationUtil;

import java.util.List;

public class RecommendCategoryAdapter extends RecyclerView.Adapter<RecommendCategoryAdapter.CategoryViewHolder> {
    /**
     * Kept as passed to the constructor, with no copy; a null list counts as zero rows in
     * getItemCount.
     */
    private final List<RecommendedPage.Category> categories;
    /**
     * Null until setOnCategoryClickListener is called; until then a tap still navigates but no
     * callback runs.
     */
    private CategoryClickListener listener;

    public RecommendCategoryAdapter(List<RecommendedPage.Category> categories) {
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivHot;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.irrcName);
            ivHot = itemView.findViewById(R.id.irrcHot);
        }
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        RecommendedPage.Category item = categories.get(position);
        holder.tvName.setText(item.cate_name);
        // Both branches set the text colour and the background because holders are recycled;
        // setting only the checked style would leave a reused unchecked row showing shape_green_3.
        if (item.isChecked) {
            holder.tvName.setTextColor(Color.WHITE);
            holder.tvName.setBackgroundResource(R.drawable.shape_green_3);
        } else {
            holder.tvName.setTextColor(holder.tvName.getContext().getResources().getColor(R.color.color_666));
            holder.tvName.setBackgroundResource(R.drawable.shape_fff_ddd);
        }
        // Only an is_hot of exactly 1 shows the badge; 0 or any other value uses GONE, so the
        // badge takes no space.
        holder.ivHot.setVisibility(item.is_hot == 1 ? View.VISIBLE : View.GONE);
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the whole backing list plus the bound position, so the listener can
                    // read or change other categories as well as the tapped one.
                    listener.onCategoryClick(categories, position);
                }

                // The URL extra is put even when item.url is null, and navigation happens whether
                // or not a listener is registered.
                Bundle bundle = new Bundle();
                bundle.putString("URL", item.url);
                NavigationUtil.startActivityWithBundle(holder.tvName.getContext(),BrowserByX5Activity.class,bundle);
            }
        });
    }


    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_recent_category, parent, false));
    }

    public interface CategoryClickListener {
        void onCategoryClick(List<RecommendedPage.Category> categories, int position);
    }

    public void setOnCategoryClickListener(CategoryClickListener listener){
        this.listener = listener;
    }
}
