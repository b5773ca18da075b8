/*
 * Lazily builds a single shared Retrofit DdApiService whose requests are decorated with an
 * Authorization header taken from TokenService.
 */
package com.pelrirex.api.dao;

import app.api.service.TokenService;
import lib.app.net.http.RetrofitFactory;

import okhttp3.Request;

public final class AuthApiFactory {
    private static volatile DdApiService instance = null;

    public static DdApiService getService() {
        // Double-checked locking on the volatile field, so concurrent first calls still create
        // only one service.
        if (instance == null) {
            // Locks on TokenApiFactory.class, the same monitor that TokenApiFactory uses, so
            // first-time creation in the two factories is serialised.
            synchronized (TokenApiFactory.class) {
                if (instance == null) {
                    instance = RetrofitFactory.newRetrofit(new RetrofitFactory.RequestDecorator() {
                        @Override
                        public Request.Builder decorate(Request.Builder request) {
                            return addAuthHeader(request);
                        }
                    }).create(DdApiService.class);
                }
            }
        }
        return instance;
    }

    private static Request.Builder addAuthHeader(Request.Builder request) {
        // The header value is fetched from TokenService each time the decorator runs, not once
        // when the service is built.
        request.addHeader("Authorization", TokenService.getInstance().getAuthHeader());
        return request;
    }
}
