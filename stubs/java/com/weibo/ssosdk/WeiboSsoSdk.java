/*
 * Stands in for com.weibo.ssosdk.WeiboSsoSdk of the served Weibo SDK (io.github.sinaweibosdk:core), whose static
 * initializer loads a native library built only for Android devices. This host has no Weibo service: the SDK's
 * registration keeps its config and makes no visitor login, as on a device that can't reach Weibo.
 */
package com.weibo.ssosdk;

public class WeiboSsoSdk {
    private static WeiboSsoSdk instance;

    public static synchronized boolean initConfig(WeiboSsoSdkConfig config) {
        return config != null;
    }

    public static synchronized WeiboSsoSdk getInstance() {
        if (instance == null) {
            instance = new WeiboSsoSdk();
        }
        return instance;
    }

    public void visitorLogin(VisitorLoginListener listener) {
    }
}
