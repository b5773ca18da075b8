/*
 * Supplies CityName entries to the indexed list of an IndexableLayout. Index titles reuse the
 * contacts header layout and ContactsIndexAdapter's title holder, and each content row shows an
 * entry's CN text. A click on a row goes to the optional OnCityClickListener, together with the
 * holder's current position.
 */
package com.pelrirex.toursales.ui.city;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.CityByQuoTeInfo;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.my.adapter.ContactsIndexAdapter;

import me.yokeyword.indexablerv.IndexableAdapter;

public class CityListAdapter extends IndexableAdapter<CityByQuoTeInfo.CityName> {

    /**
     * Created once from the activity in the constructor and reused for every row inflation.
     */
    LayoutInflater inflater;
    OnCityClickListener itemClickListener;

    public void setItemClickListener(OnCityClickListener ilistener) {
        this.itemClickListener = ilistener;
    }

    public CityListAdapter(Activity context) {

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_frequent_contacts_header, parent, false);
        return new ContactsIndexAdapter.IndexTitleViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_city, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {

        // The cast holds because onCreateTitleViewHolder is the only place where title holders are
        // made.
        ContactsIndexAdapter.IndexTitleViewHolder vh = (ContactsIndexAdapter.IndexTitleViewHolder) holder;
        vh.indexView.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityByQuoTeInfo.CityName entity) {

        CityViewHolder vh = (CityViewHolder) holder;
        vh.nameView.setText(entity.CN);
        // The listener is set again on every bind, so a recycled holder reports the entity it
        // shows now rather than an earlier one.
        vh.itemLayout.setOnClickListener(view -> onItemClick(entity, holder, view));
    }

    private void onItemClick(CityByQuoTeInfo.CityName entity, RecyclerView.ViewHolder holder, View v) {
        if (null != itemClickListener) {
            // The position is read at click time, not at bind time, and is
            // RecyclerView.NO_POSITION (-1) when the holder is no longer bound. When no listener
            // is set, the click is ignored.
            itemClickListener.onCityClick(entity, holder.getAdapterPosition());
        }
    }

    private static class CityViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        LinearLayout itemLayout;

        public CityViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tvItem);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.llItem);
        }
    }

    public interface OnCityClickListener {
        void onCityClick(CityByQuoTeInfo.CityName city, int currentPosition);
    }
}
