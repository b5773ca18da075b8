/*
 * Binds editable form rows. Each row shows a FormBean's name and an edit box whose text is written
 * back into that bean's content as the user types, so the bean list itself holds the current
 * answers. Taps on the name go to an optional listener, along with the row position.
 */
package com.pelrirex.toursales.ui.post.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.post.form.FormBean;
import com.pelrirex.toursales.widget.WithClearEditText;

import java.util.List;
import java.util.Objects;

public class FormAdapter extends RecyclerView.Adapter<FormAdapter.FormViewHolder> {
    List<FormBean> items;

    Context context;

    OnFormItemClickListener listener;

    public FormAdapter(Context context, List<FormBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public FormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_releasr_form, parent, false);
        return new FormViewHolder(view);
    }

    public interface OnFormItemClickListener {
        void onItemClick(FormBean formBean, int position);
    }

    @Override
    public void onBindViewHolder(final FormViewHolder holder, final int position) {
        final FormBean formBean = items.get(position);
        holder.nameView.setText(formBean.name);
        // The watcher from the previous bind still points at the old bean. It is removed before
        // setText, so loading this row's content cannot overwrite the previous item's content.
        if (holder.contentWatcher != null) {
            holder.contentEdit.removeTextChangedListener(holder.contentWatcher);
        }
        holder.contentEdit.setText(formBean.content);
        // A fresh watcher per bind captures this row's bean and stores trimmed text, so "  a " is
        // saved as "a".
        holder.contentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                formBean.content = Objects.requireNonNull(holder.contentEdit.getText()).toString().trim();
            }
        };
        holder.contentEdit.addTextChangedListener(holder.contentWatcher);
        // The position is the one at bind time, passed unchanged to the listener.
        holder.nameView.setOnClickListener(view -> dispatchItemClick(formBean, position, view));
    }

    public static class FormViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        WithClearEditText contentEdit;
        /**
         * Kept on the holder so the next bind can detach it before reusing the edit box.
         */
        TextWatcher contentWatcher;

        public FormViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvTabName);
            contentEdit = itemView.findViewById(R.id.etTabContent);
        }
    }

    private void dispatchItemClick(FormBean formBean, int position, View view) {
        // With no listener set, name taps are ignored.
        if (listener != null) {
            listener.onItemClick(formBean, position);
        }
    }

    public void setListener(OnFormItemClickListener listener) {
        this.listener = listener;
    }
}
