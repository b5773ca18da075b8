/*
 * Starts activities from a class and optional extras, and broadcasts page-switch events. The three
 * start methods all lead into launchActivity, which chooses between a plain start and a start for
 * result. postPageEvents maps an integer page code to one or two events, posted on the default
 * EventBus in the order listed for that code.
 */
package com.pelrirex.toursales.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelrirex.basemodule.BaseActivity;
import com.pelrirex.basemodule.base.DestoryWithBarPageEvent;
import com.pelrirex.toursales.ui.main.event.CircleEvent;
import com.pelrirex.toursales.ui.main.event.FindEvent;
import com.pelrirex.toursales.ui.main.event.HeadLineEvent;
import com.pelrirex.toursales.ui.main.event.MarketEvent;
import com.pelrirex.toursales.ui.main.event.TaskEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 专门用于根据特定code做页面映射的类
 * 获取映射Activity的方法有startActivity(),startActivityWithBundle(),launchActivity()三个
 */
public class NavigationUtil {

    //通常的startActivity
    public static boolean startActivity(final Context context, final Class<? extends BaseActivity> clz) {
        return launchActivity(context, clz, null, 0);
    }

    //带有bundle的startActivity
    public static boolean startActivityWithBundle(final Context context, final Class<? extends BaseActivity> clz, final Bundle bundle) {
        return launchActivity(context, clz, bundle, 0);
    }

    //最原始的启动方法
    public static boolean launchActivity(final Context context, final Class<? extends BaseActivity> clz, final Bundle bundle, final int requestCode) {
        Intent intent = new Intent(context, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // A non-zero requestCode needs context to be a BaseActivity because of the cast, or a
        // ClassCastException is thrown; zero means no result is wanted.
        if (requestCode != 0) {
            ((BaseActivity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        // Every path that completes returns true; an exception from starting the activity
        // propagates instead of producing false.
        return true;
    }


    public static void postPageEvents(int page) {
        // Codes with no case post nothing. Example: 3 posts a CircleEvent and then
        // HeadLineEvent(1); 16 posts only a CircleEvent.
        switch (page) {
            case 1:
                EventBus.getDefault().post(new TaskEvent());
                EventBus.getDefault().post(new DestoryWithBarPageEvent());
                break;
            case 27://分销页
                EventBus.getDefault().post(new MarketEvent(2, "分销页"));
                break;
            case 4://商情页
                EventBus.getDefault().post(new MarketEvent(1, "优采-商情页"));
                break;
            case 3:
                EventBus.getDefault().post(new CircleEvent());
                EventBus.getDefault().post(new HeadLineEvent(1));
                break;
            case 20:
                EventBus.getDefault().post(new FindEvent());
                EventBus.getDefault().post(new HeadLineEvent(2));
                break;
            case 16:
                EventBus.getDefault().post(new CircleEvent());
                break;
            // Codes 5, 20 and 22 all post FindEvent first and differ only in the HeadLineEvent
            // argument, 1, 2 and 3.
            case 5:
                EventBus.getDefault().post(new FindEvent());
                EventBus.getDefault().post(new HeadLineEvent(1));
                break;
            case 22:
                EventBus.getDefault().post(new FindEvent());
                EventBus.getDefault().post(new HeadLineEvent(3));
                break;
        }
    }
}
