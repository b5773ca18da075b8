/*
 * Requests the app's version information for the Android build through a lazily created single
 * instance. getAppVersion returns an error stream early when requests aren't allowed. Otherwise it
 * sends the platform, version code and version name through filterQueryMap2 to
 * RemoteApi.fetchAppVersion.
 */
package app.api.service;

import com.pelrirex.api.manager.model.AppVersion;

import api.base.RemoteApi;
import common.util.AppConfig;
import exception.NotLoggedInException;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * 版本相关的Service
 */
public class AppVersionManager extends BaseService{
    /**
     * volatile so the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile AppVersionManager instance = null;

    public static AppVersionManager getInstance() {
        if (null == instance) {
            synchronized (AppVersionManager.class) {
                if (null == instance) {
                    instance = new AppVersionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取APP版本信息
     */
    public Observable<AppVersion> getAppVersion() {
        // Returns a failing stream instead of throwing, so subscribers get NotLoggedInException in
        // onError and no request is built.
        if (!AppConfig.isRequestAllowed()) return Observable.error(new NotLoggedInException());
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("app_device", "android");
        queryMap.put("ver_code", String.valueOf(AppConfig.versionCode));
        queryMap.put("ver_name", AppConfig.versionName);
        return RemoteApi.fetchAppVersion(filterQueryMap2(queryMap))
                .flatMap(new Func1<AppVersion, Observable<AppVersion>>() {
                    @Override
                    public Observable<AppVersion> call(AppVersion appVersion) {
                        return Observable.just(appVersion);
                    }
                });
    }
}
