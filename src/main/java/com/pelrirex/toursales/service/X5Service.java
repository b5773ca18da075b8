/*
 * Background IntentService that prepares the X5 web engine through QbSdk. Each handled intent runs
 * initX5, which pre-initializes the core only if QbSdk reports it is not yet initialized. It then
 * always starts the X5 environment, with results going to the shared callback.
 */
package com.pelrirex.toursales.service;

import android.app.IntentService;
import android.content.Intent;

import lib.common.util.log.Logger;

import com.tencent.smtt.sdk.QbSdk;

/**
 * 提前加载x5内核
 */
public class X5Service extends IntentService {

    public X5Service() {
        super("X5Service");
    }

    /**
     * Only logs the core and view init outcomes; nothing else here reacts to them.
     */
    QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onCoreInitFinished() {
            Logger.log("X5Service", "X5内核心初始化完成");
        }

        @Override
        public void onViewInitFinished(boolean isSucc) {
            Logger.log("X5Service", "X5是否启动成功 " + isSucc);
        }
    };

    @Override
    protected void onHandleIntent(Intent intent) {
        initX5();
    }

    private void initX5() {
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(getApplicationContext(), null);
        }
        QbSdk.initX5Environment(getApplicationContext(), preInitCallback);
    }

}
