/*
 * Sets up global state once per process, before any activity starts: API debug mode and base URL,
 * AppConfig with this application, error code settings, and the lifecycle callbacks from
 * AppLifecycleCallbacks.
 */
package com.pelrirex.basemodule;

import android.app.Application;

import lib.common.core.util.ApiConfig;
import common.util.AppConfig;
import com.pelrirex.basemodule.base.AppLifecycleCallbacks;
import com.pelrirex.basemodule.paging2.ErrorCodeConfig;

public class BaseApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        ApiConfig.setDebugMode(false);
        ApiConfig.setBaseUrl("https://api.app.example");

        AppConfig
                .getInstance()
                .init(this);

        //错误码详细设置
        ErrorCodeConfig.getInstance().setErrorCodes(1, 1004);

        this.registerActivityLifecycleCallbacks(AppLifecycleCallbacks.getInstance());

    }

}
