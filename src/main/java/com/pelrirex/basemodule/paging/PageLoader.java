package com.pelrirex.basemodule.paging;

import android.content.Context;

import java.util.List;

import rx.Observable;

/**
 * 分页加载数据的接口
 */
public interface PageLoader<T> {
    /**
     * 获取当前页面
     */
    int getCurrentPage();

    /**
     * 加载第一页
     */
    Observable<List<T>> loadFirstPage(Context context);

    /**
     * 加载下一页
     */
    Observable<List<T>> loadNextPage(Context context);

    /**
     * 获取总页数
     */
    int getTotalPage();

}
