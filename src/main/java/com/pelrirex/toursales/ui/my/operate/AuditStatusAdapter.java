/*
 * Shows a list of AuditStatus entries in a RecyclerView, one TextView per row whose leading
 * drawable reflects each entry's checked flag. Taps are passed to the StatusListener given through
 * setListener, and until one is set they do nothing. The adapter keeps the list it was given and
 * reads it on every bind, so a changed isChecked shows only after the row is bound again.
 */
package com.pelrirex.toursales.ui.my.operate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.toursales.R;

import java.util.List;

public class AuditStatusAdapter extends RecyclerView.Adapter<AuditStatusAdapter.StatusViewHolder> {
    public interface StatusListener {
        void onStatusClick(AuditStatus status);
    }
    List<AuditStatus> statuses;
    StatusListener statusListener;

    public AuditStatusAdapter(List<AuditStatus> statuses) {
        this.statuses = statuses;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView draws no rows instead of failing.
        return statuses == null ? 0 : statuses.size();
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        AuditStatus status = statuses.get(position);
        holder.nameView.setText(status.getName());
        holder.nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(status.isChecked() ? R.drawable.ic_check_s1 : R.drawable.ic_check_n1, 0, 0, 0);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after the row was
                // bound still gets the tap.
                if (statusListener != null)
                    statusListener.onStatusClick(status);
            }
        });
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audit_msg, null);
        return new StatusViewHolder(view);
    }

    class StatusViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        public StatusViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvCheck);
        }
    }

    public void setListener(StatusListener l) {
        this.statusListener = l;
    }
}
