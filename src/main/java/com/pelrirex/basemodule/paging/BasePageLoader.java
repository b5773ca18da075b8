/*
 * Loads a paged list by calling the subclass's requestPage and keeping the number of the next page
 * in currentPage. loadFirstPage starts the counter at 1 and loadNextPage continues from it. Both
 * unwrap the response's item list and store its totalPage. Both turn a null or empty list into an
 * ApiException error carrying timeoutCode and a no-data message. The request is subscribed on the
 * io scheduler and its result is delivered on the Android main thread.
 */
package com.pelrirex.basemodule.paging;

import android.content.Context;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.basemodule.paging2.ErrorCodeConfig;
import com.pelrirex.basemodule.listview.model.ListData;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class BasePageLoader<T> implements PageLoader<T>{

    /**
     * Page to ask for next; public so a subclass can read it while building its request.
     */
    public int currentPage;
    private int totalPage;

    public BasePageLoader() {
        this.currentPage = 1;
    }

    @Override
    public int getCurrentPage() {
        return this.currentPage;
    }

    @Override
    public Observable<List<T>> loadNextPage(Context context) {
        return requestPage(context).flatMap(new Func1<ListData<T>, Observable<List<T>>>() {
            @Override
            public Observable<List<T>> call(ListData<T> httpListPageInfo) {
                if (httpListPageInfo.list == null || httpListPageInfo.list.size() == 0) {
                    return Observable.error(new ApiException(ErrorCodeConfig.timeoutCode, "暂无数据"));
                }
                // Advances only after a non-empty page, so an empty or failed load asks for the
                // same page again; after the second page arrives the counter goes from 3 to 4.
                currentPage++;
                setTotalPage(httpListPageInfo.totalPage);
                return Observable.just(httpListPageInfo.list);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public int getTotalPage() {
        return totalPage;
    }

    @Override
    public Observable<List<T>> loadFirstPage(Context context) {
        // Reset before requestPage is called on the next line, so a subclass reading currentPage
        // there asks for page 1.
        currentPage = 1;
        return requestPage(context)
                .flatMap(new Func1<ListData<T>, Observable<List<T>>>() {
                    @Override
                    public Observable<List<T>> call(ListData<T> httpListPageInfo) {
                        List<T> models = httpListPageInfo.list;
                        // Set before the emptiness check, so an empty first page still leaves the
                        // counter at 2.
                        currentPage = 2;
                        if (models != null && models.size() > 0) {
                            setTotalPage(httpListPageInfo.totalPage);
                            return Observable.just(models);
                        }
                        return Observable.error(new ApiException(ErrorCodeConfig.timeoutCode, "暂无数据"));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }


    protected abstract Observable<ListData<T>> requestPage(Context context);
}
