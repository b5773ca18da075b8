/*
 * Lists FormsInfo.ListBean polls by title, from a list held by reference whose size is read live.
 * Every row tap calls the same no-argument PollClickListener.onPollClick, so the receiver is not
 * told which poll was tapped. When no listener is set, taps do nothing.
 */
package com.pelrirex.toursales.ui.my.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.FormsInfo;
import com.pelrirex.toursales.R;

import java.util.List;

public class PollAdapter extends RecyclerView.Adapter<PollAdapter.PollViewHolder> {
    List<FormsInfo.ListBean> polls;

    /**
     * Public, so it can be assigned directly as well as through setListener; it is read only at
     * click time.
     */
    public PollClickListener listener;

    public PollAdapter(List<FormsInfo.ListBean> polls) {
        this.polls = polls;
    }

    @Override
    public PollViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the row root's layout params from the
        // XML.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poll_list, parent, false);
        return new PollViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PollViewHolder holder, int position) {
        holder.bind(polls.get(position));
    }

    @Override
    public int getItemCount() {
        return polls.size();
    }

    public class PollViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public PollViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvPollName);
        }

        public void bind(FormsInfo.ListBean pollInfo) {
            titleText.setText(pollInfo.title);
            // Set again on every bind, replacing any handler from the holder's earlier use.
            itemView.setOnClickListener(view -> handleClick(view));
        }

        private void handleClick(View view) {
            if (listener != null) {
                listener.onPollClick();
            }
        }
    }

    public interface PollClickListener {
        void onPollClick();
    }

    public void setListener(PollClickListener listener) {
        this.listener = listener;
    }
}
