/*
 * Handles drag reordering of items in a RecyclerView backed by a PhotoAdapter. While an item is
 * dragged, onMove shifts the adapter's own media list from the source to the target position and
 * reports the move. When the drag ends, clearView restores the item's size and posts a setMedias
 * call so every cell is rebound at its final position. Long-press dragging and swiping are both
 * turned off, so ItemTouchHelper only drags when another caller starts the drag explicitly.
 */
package com.pelrirex.toursales.ui.post.drag;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.pelrirex.toursales.ui.find.recommend.PhotoAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    /**
     * Typed as a plain Adapter but only ever set from a PhotoAdapter, which is why the casts in
     * clearView and onMove hold.
     */
    RecyclerView.Adapter adapter;

    public ItemMoveCallback(PhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Enlarges the picked item by 10% while it is dragged; the idle state and the null holder
        // are skipped.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            viewHolder.itemView.setScaleX(1.1f);
            viewHolder.itemView.setScaleY(1.1f);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
        final PhotoAdapter photoAdapter = (PhotoAdapter) adapter;
        // Rebinds each cell at its new position and hands the new order on to the screen.
        recyclerView.post(() -> photoAdapter.setMedias((ArrayList<LocalMedia>) photoAdapter.getMedias()));
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 网格：上下左右拖动；列表：上下拖动，左右滑动
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Drag flags 15 = UP|DOWN|LEFT|RIGHT (1+2+4+8) and swipe flags 0, so grid cells move
            // in every direction.
            return ItemTouchHelper.Callback.makeMovementFlags(15, 0);
        } else {
            // Drag flags 3 = UP|DOWN (1+2); swipe flags 48 = START|END (16+32), but
            // isItemViewSwipeEnabled returns false.
            return ItemTouchHelper.Callback.makeMovementFlags(3, 48);
        }

    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        int currentPos = current.getAdapterPosition();
        int targetPos = target.getAdapterPosition();

        List oldUrls = ((PhotoAdapter) adapter).getMedias();


        // Refuses any move that reaches a position at or past the media count, which keeps every
        // Collections.swap below in range. With 3 medias, a target of 3 returns false.
        if (targetPos >= oldUrls.size() || oldUrls.size() == currentPos) {
            return false;
        }

        // Adjacent swaps shift the dragged item one step at a time, so the items between move by
        // one place, as notifyItemMoved expects. Moving 0 to 2 in [A,B,C] gives [B,A,C], then
        // [B,C,A].
        if (currentPos < targetPos) {

            for (int i = currentPos; i < targetPos; i++) {
                Collections.swap(oldUrls, i, i + 1);
            }

        } else {

            for (int i = currentPos; i > targetPos; i--) {
                Collections.swap(oldUrls, i, i - 1);
            }

        }


        //交换位置
        adapter.notifyItemMoved(currentPos, targetPos);

        // Returning true tells ItemTouchHelper the move took place, so it keeps tracking the
        // holder at its new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        //如果不需要支持长按拖拽，请返回 false
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        //如果不需要支持滑动，请返回 false
        return false;
    }


    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return true;
    }
}
