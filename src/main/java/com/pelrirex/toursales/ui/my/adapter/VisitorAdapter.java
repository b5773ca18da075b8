/*
 * Shows a paged list of visitors, with FooterAdapter supplying the footer; each row has an avatar,
 * a name, a company and a visit time. Rows carry no click handling. bindDataViewHolder only
 * records the row view and fills the holder from the inherited items list.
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
import com.pelrirex.api.manager.toursales.VisitorInfo;
import com.pelrirex.basemodule.paging.adapter.FooterAdapter;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;

public class VisitorAdapter extends FooterAdapter<VisitorInfo.Visitor, VisitorAdapter.VisitorViewHolder> {
    /**
     * Maps each bound position to the row view last bound there; rebinding a position replaces it.
     */
    SparseArray<View> itemViews = new SparseArray<>();

    public VisitorAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindDataViewHolder(VisitorViewHolder viewHolder, final int position) {
        itemViews.put(position, viewHolder.itemView);
        viewHolder.bind(items.get(position));
    }

    @NonNull
    @Override
    @SuppressLint("InflateParams")
    public VisitorViewHolder createDataViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row's layout params come from the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitor, null);
        return new VisitorViewHolder(v);
    }

    static class VisitorViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nameText;
        TextView companyText;
        TextView timeText;

        public VisitorViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civVTHeader);
            nameText = itemView.findViewById(R.id.tvVTName);
            companyText = itemView.findViewById(R.id.tvVTCompany);
            timeText = itemView.findViewById(R.id.tvVTTime);
        }

        public void bind(VisitorInfo.Visitor info) {
            // No placeholder is set, only an error image, so the default header appears when the
            // load fails.
            Glide.with(itemView.getContext())
                    .load(info.avatar)
                    .error(R.drawable.default_header_b)
                    .into(avatar);
            nameText.setText(info.real_name);
            companyText.setText(info.company_name);
            // visit_time is shown exactly as it is received, with no formatting in this adapter.
            timeText.setText(info.visit_time);
        }
    }
}
