/*
 * Helpers for RxJava 1 pipelines over API responses. ResponseMapper turns a Response into its
 * data, or into an ApiException error when it is not successful. errorHandler rewrites any
 * upstream throwable into an ApiException with a numeric code, so subscribers only ever handle
 * that one error type.
 */
package com.pelrirex.api.dao;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import exception.NotLoggedInException;

import retrofit2.HttpException;

import rx.Observable;
import rx.functions.Func1;

public class RxErrorUtils {

    public static class ResponseMapper<T> implements Func1<Response<T>, Observable<T>> {
        /**
         * Private, so instances come only from newResponseMapper.
         */
        private ResponseMapper() {
        }

        @Override
        public Observable<T> call(Response<T> tResponse) {
            // A successful response emits its data. Otherwise the stream fails with the response's
            // own code and msg.
            return tResponse.isSuccess() ? Observable.just(tResponse.data) : Observable.error(new ApiException(tResponse.code, tResponse.msg));
        }
    }

    /**
     * Returns a raw type, so callers assign it to the element type they need without a type check.
     */
    public static ResponseMapper newResponseMapper() {
        return new ResponseMapper<>();
    }

    public static <T> Func1<Throwable, Observable<? extends T>> errorHandler() {
        return new Func1<Throwable, Observable<? extends T>>() {
            @Override
            public Observable<? extends T> call(Throwable throwable) {
                // Checks run top to bottom and the first matching type decides the code.
                if ((throwable instanceof UnknownHostException) || (throwable instanceof JsonParseException)) {
                    return Observable.error(new ApiException(65800, throwable.getMessage()));
                }
                if ((throwable instanceof SocketTimeoutException) || (throwable instanceof ConnectException)) {
                    return Observable.error(new ApiException(65796, "连接超时..."));
                }
                if (throwable instanceof NotLoggedInException) {
                    return Observable.error(new ApiException(65793, "好像断网啦~"));
                }
                // An ApiException passes through unchanged, keeping the codes set by
                // ResponseMapper.
                if (throwable instanceof ApiException) {
                    return Observable.error(throwable);
                }
                if (throwable instanceof HttpException) {
                    // The HTTP status becomes the code; for example, a 500 response yields code
                    // 500.
                    return Observable.error(new ApiException(((HttpException) throwable).code(), throwable.getMessage()));
                }
                if (throwable instanceof MalformedJsonException) {
                    return Observable.error(new ApiException(65792, throwable.getMessage()));
                }
                // Anything unmatched becomes code 65792 with a generic message.
                return Observable.error(new ApiException(65792, "网络不给力"));
            }
        };
    }
}
