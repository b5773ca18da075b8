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
    private RecyclerView.Adapter<?> headerAdapter;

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
            // a new adapter or new data laid out: the pinned header shows the top group as it is now
            list.getViewTreeObserver().addOnGlobalLayoutListener(this::update);
        }
    }

    private void update() {
        if (isInLayout()) { // the list scrolled as it was laid out: the header changes once that is done
            post(this::update);
            return;
        }
        View first = list == null ? null : list.getChildAt(0);
        GroupedRecyclerViewAdapter adapter = first != null && list.getAdapter() instanceof GroupedRecyclerViewAdapter
                ? (GroupedRecyclerViewAdapter) list.getAdapter() : null;
        // the top row's place, unless the list is between a change of its data and laying it out again
        int position = adapter == null ? RecyclerView.NO_POSITION : list.getChildAdapterPosition(first);
        if (!sticky || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) {
            if (header != null) {
                header.itemView.setVisibility(GONE);
            }
            return;
        }
        int group = adapter.locate(position)[1];
        if (!adapter.hasHeader(group)) {
            return;
        }
        if (header == null) {
            header = adapter.onCreateViewHolder(this, adapter.getHeaderLayout(group));
            addView(header.itemView);
            post(header.itemView::requestLayout); // added mid-pass, its layout request is lost: asked again once the pass is done
        }
        if (group != headerGroup || adapter != headerAdapter) {
            // bound as the list binds its header, so a tap on the pinned header calls the adapter's header click listener
            adapter.onBindViewHolder(header, firstPositionOf(adapter, group));
            headerGroup = group;
            headerAdapter = adapter;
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
