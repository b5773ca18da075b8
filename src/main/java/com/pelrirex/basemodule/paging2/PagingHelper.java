/*
 * Drives a paged list by wiring a refresh view, a page loader, an adapter and a loading page, and
 * by wrapping the refresh view in a FrameLayout that callers get from getView. Pull-down events
 * and refresh() load the first page and replace the data; pull-up events load the next page and
 * append it. requesting blocks overlapping first-page loads, and loaded permits load-more only
 * after a successful first page. loadingMore blocks overlapping next-page loads, and stopped halts
 * load-more after a network error. First-page errors go to the loading page, later ones to the
 * footer.
 */
package com.pelrirex.basemodule.paging2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.basemodule.listview.loading.LoadingView;
import com.pelrirex.basemodule.listview.loading.OnFailClickListener;
import com.pelrirex.basemodule.paging.adapter.PagedAdapterApi;
import com.pelrirex.basemodule.paging.PageLoader;
import com.pelrirex.basemodule.refresh.RefreshView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * Connects a refresh view, a page loader, an adapter and a loading page
 * for a paged list.
 */

@SuppressWarnings("ALL")
public class PagingHelper<T> {

    private final Context context;

    private PagedAdapterApi<T> adapter;

    private PageLoader<T> dataSource;
    private RefreshView<T> viewStatus;
    private LoadingView loadingPage;
    private ViewGroup container;

    /**
     * Set after a network error during load-more. While it is set, load-more only shows the end
     * footer. A pull-down event clears it.
     */
    private boolean stopped;
    /**
     * True only between a successful first page and the next first-page request or load-more
     * failure.
     */
    private boolean loaded;
    private boolean requesting;
    private boolean loadingMore;

    private PagingHelper(Context context) {
        this.context = context;
        loaded = false;
        requesting = false;
        loadingMore = false;
        stopped = false;
    }

    private boolean canLoadMore() {
        // Example: current page 3 with total 2 gives false. A current page of 0 also gives false,
        // through hasCachedData.
        if (dataSource.getCurrentPage() > dataSource.getTotalPage()) {
            return false;
        }
        return hasCachedData();
    }

    public static <T> PagingHelper<T> create(Context context,
                                             RefreshView<T> viewStatus,
                                             PageLoader<T> loader,
                                             PagedAdapterApi<T> adapter,
                                             LoadingView loadingPage) {
        // initView runs last because it reads every field set above and starts the first load.
        PagingHelper<T> helper = new PagingHelper<>(context);
        helper.viewStatus = viewStatus;
        helper.dataSource = loader;
        helper.loadingPage = loadingPage;
        helper.adapter = adapter;
        helper.initView();
        return helper;
    }

    private boolean hasCachedData() {
        return dataSource.getCurrentPage() > 0;
    }

    private void loadMore() {
        // The guards run in order: no successful first page or a failed load-more, then a
        // next-page load already running, then the stopped state, which shows the end footer.
        if (!loaded) {
            return;
        }

        if (loadingMore) {
            return;
        }

        if (stopped) {
            adapter.showFooterEnd();
            return;
        }

        if (canLoadMore()) {
            dataSource
                    .loadNextPage(context)
                    .subscribe(new ResultSubscriber<List<T>>() {
                        @Override
                        public void onRequestStart() {
                            // onRequestStart runs at subscribe time, before any result, so
                            // loadingMore is set before a second pull-up can start another
                            // request. With FooterAdapter, hideFooter shows the spinner.
                            loadingMore = true;
                            adapter.hideFooter();
                        }

                        @Override
                        public void onDataLoaded(List<T> list) {
                            loadingMore = false;
                            adapter.showFooterLoading();
                            adapter.appendData(list);
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            loadingMore = false;
                            // Clearing loaded blocks further load-more until a first page loads
                            // again.
                            loaded = false;
                            PagingHelper.this.onLoadError(e);
                        }
                    });
        } else {
            adapter.showFooterEnd();
        }
    }

    private void onLoadError(ApiException e) {
        // A network error ends paging with the end footer. Any other error shows its code in the
        // footer and leaves stopped unset.
        if (ErrorCodeConfig.getInstance().isNetworkError(e.code)) {
            stopped = true;
            adapter.showFooterEnd();
        } else {
            adapter.showFooterError(e.code);
        }
    }

    private void initView() {
        viewStatus.initView(context, adapter);
        viewStatus.observeRefresh().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // 0: pull down to refresh
                if (integer == 0) {
                    // A pull-down clears stopped and resets the footer before reloading.
                    stopped = false;
                    adapter.showFooterLoading();
                    loadFirstPage();
                }
                // 1: pull up to load more
                if (integer == 1) {
                    loadMore();
                }
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(params);
        // The refresh view fills the container, and the loading page is attached after it.
        container.addView(viewStatus.getView(), params);
        this.container = container;

        loadingPage.attachTo(container);
        loadingPage.setOnFailClickListener(new OnFailClickListener() {
        });

        // With pull enabled the refresh view's own indicator is used; otherwise the loading page
        // is shown. If autoRefresh has already started a first-page request, the requesting guard
        // makes the following call return.
        if (viewStatus.isPullEnabled()) {
            viewStatus.autoRefresh();
        } else {
            loadingPage.showLoading();
        }
        loadFirstPage();
    }

    private void showFirstPageError(ApiException e) {
        loadingPage.hideLoading();
        if (ErrorCodeConfig.getInstance().isNetworkError(e.code)) {
            loadingPage.showNetworkError();
        } else {
            loadingPage.showError(e.code);
        }
    }

    private void loadFirstPage() {
        // Overlapping first-page requests are dropped, whether they come from a pull-down,
        // refresh() or initView.
        if (requesting) {
            return;
        }

        Observable<List<T>> observable = dataSource.loadFirstPage(context);
        observable
                .subscribe(new ResultSubscriber<List<T>>() {
                    @Override
                    public void onRequestStart() {
                        // Clearing loaded here stops load-more while the first page reloads.
                        loaded = false;
                        requesting = true;
                    }

                    @Override
                    public void onDataLoaded(List<T> list) {
                        loaded = true;
                        requesting = false;
                        // The footer is reset before the new list replaces the old one.
                        adapter.showFooterLoading();
                        adapter.setData(list);
                        loadingPage.hideLoading();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        String excMsg = "errorCode:" + e.code;
                        requesting = false;
                        showFirstPageError(e);
                        // On failure the adapter is emptied so old rows are cleared. loaded stays
                        // false, so load-more stays blocked.
                        adapter.setData(new ArrayList<T>());
                        // finishRefresh is needed here as well because a failed sequence ends with
                        // onError, never onCompleted.
                        viewStatus.finishRefresh();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        viewStatus.finishRefresh();
                    }
                });
    }

    /**
     * Returns the FrameLayout built in initView, which the caller adds to its own layout.
     */
    public View getView() {
        return container;
    }

    /**
     * Shows the loading page and reloads the first page. Unlike a pull-down, it leaves stopped
     * unchanged.
     */
    public void refresh() {
        adapter.showFooterLoading();
        loadingPage.showLoading();
        loadFirstPage();
    }
}
