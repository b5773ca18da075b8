/*
 * Screen that lists quote types in a five-column grid and acts on the one the user taps. getExtra
 * reads the entry mode from the intent. init sizes the icons, looks up the views and asks
 * QuoteTypePresenter for the types. queTeTypeListSuc then builds the grid. A tap travels from a
 * row's container through TypeAdapter to onTypeSelected. Depending on the entry mode,
 * onTypeSelected either opens PublisherQuoTeActivity with the type or returns the type as this
 * screen's result, and then closes the screen. The static itemLayoutParams is shared by every view
 * holder, so init has to run before any holder is created.
 */
package com.pelrirex.toursales.ui.market;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.QuoTeTypeList;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseFuncActivity;
import com.pelrirex.toursales.ui.market.presenter.QuoteTypePresenter;
import com.pelrirex.toursales.ui.market.view.MarketPageType;
import com.pelrirex.toursales.ui.market.view.QuoteTypeListView;
import com.pelrirex.toursales.util.NavigationUtil;

import java.util.List;

public class CheckQuoTeActivity extends WithTokenBaseFuncActivity<QuoteTypePresenter> implements QuoteTypeListView {



    RecyclerView typeRecyclerView;

    ImageView closeButton;

    MarketPageType pageType;
    /**
     * Shared by all rows: init sets it to a square one tenth of the screen width, and each
     * TypeViewHolder constructor reads it. Each call to init replaces it.
     */
    static LinearLayout.LayoutParams itemLayoutParams;

    private void onTypeSelected(QuoTeTypeList.QuoTeType type) {
        // pageType is compared with ==; if it matches neither constant, for example when the extra
        // was absent, neither branch runs and the screen only finishes.
        if (MarketPageType.WEB_PAGE_IN == pageType) {
            // Web entry: the chosen type is passed to the publish screen under the QUOTE_TYPE key.
            Bundle bundle = new Bundle();
            bundle.putSerializable("QUOTE_TYPE", type);
            NavigationUtil.startActivityWithBundle(this, PublisherQuoTeActivity.class, bundle);
        } else if (MarketPageType.PUBLISH_PAGE_IN == pageType) {
            // Publish entry: the type is handed back to the caller under QUOTE_TYPE with
            // RESULT_OK, set before finish so the caller receives it.
            Intent intent = new Intent();
            intent.putExtra("QUOTE_TYPE", type);
            setResult(RESULT_OK, intent);
        }


        // Runs in every case, so one tap always closes this screen.
        finish();
    }

    private void onCloseClicked(Object o) {
        finish();
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // getSerializableExtra returns null when CHECK_QUO_TE is missing, leaving pageType null.
        pageType = (MarketPageType) getIntent().getSerializableExtra("CHECK_QUO_TE");
    }

    @Override
    public void init() {
        // Element 0 of getScreenSize is taken as the width; for 1080, integer division gives each
        // icon a 108 by 108 square.
        int screenwidth = DisplayUtils.getScreenSize(this,true)[0];
        int screenItemBroder = (screenwidth / 10);
        itemLayoutParams = new LinearLayout.LayoutParams(screenItemBroder, screenItemBroder);
        closeButton = (ImageView) findView(R.id.ivClose);
        typeRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        // Views are looked up above first because the result callback, queTeTypeListSuc, uses
        // typeRecyclerView.
        presenter.loadQuoteTypes(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_quete;
    }

    @Override
    public QuoteTypePresenter getPresenter() {
        return new QuoteTypePresenter(this);
    }

    @Override
    public void queTeTypeListSuc(QuoTeTypeList quoteTypeList) {
        // Each call creates a fresh layout manager and adapter, so a new result replaces the whole
        // grid.
        GridLayoutManager recyclerManager = new GridLayoutManager(this, 5);
        typeRecyclerView.setLayoutManager(recyclerManager);
        TypeAdapter adapter = new TypeAdapter(quoteTypeList.business_type);
        typeRecyclerView.setAdapter(adapter);
        // onItemClick reads the listener field at tap time, so setting it after setAdapter still
        // reaches rows that are already bound.
        adapter.setOnTypeClickListener(type -> onTypeSelected(type));

    }

    static class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.TypeViewHolder> {
        List<QuoTeTypeList.QuoTeType> types;
        OnTypeClickListener listener;

        TypeAdapter(List<QuoTeTypeList.QuoTeType> types) {
            this.types = types;
        }

        /**
         * Taps that arrive before a listener is set are ignored.
         */
        private void onItemClick(QuoTeTypeList.QuoTeType type, View v) {
            if (listener != null) {
                listener.onTypeClick(type);
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid instead of throwing.
            return types == null ? 0 : types.size();
        }

        @Override
        public void onBindViewHolder(TypeViewHolder holder, int position) {
            QuoTeTypeList.QuoTeType type = types.get(position);
            // A null entry keeps its slot but gets no text, icon or click handler.
            if (type != null) {
                if (!TextUtils.isEmpty(type.name)) {
                    holder.nameView.setText(type.name);
                }
                if (!TextUtils.isEmpty(type.icon)) {
                    Glide.with(holder.iconView.getContext())
                            .load(type.icon)
                            .into(holder.iconView);
                }
                // The handler goes on the container, not the whole item view, and captures this
                // row's type.
                holder.container.setOnClickListener(v -> onItemClick(type, v));
            }
        }

        @Override
        public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(
                            R.layout.item_check_quo_te,
                            parent,
                            false
                    );
            return new TypeViewHolder(view);
        }

        public void setOnTypeClickListener(OnTypeClickListener listener) {
            this.listener = listener;
        }

        static class TypeViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            ImageView iconView;
            LinearLayout container;

            public TypeViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tvTypeName);
                iconView = (ImageView) itemView.findViewById(R.id.ivType);
                // Depends on init having set itemLayoutParams before the first holder is built.
                iconView.setLayoutParams(itemLayoutParams);
                container = (LinearLayout) itemView.findViewById(R.id.llType);
            }
        }

        interface OnTypeClickListener {
            void onTypeClick(QuoTeTypeList.QuoTeType type);
        }
    }

    @Override
    public void setListener() {
        // The close icon finishes the screen without setting any result.
        clickView(closeButton).subscribe(this::onCloseClicked);
    }


}
