/*
 * Lazily builds a single shared Retrofit DdApiService. Each request gets an Accept header carrying
 * the API version and a form-encoded Content-Type unless one is already set. When TokenService has
 * a cached token, it also gets a Bearer Authorization header. getService uses double-checked
 * locking on the volatile instance.
 */
package com.pelrirex.api.dao;

import android.text.TextUtils;

import com.pelrirex.api.manager.toursales.TokenInfo;

import app.api.service.TokenService;
import common.util.AppConfig;
import lib.app.net.http.RetrofitFactory;

import okhttp3.Request;

public class TokenApiFactory {
    private static volatile DdApiService instance = null;

    public static DdApiService getService() {
        if (instance == null) {
            synchronized (TokenApiFactory.class) {
                if (instance == null) {
                    instance = RetrofitFactory.newRetrofit(new RetrofitFactory.RequestDecorator() {
                        @Override
                        public Request.Builder decorate(Request.Builder request) {
                            return addHeaders(request);
                        }
                    }).create(DdApiService.class);
                }
            }
        }
        return instance;
    }

    private static Request.Builder addHeaders(Request.Builder request) {
        request.addHeader("Accept", "cncn-net+json; version=" + AppConfig.API_VERSION);
        // Builds a temporary Request only to read the existing header. An explicit Content-Type is
        // kept, and the form type is added only when none is set.
        if (TextUtils.isEmpty(request.build().header("Content-Type"))) {
            request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        }
        TokenInfo tokenInfo = TokenService.getInstance().getCachedTokenInfo();
        // With no cached token, the request goes out without an Authorization header rather than
        // failing.
        if (tokenInfo != null) {
            request.addHeader("Authorization", "Bearer " + tokenInfo.access_token);
        }
        return request;
    }
}
