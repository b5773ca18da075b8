// Stand-in for GroupedRecyclerViewAdapter's StickyHeaderLayout (donkingliang, not served): wraps a RecyclerView whose
// adapter is a GroupedRecyclerViewAdapter and, when sticky, pins a copy of the top group's header above the list.
package com.donkingliang.groupedadapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public class StickyHeaderLayout extends FrameLayout {
    private boolean sticky = true;
    private RecyclerView list;
    private BaseViewHolder header;
    private int headerGroup = -1;

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
        update();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView && list == null) {
            list = (RecyclerView) child;
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    update();
                }
            });
        }
    }

    private void update() {
        View first = list == null ? null : list.getChildAt(0);
        if (!sticky || first == null || !(list.getAdapter() instanceof GroupedRecyclerViewAdapter)) {
            if (header != null) {
                header.itemView.setVisibility(GONE);
            }
            return;
        }
        GroupedRecyclerViewAdapter adapter = (GroupedRecyclerViewAdapter) list.getAdapter();
        int group = adapter.locate(list.getChildAdapterPosition(first))[1];
        if (!adapter.hasHeader(group)) {
            return;
        }
        if (header == null) {
            header = adapter.onCreateViewHolder(this, adapter.getHeaderLayout(group));
            addView(header.itemView);
        }
        if (group != headerGroup) {
            adapter.onBindViewHolder(header, firstPositionOf(adapter, group));
            headerGroup = group;
        }
        header.itemView.setVisibility(VISIBLE);
    }

    private static int firstPositionOf(GroupedRecyclerViewAdapter adapter, int group) {
        int position = 0;
        for (int g = 0; g < group; g++) {
            position += adapter.getChildrenCount(g) + (adapter.hasHeader(g) ? 1 : 0) + (adapter.hasFooter(g) ? 1 : 0);
        }
        return position;
    }
}
