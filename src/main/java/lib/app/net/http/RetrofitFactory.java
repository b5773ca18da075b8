/*
 * Creates a Retrofit whose OkHttp client passes every outgoing request through the given decorator
 * before sending it. It uses Gson for bodies and returns RxJava 1 Observables as call results.
 */
package lib.app.net.http;

import java.io.IOException;

import lib.common.core.util.ApiConfig;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit on OkHttp (Gson converter, RxJava 1 call adapter) at ApiConfig's base URL; the
 * decorator adds headers to every request.
 */
public class RetrofitFactory {

    public interface RequestDecorator {
        Request.Builder decorate(Request.Builder request);
    }

    public static Retrofit newRetrofit(final RequestDecorator decorator) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        return chain.proceed(decorator.decorate(chain.request().newBuilder()).build());
                    }
                })
                .build();
        // The base URL is read once here, so a later ApiConfig.setBaseUrl only affects Retrofits
        // built after it. Retrofit rejects a null URL or one whose path lacks a trailing slash.
        return new Retrofit.Builder()
                .baseUrl(ApiConfig.getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
