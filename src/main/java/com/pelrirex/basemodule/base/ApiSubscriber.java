/*
 * Adapts an RxJava 1 Subscriber into three callbacks: onLoadStart when the subscription starts,
 * onSuccessResult for every emitted item, and onApiError for any failure, always given as an
 * ApiException. Completion is only logged.
 */
package com.pelrirex.basemodule.base;

import rx.Subscriber;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.basemodule.model.ResultException;

import lib.common.util.log.Logger;

public abstract class ApiSubscriber<T> extends Subscriber<T> {

    @Override
    public void onStart() {
        super.onStart();
        onLoadStart();
    }

    public abstract void onLoadStart();

    public abstract void onApiError(ApiException e);

    @Override
    public void onCompleted() {
        Logger.log("CSubscriber<T>", "onCompleted()");
    }

    @Override
    public void onError(Throwable e) {
        // Each failure becomes an ApiException. Null gets 65792 with an empty message, a
        // ResultException keeps its code and reason, and any other Throwable gets 65800 with its
        // message.
        if (e == null) {
            onApiError(new ApiException(65792, ""));
        } else {
            if (e instanceof ApiException) {
                onApiError((ApiException) e);
            } else if (e instanceof ResultException) {
                ResultException resultException = (ResultException) e;
                onApiError(new ApiException(resultException.code, resultException.reason));
            } else {
                //other error
                onApiError(new ApiException(65800, e.getMessage()));
            }
        }
    }

    @Override
    public void onNext(T t) {
        onSuccessResult(t);
    }

    public abstract void onSuccessResult(T t);
}
