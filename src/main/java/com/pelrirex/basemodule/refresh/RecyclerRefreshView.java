/*
 * Wraps a RecyclerView in a PtrFrameLayout and turns gestures into a stream of integers: 0 when a
 * pull-to-refresh begins, and 1 when the list settles with its last item visible after a downward
 * scroll. initView must run first, because it inflates the layout and assigns every view field
 * that autoRefresh, observeRefresh and finishRefresh use. The caller reacts to each value, then
 * calls finishRefresh to close the pull header. Unless setLayoutManager supplied a manager before
 * initView, a one-column vertical GridLayoutManager is used.
 */
package com.pelrirex.basemodule.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.basemodule.LayoutIds;
import com.pelrirex.basemodule.ViewIds;
import com.pelrirex.basemodule.paging.adapter.PagedAdapterApi;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 具有下拉刷新和上拉加载更多的RecyclerView
 */

public class RecyclerRefreshView<T> implements RefreshView<T> {

    private View rootView;
    private PtrFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private PtrUIHandler headerView;
    private GridLayoutManager layoutManager;
    private PagedAdapterApi<T> adapter;
    private boolean refreshEnabled;
    /**
     * When false, observeRefresh installs no scroll listener and never emits 1.
     */
    private final boolean loadMoreEnabled;
    /**
     * Only reported through isPullEnabled; nothing else in this class reads it.
     */
    private final boolean pullEnabled;

    public RecyclerRefreshView(boolean refreshEnabled,boolean loadMoreEnabled) {
        this(refreshEnabled, loadMoreEnabled, true);
    }

    public RecyclerRefreshView(boolean refreshEnabled, boolean loadMoreEnabled, boolean pullEnabled) {
        this.refreshEnabled = refreshEnabled;
        this.loadMoreEnabled = loadMoreEnabled;
        this.pullEnabled = pullEnabled;
    }

    @Override
    public void autoRefresh() {
        // Runs on the layout's handler 150 ms later rather than at once; refreshLayout must
        // already be set by initView.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 150);
    }

    @Override
    public Observable<Integer> observeRefresh() {
        // Handlers are installed once per subscription, and the stream never completes or errors;
        // subscribing twice adds a second scroll listener and replaces the pull handler.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                if (loadMoreEnabled) {
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        int lastDy;
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                                // Emits only when scrolling stops, the last item is visible and
                                // the last scroll step moved down: with 20 items, last visible
                                // position 19 and lastDy 8 it emits, but with lastDy 0 or negative
                                // it does not.
                                if (lastVisibleItemPosition == adapter.getCount() - 1 && lastDy > 0) {
                                    subscriber.onNext(1);
                                }
                            }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // Remembers the direction of the most recent scroll step, which is
                            // read when the scroll settles.
                            lastDy = dy;
                        }
                    });
                }
                if (refreshEnabled) {
                    refreshLayout.setPtrHandler(new PtrHandler() {
                        @Override
                        public void onRefreshBegin(PtrFrameLayout frame) {
                            subscriber.onNext(0);
                        }

                        @Override
                        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                            // Lets a pull start only when the content is already at its top.
                            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                        }
                    });
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void finishRefresh() {
        // refreshComplete is called only while a refresh is showing, so this can follow either
        // kind of emission.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public boolean isPullEnabled() {
        return pullEnabled;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @SuppressLint("InflateParams")
    @Override
    public void initView(Context context, PagedAdapterApi<T> adapter) {
        rootView = LayoutInflater.from(context).inflate(LayoutIds.refreshRecyclerView, null);
        recyclerView = rootView.findViewById(ViewIds.recyclerView);
        refreshLayout = rootView.findViewById(ViewIds.refreshLayout);
        if(headerView != null){
            refreshLayout.setHeaderView((View) headerView);
        }
        if(layoutManager == null){
            // The default single-column vertical grid behaves as a plain list.
            layoutManager = new GridLayoutManager(context, 1);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        }
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setEnabled(refreshEnabled);
        try {
            // The cast throws ClassCastException when the adapter is not a RecyclerView.Adapter;
            // that is rethrown as a RuntimeException, and the adapter field stays unset.
            recyclerView.setAdapter((RecyclerView.Adapter) adapter);
            this.adapter = adapter;
        } catch (Exception e) {
            throw new RuntimeException("适配器adpter必须继承RecyclerView.Adapter抽象类和实现IGroupAdapter接口");
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Takes effect only if called before initView, which attaches whichever manager is stored at
     * that point.
     */
    public void setLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }
}
