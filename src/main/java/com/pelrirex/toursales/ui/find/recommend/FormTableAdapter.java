/*
 * Lists the rows of one post's tool_info.list inside the nested ticket list that MicroBlogAdapter
 * builds. toolId decides both the row layout inflated in onCreateViewHolder and which views
 * onBindViewHolder fills, so both methods test it the same way. A toolId of 1 uses the table
 * layout and shows title plus use_num; any other value uses the ticket layout and shows only the
 * title.
 */
package com.pelrirex.toursales.ui.find.recommend;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.FormsInfo;
import com.pelrirex.toursales.R;

import java.util.List;

public class FormTableAdapter extends RecyclerView.Adapter<FormTableAdapter.ViewHolder> {

    /**
     * One holder class serves both layouts, so only the fields whose ids exist in the inflated
     * layout are found. The others stay null and are never read, because binding tests the same
     * toolId that chose the layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tableName;
        TextView tableNum;
        TextView ticketTitle;

        public ViewHolder(View view) {
            super(view);

            tableName = view.findViewById(R.id.iirtTableName);
            tableNum = view.findViewById(R.id.iirtTableNum);

            ticketTitle = view.findViewById(R.id.iirtTicketTitle);

        }
    }

    /**
     * Kept by reference as passed; a null list gives zero rows.
     */
    List<FormsInfo.ListBean> items;
    /**
     * Set once by the constructor and read by both onCreateViewHolder and onBindViewHolder.
     */
    int toolId;

    public FormTableAdapter(List<FormsInfo.ListBean> items, int toolId) {
        this.items = items;
        this.toolId = toolId;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FormsInfo.ListBean item = items.get(position);
        if (toolId == 1) {
            holder.tableName.setText(item.title);
            holder.tableNum.setText("已有" + item.use_num + "条");
        } else {
            holder.ticketTitle.setText(item.title);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (toolId == 1) {
            //  填表
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_recommend_tiezi_table, parent, false));
        } else {
            //  投票
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_recommend_tiezi_ticket, parent, false));
        }
    }
}
