/*
 * Shows a paged list of CompanyJob entries, one text row each, on top of HeaderFooterAdapter,
 * which holds the items and calls createDataViewHolder and bindDataViewHolder. Each row shows the
 * company name, or the job name when the company name is empty. A tap on the text passes that
 * entry to the listener given through setListener.
 */
package com.pelrirex.toursales.ui.account.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.CompanyJobList;
import com.pelrirex.basemodule.paging.adapter.HeaderFooterAdapter;
import com.pelrirex.toursales.R;

/**
 * 公司或职位名字适配器
 */

public class CompanyJobAdapter extends HeaderFooterAdapter<CompanyJobList.CompanyJob, CompanyJobAdapter.CompanyJobViewHolder> {
    /**
     * Read when a tap happens, not at bind time, so a listener set after rows are bound still gets
     * their clicks; while it is null, taps do nothing.
     */
    OnCompanyJobClickListener listener;

    /**
     * Keeps the last item view bound at each position; binding a position again overwrites its
     * entry.
     */
    SparseArray<View> views = new SparseArray<>();

    public CompanyJobAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindDataViewHolder(CompanyJobViewHolder holder, int position) {
        views.put(position, holder.itemView);
        holder.bind(items.get(position));
    }

    @SuppressLint("InflateParams")
    @Override
    public CompanyJobViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating with a null root drops the layout root's layout_ attributes, which is what the
        // InflateParams suppression covers.
        return new CompanyJobViewHolder(inflater.inflate(R.layout.item_check_name, null));
    }

    public void setListener(OnCompanyJobClickListener listener) {
        this.listener = listener;
    }

    class CompanyJobViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;


        public CompanyJobViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvName);
        }

        private void onClick(CompanyJobList.CompanyJob job, View view) {
            if (null != listener) {
                listener.onJobSelected(job);
            }
        }

        public void bind(final CompanyJobList.CompanyJob job) {
            // A null or empty company_name falls back to jobs_name, so one row type can show
            // either kind of entry.
            if (!TextUtils.isEmpty(job.company_name)) {
                nameView.setText(job.company_name);
            } else {
                nameView.setText(job.jobs_name);
            }

            // The listener is replaced on every bind, so a recycled holder reports the entry it
            // now shows, not the one it showed before.
            nameView.setOnClickListener((view) -> onClick(job, view));
        }
    }

    public interface OnCompanyJobClickListener {
        void onJobSelected(CompanyJobList.CompanyJob job);
    }
}
