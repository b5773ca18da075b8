// Stand-in for XRecyclerView (jcodecraeer, not served; LockTableView's list): a RecyclerView. Its pull-to-refresh and
// load-more gestures are not part of this stand-in; the setters record whether they are wanted.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {
    boolean pullRefreshEnabled = true, loadingMoreEnabled = true;
    int refreshProgressStyle;

    public XRecyclerView(Context context) {
        super(context);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }
}
