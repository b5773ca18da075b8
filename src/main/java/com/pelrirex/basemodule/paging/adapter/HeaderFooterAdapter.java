/*
 * RecyclerView adapter that lays rows out as headers, then data items, then footers, and lets
 * subclasses handle only the data part. Headers and footers are registered as ready-made holders
 * with a view type. onCreateViewHolder hands back the stored holder for a matching type and defers
 * to createDataViewHolder otherwise. onBindViewHolder passes only data positions, shifted by the
 * header count, to bindDataViewHolder. PagedAdapterApi's data methods are implemented here, and
 * its footer callbacks are left empty for subclasses.
 */
package com.pelrirex.basemodule.paging.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 头部，底部适配器
 */

@SuppressWarnings("all")
public abstract class HeaderFooterAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements PagedAdapterApi<T> {

    private final List<ItemWrapper> headers;
    private final List<ItemWrapper> footers;

    protected Context context;
    /**
     * Backing data list. setData and appendData change it in place, and they recreate it if a
     * subclass has set it to null.
     */
    protected List<T> items;

    public HeaderFooterAdapter(Context context) {
        this.context = context;
        this.headers = new ArrayList<>();
        this.footers = new ArrayList<>();
        this.items = new ArrayList<>();
    }

    private int headerOffset(int position) {
        return position + headers.size();
    }

    @Override
    public int getCount() {
        // Counts header and footer rows too, not just data items.
        return getItemCount();
    }

    /**
     * moreData must not be null. The whole list is redrawn, not only the new range.
     */
    @Override
    public void appendData(List<T> moreData) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(moreData);
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<T> data) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // The caller's elements are copied into the adapter's own list, so later changes to the
        // caller's list are not seen.
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headers.size() + getDataSize() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 1 header, 3 items and 1 footer: position 0 is the header, positions 1 to 3
        // are data with dataPosition 0 to 2, and position 4 maps to footer index 4 - (3 + 1) = 0.
        if (position < headers.size()) {
            return headers.get(position).viewType;
        }

        if (position >= getDataSize() + headers.size()) {
            return footers.get(position - (getDataSize() + headers.size())).viewType;
        }

        return getDataViewType(position, position - headers.size());
    }

    public void addFooter(int viewType, VH viewHolder) {
        ItemWrapper<VH> wrapper = new ItemWrapper<>(viewType, viewHolder);
        footers.add(wrapper);
        // The new footer is the last row, so its position is the new count minus one.
        notifyItemInserted(getItemCount() - 1);
    }

    public void addHeader(int viewType, VH viewHolder) {
        ItemWrapper<VH> wrapper = new ItemWrapper<>(viewType, viewHolder);
        headers.add(wrapper);
        // Headers are appended after the existing ones and before any data.
        notifyItemInserted(headers.size() - 1);
    }

    public abstract void bindDataViewHolder(VH holder, int position);

    public abstract VH createDataViewHolder(ViewGroup parent, int viewType);

    public int getDataSize() {
        return items == null ? 0 : items.size();
    }

    public List<T> getData() {
        return items;
    }

    /**
     * An index past the end returns null rather than throwing.
     */
    public ItemWrapper getHeader(int index) {
        if (headers.size() > index) {
            return headers.get(index);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Header and footer holders are prebuilt and are never bound here.
        if (position < headers.size()) {
            return;
        }

        if (position >= getItemCount() - footers.size()) {
            return;
        }

        bindDataViewHolder(holder, position - headers.size());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types are searched first, then footer types, and the first wrapper with the type
        // wins. Each header or footer type should therefore be unique and differ from the data
        // types. The same holder instance is returned every time.
        for (ItemWrapper wrapper : headers) {
            if (wrapper.viewType == viewType) {
                return (VH) wrapper.holder;
            }
        }

        for (ItemWrapper wrapper : footers) {
            if (wrapper.viewType == viewType) {
                return (VH) wrapper.holder;
            }
        }

        return createDataViewHolder(parent, viewType);
    }

    /**
     * By default every data row gets the base adapter's type 0. Subclasses override this and may
     * use dataPosition, the index into items.
     */
    public int getDataViewType(int position, int dataPosition) {
        return super.getItemViewType(position);
    }

    public void removeFooters(int footerType) {
        // Matches are collected first so that footers is not modified while it is being iterated.
        List<ItemWrapper> viewHolders = new ArrayList<>();
        for (int i = 0; i < footers.size(); i++) {
            ItemWrapper wrapper = footers.get(i);
            if (wrapper.viewType == footerType) {
                viewHolders.add(wrapper);
            }
        }

        for (ItemWrapper viewHolder : viewHolders) {
            // The index is read just before removal, so each match gets its current position:
            // headers plus data plus index. Example: 2 headers, 5 items and footer index 0 give
            // position 7.
            int index = footers.indexOf(viewHolder);
            footers.remove(viewHolder);
            notifyItemRemoved(headers.size() + getDataSize() + index);
        }
    }

    public void removeHeaders(int headerType) {
        List<ItemWrapper> viewHolders = new ArrayList<>();
        for (int i = 0; i < headers.size(); i++) {
            ItemWrapper wrapper = headers.get(i);
            if (wrapper.viewType == headerType) {
                viewHolders.add(wrapper);
            }
        }

        for (ItemWrapper viewHolder : viewHolders) {
            // Each header's index is read just before it is removed, so later matches get their
            // shifted positions.
            int index = headers.indexOf(viewHolder);
            headers.remove(viewHolder);
            notifyItemRemoved(index);
        }
    }

    /**
     * ItemWrapper does not override equals, so the wrapper is matched by identity; an absent
     * wrapper is ignored.
     */
    public void removeHeader(ItemWrapper wrapper) {
        int index = headers.indexOf(wrapper);
        if (index >= 0) {
            headers.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void removeItem(int index) {
        // Indexes past the end are ignored.
        if (index >= items.size()) {
            return;
        }
        items.remove(index);
        notifyItemRemoved(headerOffset(index));

        // Rows after the removed one are rebound so position-dependent content updates. Example:
        // with 1 header and 4 items, removing index 1 removes row 2, then marks 2 rows starting at
        // row 2 as changed.
        if (index < items.size()) {
            notifyItemRangeChanged(headerOffset(index), items.size() - index);
        }
    }

    /**
     * The footer callbacks do nothing here; FooterAdapter overrides them.
     */
    @Override
    public void showFooterLoading() {

    }

    @Override
    public void showFooterEnd() {

    }

    @Override
    public void hideFooter() {

    }

    @Override
    public void showFooterError(int errorCode) {

    }

    /**
     * Pairs a view type with the single holder shown for it.
     */
    public static class ItemWrapper<V extends RecyclerView.ViewHolder> {
        public final int viewType;
        public final V holder;

        public ItemWrapper(int viewType, V holder) {
            this.viewType = viewType;
            this.holder = holder;
        }
    }

}
