/*
 * Shows a list of city names in a RecyclerView, one row per CityName, and reports row taps by
 * position. The list is held by reference from the constructor. onCreateViewHolder inflates each
 * row, and onBindViewHolder writes the CN text and attaches a click handler to the row container.
 * That handler forwards to whatever listener setItemClickListener last set.
 */
package com.pelrirex.toursales.ui.market.country;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.CityByQuoTeInfo;
import com.pelrirex.toursales.R;

import java.util.List;

/**
 * @category 国家adapter
 */
public class CheckedCountryAdapter extends RecyclerView.Adapter<CheckedCountryAdapter.CountryViewHolder> {


    /**
     * May be null, in which case getItemCount reports zero rows and RecyclerView asks for no
     * binding.
     */
    private final List<CityByQuoTeInfo.CityName> cities;
    /**
     * Optional; taps are dropped while it is null.
     */
    private OnItemClickListener listener;

    public CheckedCountryAdapter(List<CityByQuoTeInfo.CityName> cities) {
        this.cities = cities;
    }

    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        CityByQuoTeInfo.CityName info = cities.get(position);
        holder.nameText.setText(info.CN);
        // The handler is rebuilt on each bind so that it carries the position being bound.
        holder.container.setOnClickListener(v -> onItemClicked(position, v));
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checked_country, null);
        return new CountryViewHolder(view);
    }

    public void setItemClickListener(OnItemClickListener clickListener) {
        this.listener = clickListener;
    }

    private void onItemClicked(int position, View view) {
        if (listener != null) listener.onItemClick(position);
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class CountryViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        TextView nameText;

        public CountryViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.rlCheckedCountryName);
            nameText = view.findViewById(R.id.tvCheckedCountryName);
        }
    }

}
