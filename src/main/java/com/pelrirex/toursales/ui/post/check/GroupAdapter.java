/*
 * Binds GroupsBean rows for the circle picker, showing the title, the image loaded through Glide,
 * and a check icon. whetherToOpen decides how each row reacts. When it is true, only the check
 * icon responds and reports the row's position to onCheckClick. When it is false, a tap on the
 * whole row goes to onGroupClick. The adapter changes no selection state itself; the listener does
 * that and then notifies it.
 */
package com.pelrirex.toursales.ui.post.check;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.widget.RoundImageView;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {
    private final List<GroupInfo.GroupsBean> groups;
    private OnGroupClickListener listener;
    /**
     * A copy of GroupInfo.whetherToOpen; the owner must update it through setWhetherToOpen and
     * rebind rows.
     */
    private boolean whetherToOpen;

    public GroupAdapter(List<GroupInfo.GroupsBean> groups, boolean whetherToOpen) {
        this.groups = groups;
        this.whetherToOpen = whetherToOpen;
    }

    /**
     * Clicks are ignored while no listener is set.
     */
    private void onItemCheckClick(GroupInfo.GroupsBean group, int position, View v) {
        if (listener != null) {
            listener.onCheckClick(group, position);
        }
    }

    private void onItemClick(GroupInfo.GroupsBean group, View v) {
        listener.onGroupClick(group);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        GroupInfo.GroupsBean group = groups.get(position);

        // A null or empty title shows as "".
        holder.title.setText(TextUtils.isEmpty(group.title) ? "" : group.title);
        // Checked circles are drawn in colorPrimary and the others in main_black_color.
        holder.title.setTextColor(holder.title.getResources().getColor(group.isCheck ? R.color.colorPrimary : R.color.main_black_color));
        Glide.with(holder.image.getContext())
                .load(group.image)
                .into(holder.image);

        // Recycled holders keep old listeners, so each mode resets them. Open mode clears the row
        // listener so only the icon reacts. Closed mode hides the icon with GONE, so its old
        // listener cannot be tapped. The position captured here is the one passed to onCheckClick.
        holder.check.setVisibility(whetherToOpen ? View.VISIBLE : View.GONE);
        if (whetherToOpen) {
            holder.check.setOnClickListener(v -> onItemCheckClick(group, position, v));
            holder.check.setImageResource(group.isCheck ? R.mipmap.ic_circle_checked : R.mipmap.ic_circle_unchecked);
            holder.layout.setOnClickListener(null);
        } else {
            holder.layout.setOnClickListener(v -> onItemClick(group, v));
        }
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_check, parent, false);
        return new GroupViewHolder(view);
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        RoundImageView image;
        ImageView check;
        TextView title;
        RelativeLayout layout;

        public GroupViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.rlCircleCheck);
            image = itemView.findViewById(R.id.rivCircleCheck);
            title = itemView.findViewById(R.id.tvCircleCheck);
            check = itemView.findViewById(R.id.ivCircleCheck);
        }
    }

    /**
     * onGroupClick is used only when whetherToOpen is false, and onCheckClick only when it is
     * true, together with the row position from binding.
     */
    public interface OnGroupClickListener {
        void onGroupClick(GroupInfo.GroupsBean group);

        void onCheckClick(GroupInfo.GroupsBean group, int position);
    }

    public void setListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    public void setWhetherToOpen(boolean whetherToOpen) {
        this.whetherToOpen = whetherToOpen;
    }
}
