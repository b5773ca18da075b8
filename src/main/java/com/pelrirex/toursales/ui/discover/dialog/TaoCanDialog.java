/*
 * Shows a bottom sheet where the user picks one package from an OrderTaoCanInfo. The packages sit
 * in a two-column grid of check boxes, the sheet shows the picked package's price, and the pick is
 * reported on confirm. The nested adapter keeps single-choice state in checkedMap and
 * selectedPosition, starting on the first item. Every check change goes through onCheckChanged,
 * which calls back into the dialog to refresh the price label. Confirm reads the adapter's
 * selectedPosition, passes that item to pickListener without a null check and closes the sheet.
 */
package com.pelrirex.toursales.ui.discover.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.OrderTaoCanInfo;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.widget.GridSpacingItemDecoration;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaoCanDialog {
    private final Context context;
    private final OrderTaoCanInfo taoCanInfo;
    private BottomSheetDialog dialog;
    /**
     * Read only in onConfirmClick, which calls it without a null check, so it needs to be set
     * before the open button is pressed.
     */
    OnTaoCanPickListener pickListener;

    public void dismiss(){
        if (dialog.isShowing())
            dialog.dismiss();
    }
    public void setPickListener(OnTaoCanPickListener pickListener) {
        this.pickListener = pickListener;
    }

    public interface OnTaoCanPickListener {
        void onTaoCanPicked(OrderTaoCanInfo.TaoCanInfo taoCanInfo, int pos);
    }

    public static class TaoCanAdapter extends RecyclerView.Adapter<TaoCanAdapter.TaoCanViewHolder> {
        private final List<OrderTaoCanInfo.TaoCanInfo> taoCanList;
        /**
         * Positions currently checked. It holds at most one entry after any check and is seeded
         * with position 0, so the first item starts selected.
         */
        private final Map<Integer, Boolean> checkedMap = new HashMap<>();
        private OnTaoCanSelectedListener itemSelectedListener;
        private int selectedPosition = 0;

        /**
         * True while onBindViewHolder sets a box's state, so state changes caused by binding do
         * not post another full refresh.
         */
        private boolean bindingChecks;

        public TaoCanAdapter(List<OrderTaoCanInfo.TaoCanInfo> taoCanList) {
            this.taoCanList = taoCanList;
            checkedMap.put(0, true);
        }

        /**
         * Checking clears the map and records the new position: checking item 2 while 0 was
         * checked leaves {2} and selectedPosition 2. Unchecking removes the entry. If that empties
         * the map, the box is checked again, which re-enters this method with isChecked true and
         * restores the entry, so the user cannot clear the selection.
         */
        private void onCheckChanged(int position, CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                checkedMap.clear();
                checkedMap.put(position, true);
                selectedPosition = position;
            } else {
                checkedMap.remove(position);
                if (checkedMap.size() == 0) {
                    buttonView.setChecked(true);
                    selectedPosition = position;
                }
            }

            if (!bindingChecks) {
                // Posted to run after the current checkbox callback; the full redraw is what
                // unchecks the previously selected box.
                new Handler().post(this::notifyDataSetChanged);
            }

            // Runs for unchecks and during binding too. itemSelectedListener has no null check
            // here, so it must be set before any box changes.
            itemSelectedListener.onTaoCanSelected(taoCanList.get(position), position);
        }

        @Override
        public int getItemCount() {
            return taoCanList.size();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public void onBindViewHolder(TaoCanViewHolder holder, int position) {
            holder.checkBox.setText(taoCanList.get(position).pack_name);
            // The listener is replaced before setChecked, so a state change made by binding a
            // recycled box reaches onCheckChanged for the new position, and bindingChecks stops
            // the posted refresh.
            holder.checkBox.setOnCheckedChangeListener((buttonView, newState) ->
                    onCheckChanged(position, buttonView, newState));

            bindingChecks = true;
            holder.checkBox.setChecked(checkedMap != null && checkedMap.containsKey(position));
            bindingChecks = false;
        }

        @Override
        public TaoCanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taocan, parent, false);
            return new TaoCanViewHolder(itemView);
        }


        public void setItemSelectedListener(OnTaoCanSelectedListener itemSelectedListener) {
            this.itemSelectedListener = itemSelectedListener;
        }

        public static class TaoCanViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;

            public TaoCanViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.cbTaoCan);
            }
        }

        public interface OnTaoCanSelectedListener {
            /**
             * The second argument receives the item's position in the list.
             */
            void onTaoCanSelected(OrderTaoCanInfo.TaoCanInfo taoCanInfo, int priceBean);
        }
    }

    public TaoCanDialog(Context context, OrderTaoCanInfo taoCanInfo) {
        this.context = context;
        this.taoCanInfo = taoCanInfo;
        setupDialog();
    }

    private void setupDialog() {
        dialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        final View dialogView = View.inflate(context, R.layout.dialog_bottom_taocan_select, null);
        dialog.setContentView(dialogView);

        bindViews(dialogView);
    }


    private void bindViews(View dialogView) {
        final ImageView ivClose, appLogo;
        final TextView appName, price, btnOpen;
        final RecyclerView rvCommSorts;

        ivClose = dialogView.findViewById(R.id.ivDialogClose);
        appLogo = dialogView.findViewById(R.id.ivDialogAppLogo);
        appName = dialogView.findViewById(R.id.tvDialogAppName);
        price = dialogView.findViewById(R.id.tvDialogPrice);
        btnOpen = dialogView.findViewById(R.id.tvDialogOpen);
        rvCommSorts = dialogView.findViewById(R.id.rvDialogTaoCan);


        Glide.with(dialogView.getContext()).load(taoCanInfo.app_info.thumbnail)
                .error(R.drawable.ic_default_1_1)
                .placeholder(R.drawable.ic_default_1_1).into(appLogo);
        appName.setText(taoCanInfo.app_info.app_name);

        // Two columns, with 20 passed as the grid spacing.
        rvCommSorts.setLayoutManager(new GridLayoutManager(context, 2));
        rvCommSorts.addItemDecoration(new GridSpacingItemDecoration(20));
        // The adapter works on the same items list that showPrice and onConfirmClick index into.
        TaoCanAdapter adapter = new TaoCanAdapter(taoCanInfo.items);
        rvCommSorts.setAdapter(adapter);

        // Starts with the first item's price, matching the adapter's initial selection.
        showPrice(price, 0);

        ivClose.setOnClickListener(this::onCloseClick);

        // The lambda's taoCanInfo shadows the field. onItemSelected ignores it and pos, and reads
        // the adapter's selectedPosition instead.
        adapter.setItemSelectedListener((taoCanInfo, pos) -> onItemSelected(price, adapter,taoCanInfo, pos));

        btnOpen.setOnClickListener(v -> onConfirmClick(adapter, v));
    }



    private void onCloseClick(View v) {
        dismiss();
    }

    private void onItemSelected(TextView price, TaoCanAdapter adapter,OrderTaoCanInfo.TaoCanInfo taoCanInfo, int pos) {
        int position = adapter.getSelectedPosition();
        showPrice(price,position);
    }

    private void onConfirmClick(TaoCanAdapter adapter, View v) {
        // The item and the position both come from selectedPosition, so they always refer to the
        // same entry.
        pickListener.onTaoCanPicked(taoCanInfo.items.get(adapter.getSelectedPosition()), adapter.getSelectedPosition());
        dismiss();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
    @SuppressLint("SetTextI18n")
    public void showPrice(TextView price, int position){
        if (taoCanInfo.items.get(position).prices != null) {
            String casePrice = taoCanInfo.items.get(position).prices.get(0).case_price;
            String goldPrice = taoCanInfo.items.get(position).prices.get(0).gold_price;
            if (!goldPrice.equals("0"))
                price.setText(goldPrice+"多币");
            else if (!casePrice.equals("0"))
                price.setText(casePrice+"元");
            else price.setText("免费");
        }
    }

}
