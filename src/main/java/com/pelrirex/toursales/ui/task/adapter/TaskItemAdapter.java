/*
 * Binds one task page's items into rows with a title, a reward amount, a hint and an action
 * button, and reports button taps through a listener that receives the tapped item. Each bind sets
 * every field, so rows that RecyclerView reuses show only the current item.
 */
package com.pelrirex.toursales.ui.task.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.MultiCurrencyTaskInfo;
import com.pelrirex.toursales.R;

import java.util.List;

public class TaskItemAdapter extends RecyclerView.Adapter<TaskItemAdapter.TaskViewHolder> {

    List<MultiCurrencyTaskInfo.MultiTask.MultiTaskItem> items;
    /**
     * Null until setOnItemClickListener is called; taps are dropped until then.
     */
    private OnTaskItemClickListener listener;

    public TaskItemAdapter(List<MultiCurrencyTaskInfo.MultiTask.MultiTaskItem> items){
        this.items = items;
    }

    private void onItemClick(MultiCurrencyTaskInfo.MultiTask.MultiTaskItem item, View v){
        if(listener != null){
            listener.onItemClick(item);
        }
    }
    @Override
    public int getItemCount() {
        // A null list gives an empty page.
        return items == null ? 0 : items.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        MultiCurrencyTaskInfo.MultiTask.MultiTaskItem item = items.get(position);
        holder.titleView.setText(item.short_title);
        // A positive amount gets a plus sign and a fixed suffix, so amount 50 shows +50 followed
        // by the suffix. Zero or less clears the text, so a reused row loses its old reward.
        if(item.amount > 0){
            holder.rewardView.setText("+"+item.amount+"多币");
        }else{
            holder.rewardView.setText("");
        }
        holder.descView.setText(item.match_tip_txt);
        // Button states in order of priority: a completed task gets the fixed done label in grey
        // with the grey shape; otherwise a non-empty btn_txt shows with the color_ff5c21 colour
        // and shape; otherwise the button is hidden.
        if(item.is_complete > 0){
            holder.completeView.setVisibility(View.VISIBLE);
            holder.completeView.setText("已完成");
            holder.completeView.setTextColor(holder.completeView.getResources().getColor(R.color.color_999));
            holder.completeView.setBackgroundResource(R.drawable.shape_ccc);
        }else if(!TextUtils.isEmpty(item.btn_txt)){
            holder.completeView.setVisibility(View.VISIBLE);
            holder.completeView.setText(item.btn_txt);
            holder.completeView.setTextColor(holder.completeView.getResources().getColor(R.color.color_ff5c21));
            holder.completeView.setBackgroundResource(R.drawable.shape_ff5c21_1);
        }else{
            holder.completeView.setVisibility(View.GONE);
        }
        // The listener is attached in every state, completed ones included, so the receiver
        // decides what a tap on a completed item means.
        holder.completeView.setOnClickListener(v -> onItemClick(item, v));
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View layout = inflater.inflate(R.layout.item_multi_task, parent, false);
        return new TaskViewHolder(layout);
    }

    static class TaskViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView rewardView;
        TextView descView;
        TextView completeView;
        public TaskViewHolder(View itemView){
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTaskName);
            rewardView = itemView.findViewById(R.id.tvTaskDuoBi);
            descView = itemView.findViewById(R.id.tvTaskDesc);
            completeView = itemView.findViewById(R.id.tvTaskComplete);
        }
    }

    public void setOnItemClickListener(OnTaskItemClickListener listener){
        this.listener = listener;
    }

    public interface OnTaskItemClickListener{
        /**
         * Receives the item bound to the row whose button was tapped.
         */
        void onItemClick(MultiCurrencyTaskInfo.MultiTask.MultiTaskItem item);
    }
}
