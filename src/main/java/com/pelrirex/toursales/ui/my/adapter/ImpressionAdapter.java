/*
 * Lists impression labels from a supplied list, one TextView per entry, and reports a tapped entry
 * together with its position to an optional listener. The list is kept by reference, and a null
 * list gives zero rows.
 */
package com.pelrirex.toursales.ui.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.MyImpression;
import com.pelrirex.toursales.R;

import java.util.List;

public class ImpressionAdapter extends RecyclerView.Adapter<ImpressionAdapter.ImpressionViewHolder>{

    OnImpressionSelectListener listener;
    final Context context;
    final List<MyImpression.Impression.ItemsBean> items;

    public ImpressionAdapter(Context context, List<MyImpression.Impression.ItemsBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Does nothing when no listener is set. The position comes from the bind that attached the
     * click.
     */
    private void onItemClick(int position, View view){
        if (listener != null) {
            listener.onSelect(items.get(position), position);
        }
    }

    @Override
    public ImpressionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_impress_select, parent,false);

        return new ImpressionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImpressionViewHolder holder, int position) {

        holder.text.setText(items.get(position).impress);

        // Only the text view takes the tap, so padding around it in the row layout does not select
        // the entry.
        holder.text.setOnClickListener(v -> ImpressionAdapter.this.onItemClick(position, v));


    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnImpressionSelectListener {
        void onSelect(MyImpression.Impression.ItemsBean items, int position);
    }

    public void setListener(OnImpressionSelectListener listener) {
        this.listener = listener;
    }

    public static class ImpressionViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public ImpressionViewHolder(View itemView) {
            super(itemView);

            text = (TextView) itemView.findViewById(R.id.tvImpressSelect);
        }
    }
}
