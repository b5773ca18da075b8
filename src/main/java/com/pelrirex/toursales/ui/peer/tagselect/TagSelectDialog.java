/*
 * Wraps a BottomSheetDialog that lists filter tags through FilterTagAdapter. The whole sheet is
 * built in the constructor. Confirming posts a FilterInfo holding the same tags list the adapter
 * was given and then closes the sheet. Cancelling only closes it. The list is kept as passed in,
 * so the caller, the adapter and the posted FilterInfo all refer to one list instance.
 */
package com.pelrirex.toursales.ui.peer.tagselect;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.FilterTags;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.peer.contacts.FilterTagAdapter;
import com.pelrirex.toursales.ui.peer.view.FilterInfo;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TagSelectDialog {
    private BottomSheetDialog dialog;
    /**
     * Stored without copying. The same instance goes to the adapter and into each posted
     * FilterInfo.
     */
    private final List<FilterTags.Tags> tags;
    private final Context context;

    public TagSelectDialog(Context context, List<FilterTags.Tags> tags) {
        this.context = context;
        this.tags = tags;
        // Building the dialog here means dialog is already set by the time show or dismiss can be
        // called.
        initDialog();
    }

    private void initDialog() {
        dialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        // Inflated with a null parent. setContentView then places the view inside the sheet.
        View dialogView = android.view.View.inflate(context, R.layout.dialog_bottom_tag_select, null);
        dialog.setContentView(dialogView);
        bindViews(dialogView);
    }

    private void bindViews(View view) {
        TextView tvCancel = view.findViewById(R.id.tvTagCancel);
        TextView tvSure = view.findViewById(R.id.tvTagSure);
        RecyclerView recyclerView = view.findViewById(R.id.businessGridView);
        tvCancel.setOnClickListener(this::onCancelClick);
        tvSure.setOnClickListener(this::onSureClick);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        FilterTagAdapter adapter = new FilterTagAdapter(context, tags);
        recyclerView.setAdapter(adapter);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    // Publishes the current tag selection to subscribers, then closes the sheet
    private void onSureClick(View view) {
        // Subscribers receive a FilterInfo that wraps the list itself, not a snapshot of it.
        EventBus.getDefault().post(new FilterInfo(tags));
        dismiss();
    }

    public void dismiss() {
        // The isShowing check means calling dismiss on a sheet that is already hidden does
        // nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
