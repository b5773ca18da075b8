/*
 * Contract for a refreshable list view: initView builds it around a paged adapter, observeRefresh
 * reports user requests, and finishRefresh ends the refresh indicator.
 */
package com.pelrirex.basemodule.refresh;

import android.content.Context;
import android.view.View;

import com.pelrirex.basemodule.paging.adapter.PagedAdapterApi;

import rx.Observable;

/**
 * 刷新视图接口
 */
public interface RefreshView<T> {

    void autoRefresh();

    Observable<Integer> observeRefresh();

    void finishRefresh();

    boolean isPullEnabled();

    View getView();

    void initView(Context context, PagedAdapterApi<T> adapter);
}
