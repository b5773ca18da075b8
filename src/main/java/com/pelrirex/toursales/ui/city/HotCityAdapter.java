/*
 * Binds recommended CityName entries into grid cells. Each cell shows the entry's CN text at a
 * size taken from one shared LayoutParams, and cell clicks go to an optional
 * OnHotCityClickListener.
 */
package com.pelrirex.toursales.ui.city;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.CityByQuoTeInfo;
import com.pelrirex.toursales.R;

import java.util.List;

public class HotCityAdapter extends RecyclerView.Adapter<HotCityAdapter.HotCityViewHolder> {

    OnHotCityClickListener listener;
    List<CityByQuoTeInfo.CityName> cities;
    LinearLayout.LayoutParams itemLayoutParams;

    public HotCityAdapter(List<CityByQuoTeInfo.CityName> cities, LinearLayout.LayoutParams itemLayoutParams) {

        this.cities = cities;
        this.itemLayoutParams = itemLayoutParams;
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so no cells are bound.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public void onBindViewHolder(HotCityViewHolder holder, int position) {

        CityByQuoTeInfo.CityName entity = cities.get(position);

        // For a null entry or blank name, the TextView is cleared.
        if (entity != null && !TextUtils.isEmpty(entity.CN)) {
            holder.nameView.setText(entity.CN);
        } else {
            holder.nameView.setText("");
        }

        // The position captured here is the bind-time index, and entity may be null; both reach
        // the listener as they are.
        holder.itemLayout.setOnClickListener(view -> onItemClick(entity, position, view));
    }

    @Override
    public HotCityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the parent's context and attachToRoot set to false, because RecyclerView
        // adds the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tuijian, parent, false);
        return new HotCityViewHolder(v);
    }

    public void setOnItemClickListener(OnHotCityClickListener callback) {
        this.listener = callback;
    }

    private void onItemClick(CityByQuoTeInfo.CityName cityName, int position, View v) {
        if (null != listener) {
            // When no listener is set, clicks do nothing.
            listener.onHotCityClick(cityName, position);
        }
    }

    public interface OnHotCityClickListener {
        void onHotCityClick(CityByQuoTeInfo.CityName cityName, int position);
    }

    /**
     * An inner, non-static class, so its constructor can read the adapter's itemLayoutParams. The
     * same params object is set on every cell's TextView, which gives each one the width and
     * height chosen by the fragment.
     */
    class HotCityViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        TextView nameView;

        public HotCityViewHolder(View itemView) {
            super(itemView);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.llTuiJianItem);
            nameView = (TextView) itemView.findViewById(R.id.tvTuiJianItem);
            nameView.setLayoutParams(itemLayoutParams);
        }
    }
}
