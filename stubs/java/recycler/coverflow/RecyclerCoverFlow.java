// Stand-in for RecyclerCoverFlow (chenlittleping, not served): a horizontal RecyclerView that snaps the nearest item to
// the centre, shrinks and fades the items away from it, and reports the centred position when scrolling stops.
// After setLoop(), a fling past the last item comes back to the first, and one before the first goes to the last.
package recycler.coverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerCoverFlow extends RecyclerView {
    public interface OnSelected {
        void onItemSelected(int position);
    }

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private OnSelected listener;
    private boolean loop;

    public RecyclerCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
    }

    public void setLoop() {
        loop = true;
    }

    public void setOnItemSelectedListener(OnSelected listener) {
        this.listener = listener;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (loop && count > 1 && !canScrollHorizontally(velocityX > 0 ? 1 : -1)) {
            scrollToPosition(velocityX > 0 ? 0 : count - 1);
            return true;
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.min(1f, Math.abs((child.getLeft() + child.getRight()) / 2f - center) / Math.max(1f, getWidth()));
            child.setScaleX(1f - distance / 3);
            child.setScaleY(1f - distance / 3);
            child.setAlpha(1f - distance / 2);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        View centred = state == SCROLL_STATE_IDLE ? snapHelper.findSnapView(getLayoutManager()) : null;
        if (centred != null && listener != null) {
            listener.onItemSelected(getChildAdapterPosition(centred));
        }
    }
}
