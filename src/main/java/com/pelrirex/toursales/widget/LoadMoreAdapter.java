/*
 * Base adapter for AdapterView lists that inflates one layout per row and leaves binding to the
 * subclass's convert. Each row view carries its ItemViewHolder as a tag. getView either wraps a
 * fresh inflation in a new holder or takes the holder of the recycled view, then calls convert
 * with the item at that position.
 */
package com.pelrirex.toursales.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter for GridViews: one layout per item, bound in convert. The list is the caller's own, so
 * changes to it show after notifyDataSetChanged.
 */
public abstract class LoadMoreAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final int layoutId;
    protected final List<T> data;

    public LoadMoreAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    protected abstract void convert(ItemViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = convertView == null
                ? new ItemViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
                : (ItemViewHolder) convertView.getTag();
        // convert runs on every getView, including for recycled rows, so it must set every view it
        // uses or the row keeps the previous item's values.
        convert(holder, getItem(position), position);
        return holder.getItemView();
    }
}
