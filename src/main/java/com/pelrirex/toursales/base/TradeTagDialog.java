/*
 * A DialogFragment in bottom-sheet style that lists business tags as wrapping chips in a
 * RecyclerView laid out by FlexboxLayoutManager. The caller supplies the currently selected name
 * and the tag list. The adapter highlights the chip whose name matches. Tapping a chip moves the
 * highlight, reports its name to the listener and closes the dialog, while the cancel and close
 * controls close it without reporting. Because the tags and listener live only in fields, an
 * instance rebuilt from saved state dismisses itself.
 */
package com.pelrirex.toursales.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.BusinessList;
import com.pelrirex.toursales.R;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.List;

public class TradeTagDialog extends DialogFragment {
    /**
     * Held only in memory, not in arguments, so it is lost when the fragment is recreated.
     */
    private List<BusinessList.BusinessInfo> tags;
    private TagAdapter adapter;
    /**
     * The initial highlight is passed to the adapter once, in initViews.
     */
    final String selectedTag;

    /**
     * Must be set before a tag is tapped, because onTagPicked calls it without a null check.
     */
    TagSelectedListener listener;

    /**
     * The framework uses this constructor to recreate the fragment, which leaves tags and
     * selectedTag null. onCreate closes such an instance.
     */
    public TradeTagDialog() {
        this(null, null);
    }

    public TradeTagDialog(String selected, List<BusinessList.BusinessInfo> tagList) {
        super();
        this.tags = tagList;
        selectedTag = selected;
    }

    private void initViews(View view) {
        RecyclerView rvTradeTag = view.findViewById(R.id.rvTradeTag);
        TextView tvTradeTagCancel = view.findViewById(R.id.tvTradeTagCancel);
        tvTradeTagCancel.setOnClickListener(this::onCancelClick);
        view.findViewById(R.id.ivClose)
                .setOnClickListener(this::onCloseClick);
        // 标签的流式布局参数
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(rvTradeTag.getContext());
        // Chips flow left to right in rows, wrap to a new line when full, start at the left edge,
        // and stretch to the height of their row.
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);

        rvTradeTag.setLayoutManager(layoutManager);
        // With clipToPadding off, chips scroll into the list's padding instead of being cut off at
        // it.
        rvTradeTag.setClipToPadding(false);

        adapter = new TagAdapter(rvTradeTag.getContext(), tags, selectedTag);
        rvTradeTag.setAdapter(adapter);
        // Tap handling passes through the adapter so that both the position and the item reach
        // onTagPicked.
        adapter.setOnItemClickListener(this::onTagPicked);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }


    /**
     * The highlight is updated before dismissing, and the listener receives only the tag's name.
     */
    private void onTagPicked(int position, BusinessList.BusinessInfo tag) {
        adapter.setSelectedName(tag.name);
        listener.onSelected(tag.name);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so it belongs in onCreate rather than
        // onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog);
        // One the system makes again after a restart has lost its caller's data and listener, so it
        // closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view itself.
        View view = inflater.inflate(R.layout.dialog_trade_tag, container, false);
        initViews(view);
        return view;
    }

    public void setListener(TagSelectedListener listener) {
        this.listener = listener;
    }

    public interface TagSelectedListener {
        /**
         * 选中标签事件
         * @param name 标签名称
         */
        void onSelected(String name);
    }

    /**
     * Binds each tag to a chip and keeps one selected name. Rows whose name equals it are drawn
     * filled.
     */
    static class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
        List<BusinessList.BusinessInfo> tags;
        String selectedName;
        ItemClickListener listener;

        public TagAdapter(Context context, List<BusinessList.BusinessInfo> tags, String selectedName) {
            this.tags = tags;
            this.selectedName = selectedName;
        }

        @Override
        public TagAdapter.TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_business, parent, false));
        }

        @Override
        public void onBindViewHolder(TagAdapter.TagViewHolder holder, int position) {
            BusinessList.BusinessInfo businessInfo = tags.get(position);
            holder.nameView.setText(businessInfo.name);
            // equals is called on selectedName, so it must not be null when rows are bound. The
            // matching chip gets the filled background and white text, and every other chip gets
            // the grey border and black text.
            if (selectedName.equals(businessInfo.name)) {
                holder.nameView.setBackgroundResource(R.drawable.btn_login_login);
                holder.nameView.setTextColor(Color.WHITE);
            } else {
                holder.nameView.setBackgroundResource(R.drawable.shape_border_gray_circle);
                holder.nameView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.main_black_color));
            }
            // The listener is set again on every bind because holders are reused. It captures this
            // row's position and item.
            holder.itemView.setOnClickListener(v -> onItemClick(position, businessInfo, v));
        }

        private void onItemClick(int position, BusinessList.BusinessInfo tag, View v) {
            if (listener != null) {
                listener.onItemClick(position, tag);
            }
        }

        @Override
        public int getItemCount() {
            // tags must be non-null, or the adapter fails as soon as the list asks for its size.
            return tags.size();
        }

        public static class TagViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public TagViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tvName);
            }

        }

        public void setOnItemClickListener(ItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * notifyDataSetChanged rebinds every row, so the old highlight is cleared and the new one
         * drawn.
         */
        public void setSelectedName(String selectedName) {
            this.selectedName = selectedName;
            notifyDataSetChanged();
        }

        /**
         * Receives the bound position and the tag from the tapped row.
         */
        public interface ItemClickListener {
            void onItemClick(int position, BusinessList.BusinessInfo tag);
        }
    }
}
