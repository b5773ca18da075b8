/*
 * Lists poll options as rows showing the option name, its vote count, a percentage and a progress
 * bar, all taken from FormsInfo.ListBean items. A click on a row passes that option's
 * vote_people_url to an optional OnVoteClickListener, which the host sets through setListener.
 */
package com.pelrirex.toursales.ui.poll;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.FormsInfo;
import com.pelrirex.toursales.R;

import java.util.List;

public class LookAdapter extends RecyclerView.Adapter<LookAdapter.LookViewHolder> {

    public interface OnVoteClickListener {

        void onVoteClick(String url);
    }

    /**
     * Held by reference and read at bind time, so the caller must notify the adapter after
     * changing it. It may be null, in which case the adapter shows no rows.
     */
    private final List<FormsInfo.ListBean> items;
    /**
     * Shared by every row as the progress bar maximum, so bars are scaled against this one total
     * rather than per row.
     */
    private final int maxVotes;
    private OnVoteClickListener listener;

    public LookAdapter(List<FormsInfo.ListBean> items, int maxVotes) {
        this.items = items;
        this.maxVotes = maxVotes;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(LookViewHolder holder, int position) {
        final FormsInfo.ListBean item = items.get(position);
        holder.title.setText(item.attr_name);
        holder.voteNum.setText(item.use_num + "票");
        // perc is shown exactly as supplied and is not computed from use_num and maxVotes.
        holder.percent.setText(item.perc + "%");
        holder.progressBar.setMax(this.maxVotes);
        // For example, with maxVotes 10 and use_num 4, the bar is filled to 4 of 10, which is 40
        // percent of its width.
        holder.progressBar.setProgress(item.use_num);

        // The item is captured at bind time. The listener is read at click time, so a listener set
        // after binding still receives clicks, and with none set a click does nothing.
        holder.container.setOnClickListener(view -> {
            if (listener != null) {
                listener.onVoteClick(item.vote_people_url);
            }
        });
    }

    @Override
    public LookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_look, parent, false));
    }

    public void setListener(OnVoteClickListener listener) {
        this.listener = listener;
    }

    static class LookViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView voteNum;
        TextView percent;
        ProgressBar progressBar;
        RelativeLayout container;

        public LookViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvLookTitle);
            voteNum = itemView.findViewById(R.id.tvLookNum);
            percent = itemView.findViewById(R.id.tvLookPerc);
            progressBar = itemView.findViewById(R.id.tvLookProgess);
            container = itemView.findViewById(R.id.rlLook);
        }
    }
}
