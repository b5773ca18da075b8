/*
 * Tracks whether the app has any started activity. It counts onActivityStarted calls against
 * onActivityStopped calls and logs each switch between foreground and background. It receives
 * events only once it is registered with Application.registerActivityLifecycleCallbacks.
 */
package com.pelrirex.basemodule.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import lib.common.util.log.Logger;

public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final String TAG = "AppLifecycleCallBack";
    private static volatile AppLifecycleCallbacks instance;
    //开启的Activity的数量
    private int startedActivityCount;
    //应用是否在前台
    private boolean isForeground;

    public AppLifecycleCallbacks() {

    }

    /**
     * Creates a shared instance lazily with double-checked locking. The public constructor still
     * allows separate instances, each with its own count.
     */
    public static AppLifecycleCallbacks getInstance() {
        if (instance == null) {
            synchronized (AppLifecycleCallbacks.class) {
                if (instance == null) {
                    instance = new AppLifecycleCallbacks();
                }
            }
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        //监测到应用程序出现Activity处于开始状态
        //计数标记+1
        startedActivityCount++;
        if (!isForeground) {
            //应用从后台切换到前台
            isForeground = true;
            Logger.log(TAG, "前台运行！");
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        //监测到应用程序有Activity处于停止状态
        //计数标记-1
        startedActivityCount--;
        if (!hasStartedActivities()) {
            //应用从前台切换到后台
            isForeground = false;
            Logger.log(TAG, "后台运行！");
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * 当前是否有Activity处于开启状态
     */
    private boolean hasStartedActivities() {
        return startedActivityCount > 0;
    }
}
