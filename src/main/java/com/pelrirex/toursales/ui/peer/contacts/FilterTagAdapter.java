/*
 * Renders a two-level filter: each outer row is one tag group showing its title from tag.name.type
 * and a nested RecyclerView listing that group's tag_list as chips that wrap across lines. Tapping
 * a chip flips its isChecked flag on the model object itself and redraws that chip, so the
 * selection state lives in the FilterTags.Tags list passed to the constructor and can be read back
 * from it. TagAdapter is an inner class so it can use the outer context to resolve colors.
 */
package com.pelrirex.toursales.ui.peer.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.FilterTags;
import com.pelrirex.toursales.R;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.List;

public class FilterTagAdapter extends RecyclerView.Adapter<FilterTagAdapter.FilterTagHolder> {
    /**
     * Used both to build each group's FlexboxLayoutManager and, through TagAdapter, to resolve the
     * unchecked text color.
     */
    Context context;
    List<FilterTags.Tags> tagGroups;

    public FilterTagAdapter(Context context, List<FilterTags.Tags> tagGroups) {
        this.context = context;
        this.tagGroups = tagGroups;
    }

    @Override
    public int getItemCount() {
        return tagGroups.size();
    }

    @Override
    public void onBindViewHolder(FilterTagHolder holder, int position) {
        FilterTags.Tags tag = tagGroups.get(position);
        holder.titleView.setText(tag.name.type);

        // A new layout manager and TagAdapter are built on every bind so that a recycled holder
        // always shows the current group's tags; chips flow left to right, wrap to new lines,
        // start at the left edge and stretch to the height of their line.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        holder.tagRecycler.setLayoutManager(flexboxLayoutManager);
        // Lets the chips draw into the nested list's padding area instead of being clipped at it.
        holder.tagRecycler.setClipToPadding(false);

        TagAdapter tagAdapter = new TagAdapter(tag.name.tag_list);
        holder.tagRecycler.setAdapter(tagAdapter);
    }

    @Override
    public FilterTagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_tag, parent, false);
        return new FilterTagHolder(view);
    }

    public static class FilterTagHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        RecyclerView tagRecycler;

        public FilterTagHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTagTitle);
            tagRecycler = itemView.findViewById(R.id.rvFilterTag);
        }
    }

    /**
     * Not static, so it reads FilterTagAdapter's context field for the unchecked text color.
     */
    class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagItemHolder> {
        List<FilterTags.Tags.TagBean.TagList> tagList;

        public TagAdapter(List<FilterTags.Tags.TagBean.TagList> tagList) {
            this.tagList = tagList;
        }

        @Override
        public int getItemCount() {
            return tagList.size();
        }

        @Override
        public void onBindViewHolder(TagItemHolder holder, int position) {
            FilterTags.Tags.TagBean.TagList tag = tagList.get(position);
            holder.nameView.setText(tag.name);
            // Both branches set text color and background because holders are recycled; a checked
            // chip gets white text on btn_login_login, an unchecked one main_black_color text on
            // the gray circle border.
            if (tag.isChecked) {
                holder.nameView.setTextColor(0xFFFFFFFF);
                holder.nameView.setBackgroundResource(R.drawable.btn_login_login);
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.main_black_color));
                holder.nameView.setBackgroundResource(R.drawable.shape_border_gray_circle);
            }
            holder.itemView.setOnClickListener(v -> onTagClick(tag, position, v));
        }

        @Override
        public TagItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_business, parent, false);
            return new TagItemHolder(view);
        }

        private void onTagClick(FilterTags.Tags.TagBean.TagList tag, int position, View view) {
            // Toggles the flag on the shared model and rebinds just this chip. TagAdapter has no
            // payload-aware bind, so RecyclerView's default passes the change to the plain
            // onBindViewHolder; for example, an unchecked chip becomes checked and is redrawn with
            // white text.
            tag.isChecked = !tag.isChecked;
            notifyItemChanged(position, tag);
        }

        public class TagItemHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            public TagItemHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tvName);
            }
        }
    }


}
