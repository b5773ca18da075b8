/*
 * RxJava subscriber that maps Subscriber callbacks onto onRequestStart, onDataLoaded and
 * onFailure, so subclasses receive every error as an ApiException. Each emitted value goes to
 * onDataLoaded, and onCompleted does nothing unless overridden.
 */
package com.pelrirex.basemodule.paging2;

import com.pelrirex.api.dao.ApiException;

import rx.Subscriber;

public abstract class ResultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // A null or non-ApiException error is wrapped with the fixed code 65792, together with the
        // throwable's message when one exists.
        if (e == null) {
            onFailure(new ApiException(65792, ""));
        } else if (e instanceof ApiException) {
            onFailure((ApiException) e);
        } else {
            onFailure(new ApiException(65792, e.getMessage()));
        }
    }

    @Override
    public void onNext(T t) {
        onDataLoaded(t);
    }

    @Override
    public void onStart() {
        super.onStart();
        onRequestStart();
    }

    public abstract void onRequestStart();

    public abstract void onDataLoaded(T t);

    public abstract void onFailure(ApiException e);

}
