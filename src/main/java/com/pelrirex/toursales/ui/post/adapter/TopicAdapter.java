/*
 * Lists a group's topics as text rows and reports a tapped row's topic and position to the
 * listener. A topic with isCheck set is drawn in color_ccc and the rest in color_333333. The
 * adapter only reads the flag, so changing it, and then rebinding, is up to the listener.
 */
package com.pelrirex.toursales.ui.post.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.toursales.R;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
    List<GroupInfo.GroupsBean.TopicsBean> topics;
    OnTopicClickListener listener;

    Context context;

    public TopicAdapter(Context context, List<GroupInfo.GroupsBean.TopicsBean> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the stored context and no parent, so the item XML's root layout params are dropped.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_post_topic, null);
        return new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        final GroupInfo.GroupsBean.TopicsBean topicsBean = topics.get(position);
        if (topicsBean.isCheck) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_ccc));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
        }

        holder.titleView.setText(topicsBean.title);

        // The whole row is clickable. setListener must be called before any tap, because the
        // dispatch calls the listener without a null check.
        holder.itemView.setOnClickListener(view -> dispatchItemClick(topicsBean, position, view));
    }

    public interface OnTopicClickListener {
        void onTopicClick(GroupInfo.GroupsBean.TopicsBean topicsBean, int position);
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TopicViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tvTopic);
        }
    }

    private void dispatchItemClick(GroupInfo.GroupsBean.TopicsBean topicsBean, int position, View view) {
        listener.onTopicClick(topicsBean, position);
    }

    public void setListener(OnTopicClickListener listener) {
        this.listener = listener;
    }
}
