/*
 * Lets the user fill in a form whose fields arrive as FormsInfo.ListBean entries. Fields of type 1
 * and 2 are typed into an edit box that writes the trimmed text straight back into attr_value.
 * Every other type shows its value as plain text and hands taps to the listener, with the bean and
 * its position. The bean list is therefore both the input and the collected answers.
 */
package com.pelrirex.toursales.ui.post.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.FormsInfo;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.widget.WithClearEditText;

import java.util.List;
import java.util.Objects;

public class FormWriteAdapter extends RecyclerView.Adapter<FormWriteAdapter.FormWriteViewHolder> {
    List<FormsInfo.ListBean> items;

    Context context;

    OnFormValueClickListener listener;

    public FormWriteAdapter(Context context, List<FormsInfo.ListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public FormWriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_form_write, parent, false);
        return new FormWriteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FormWriteViewHolder holder, int position) {
        final FormsInfo.ListBean listBean = items.get(position);

        holder.nameView.setText(listBean.attr_name);

        // Types 1 (text) and 2 (number) are edited inline; the rest open via click
        if (listBean.type == 1 || listBean.type == 2) {
            // Both kinds of field share one layout, so each bind sets which view is visible, since
            // a recycled row may have shown the other kind.
            holder.valueView.setVisibility(View.GONE);
            holder.valueEdit.setVisibility(View.VISIBLE);

            if (listBean.type == 1) {
                // Type 1 accepts free text and type 2 numbers; both allow several lines.
                holder.valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            } else if (listBean.type == 2) {
                holder.valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            }

            // Detaches the watcher left from this row's previous bind before setText, so that text
            // is not written into the previous field's bean.
            if (holder.valueWatcher != null) {
                holder.valueEdit.removeTextChangedListener(holder.valueWatcher);
            }
            if (!TextUtils.isEmpty(listBean.attr_value)) {
                holder.valueEdit.setText(listBean.attr_value);
            } else {
                // An empty value clears text left over from recycling and shows the prompt hint
                // instead.
                holder.valueEdit.setText("");
                holder.valueEdit.setHint("请输入");
            }
            holder.valueWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable edit) {
                    // Each change stores the trimmed text; clearing the box stores an empty
                    // string, not null.
                    listBean.attr_value = Objects.requireNonNull(holder.valueEdit.getText()).toString().trim();
                }
            };
            holder.valueEdit.addTextChangedListener(holder.valueWatcher);


        } else {
            holder.valueView.setText(listBean.attr_value);

            holder.valueView.setVisibility(View.VISIBLE);
            holder.valueEdit.setVisibility(View.GONE);

            // The position is captured at bind time and passed to the listener unchanged.
            holder.valueView.setOnClickListener(view -> dispatchItemClick(listBean, position, view));
        }
    }

    public static class FormWriteViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView valueView;
        WithClearEditText valueEdit;
        /**
         * Held so a later bind can remove it before attaching a new one.
         */
        TextWatcher valueWatcher;

        public FormWriteViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvWriteFormName);
            valueEdit = itemView.findViewById(R.id.etWriteFormValue);
            valueView = itemView.findViewById(R.id.tvWriteFormValue);
        }
    }

    public interface OnFormValueClickListener {
        void onValueClick(FormsInfo.ListBean listBean, int position);
    }

    private void dispatchItemClick(final FormsInfo.ListBean listBean, final int position, View view) {
        // With no listener set, taps on the value are dropped.
        if (listener != null) {
            listener.onValueClick(listBean, position);
        }
    }

    public void setListener(OnFormValueClickListener listener) {
        this.listener = listener;
    }
}
