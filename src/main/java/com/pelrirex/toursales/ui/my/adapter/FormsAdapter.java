/*
 * Shows form entries in a RecyclerView, one row per element of the list given to the constructor,
 * with each row showing the entry's title. A tap anywhere on a row goes to the registered
 * FormClickListener. The callback takes no arguments, so the receiver learns only that some row
 * was tapped, not which one.
 */
package com.pelrirex.toursales.ui.my.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.FormsInfo;
import com.pelrirex.toursales.R;

import java.util.List;

public class FormsAdapter extends RecyclerView.Adapter<FormsAdapter.FormViewHolder> {
    /**
     * Kept by reference, so getItemCount and each bind read the caller's current list; later
     * changes appear only after the adapter is notified.
     */
    List<FormsInfo.ListBean> forms;
    public FormClickListener listener;
    public FormsAdapter(List<FormsInfo.ListBean> forms) {
        this.forms = forms;
    }

    @Override
    public int getItemCount() {
        return forms.size();
    }

    @Override
    public void onBindViewHolder(FormViewHolder holder, int position) {
        holder.bind(forms.get(position));
    }

    @Override
    public FormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row root use the RecyclerView's
        // layout params, while RecyclerView still attaches the view itself.
        return new FormViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_form_list, parent, false));
    }

    public void setOnItemClickListener(FormClickListener listener) {
        this.listener = listener;
    }

    public class FormViewHolder extends RecyclerView.ViewHolder {
        TextView formName;
        TextView formUse;
        public FormViewHolder(View itemView) {
            super(itemView);
            formName = itemView.findViewById(R.id.tvFormName);
            formUse = itemView.findViewById(R.id.tvFormUse);
        }

        private void onItemViewClick(View view) {
            // Taps before setOnItemClickListener, or with a null listener, are dropped.
            if (listener != null) {
                listener.onItemClick();
            }
        }

        public void bind(FormsInfo.ListBean bean) {
            formName.setText(bean.title);
            formUse.setText(" ");
            // The handler is set again on every bind because holders are recycled between rows.
            itemView.setOnClickListener(view -> onItemViewClick(view));
        }
    }

    public interface FormClickListener {
        void onItemClick();
    }
}
