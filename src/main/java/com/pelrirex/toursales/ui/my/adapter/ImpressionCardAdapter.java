/*
 * Shows paged cards of MyImpression.Impression, each with an avatar, name, company, a delete
 * control and a nested wrapping list of impression tags. Each bind gives the card's inner
 * RecyclerView a new FlexboxLayoutManager and a new ImpressionSelectAdapter over info.items, so a
 * recycled card shows only its own tags. A tag tap goes from ImpressionItemViewHolder to
 * ImpressionSelectAdapter's ItemSelectListener, then to the card holder, which forwards it to the
 * outer ImpressionClickListener. The delete control calls onImpressionClick with the whole card.
 * Both levels skip the call when no listener is set.
 */
package com.pelrirex.toursales.ui.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.MyImpression;
import com.pelrirex.basemodule.paging.adapter.FooterAdapter;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.List;

public class ImpressionCardAdapter extends FooterAdapter<MyImpression.Impression, ImpressionCardAdapter.ImpressionViewHolder> {
    /**
     * Maps each bound position to the card view last bound there.
     */
    SparseArray<View> itemViews = new SparseArray<>();

    ImpressionClickListener listener;

    public ImpressionCardAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindDataViewHolder(ImpressionViewHolder viewHolder, final int position) {
        itemViews.put(position, viewHolder.itemView);
        // No whole-card click is set; only the delete control and the tags react to taps.
        viewHolder.bind(items.get(position), position);
    }

    @NonNull
    @Override
    @SuppressLint("InflateParams")
    public ImpressionViewHolder createDataViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the card's layout params come from the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_impress_manager, null);
        return new ImpressionViewHolder(v);
    }

    /**
     * Not static, so its click handlers can read the outer adapter's listener at the moment of the
     * click.
     */
    class ImpressionViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nameText;
        TextView companyText;
        TextView deleteButton;
        RecyclerView impressList;

        public ImpressionViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civImpressHead);
            nameText = itemView.findViewById(R.id.tvImpressName);
            companyText = itemView.findViewById(R.id.tvImpressCompany);
            deleteButton = itemView.findViewById(R.id.tvCardDelete);
            impressList = itemView.findViewById(R.id.rvImpress);
        }

        public void bind(MyImpression.Impression info, int position) {
            // The default header shows while the avatar loads and if the load fails.
            Glide.with(itemView.getContext())
                    .load(info.avatar)
                    .placeholder(R.drawable.default_header_b)
                    .error(R.drawable.default_header_b)
                    .into(avatar);
            nameText.setText(info.real_name);
            companyText.setText(info.company_name);

            // flexbox layout so the impression tags wrap across lines
            FlexboxLayoutManager manager = new FlexboxLayoutManager(itemView.getContext());
            manager.setFlexWrap(FlexWrap.WRAP);
            manager.setFlexDirection(FlexDirection.ROW);
            manager.setAlignItems(AlignItems.STRETCH);
            manager.setJustifyContent(JustifyContent.FLEX_START);
            impressList.setLayoutManager(manager);
            // Lets tags draw into the inner list's padding instead of being clipped at it.
            impressList.setClipToPadding(false);

            // Built anew on every bind and holds info.items by reference.
            ImpressionSelectAdapter adapter = new ImpressionSelectAdapter(info.items);
            impressList.setAdapter(adapter);
            // Captures this bind's card, so the callback receives the card shown when the control
            // was bound.
            deleteButton.setOnClickListener(view -> handleDeleteClick(info, view));

            // Setting this after setAdapter is enough, because the listener is read only when a
            // tag is tapped.
            adapter.setSelectListener(item -> handleItemSelected(item));
        }

        private void handleDeleteClick(MyImpression.Impression info, View view) {
            if (listener != null) {
                listener.onImpressionClick(info);
            }
        }

        private void handleItemSelected(MyImpression.Impression.ItemsBean item) {
            if (listener != null) {
                listener.onImpressionItemClick(item);
            }
        }
    }

    /**
     * Static, so it holds no reference to the card adapter; its own listener field is the only
     * link back.
     */
    static class ImpressionSelectAdapter extends RecyclerView.Adapter<ImpressionSelectAdapter.ImpressionItemViewHolder> {
        List<MyImpression.Impression.ItemsBean> items;
        ItemSelectListener listener;

        public ImpressionSelectAdapter(List<MyImpression.Impression.ItemsBean> items) {
            this.items = items;
        }

        @Override
        public ImpressionItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with no parent, so each tag's layout params come from the flexbox layout
            // manager.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_impress_select, null);
            return new ImpressionItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ImpressionItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * An inner class, so handleClick can reach the enclosing adapter's listener.
         */
        public class ImpressionItemViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ImpressionItemViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.tvImpressSelect);
            }

            public void bind(MyImpression.Impression.ItemsBean item) {
                textView.setText(item.impress);
                // The click is set on the tag text itself rather than the whole item view.
                textView.setOnClickListener(view -> handleClick(item, view));
            }

            private void handleClick(MyImpression.Impression.ItemsBean item, View view) {
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
        }

        public interface ItemSelectListener {
            void onItemSelected(MyImpression.Impression.ItemsBean item);
        }

        public void setSelectListener(ItemSelectListener listener) {
            this.listener = listener;
        }
    }

    /**
     * onImpressionClick is raised by the delete control with the whole card, and
     * onImpressionItemClick by a single tag.
     */
    public interface ImpressionClickListener {
        void onImpressionClick(MyImpression.Impression impressionItem);

        void onImpressionItemClick(MyImpression.Impression.ItemsBean impressionItem);
    }

    public void setListener(ImpressionClickListener listener) {
        this.listener = listener;
    }

}
