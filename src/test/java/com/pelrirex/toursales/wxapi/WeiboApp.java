package com.pelrirex.toursales.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.wxapi.share.ShareHelper;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Stand-in for the Weibo app, absent here: a package under its name with the service by which the served Weibo SDK
 * finds it installed, and the composer that the SDK's share screen (ShareTransActivity) starts with a share; the
 * share is read here as Weibo reads it, and Weibo's answer goes back to that screen as the composer's result.
 */
public final class WeiboApp {
    private static final String PACKAGE = "com.sina.weibo";
    private static final String COMPOSE = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";
    private static Intent taken; // the share the composer holds, until it answers

    public static void install() throws InterruptedException {
        ShadowPackageManager device = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = PACKAGE;
        device.installPackage(app);
        ComponentName identity = new ComponentName(PACKAGE, PACKAGE + ".SdkIdentity");
        device.addServiceIfNotPresent(identity);
        device.addIntentFilterForService(identity, filter("com.sina.weibo.action.sdkidentity"));
        ComponentName composer = new ComponentName(PACKAGE, PACKAGE + ".Composer");
        device.addActivityIfNotPresent(composer);
        device.addIntentFilterForActivity(composer, filter(COMPOSE));
        // The SDK registers the app once a process, finishing on a thread of its own; a share it is asked for before
        // that ends fails. The app registers as it does before each share, and that is let finish, as on a device
        // where the app has shared before.
        ShareHelper.createWeiboApi(RuntimeEnvironment.getApplication());
        for (int wait = 0; wait < 100 && !registered(); wait++) {
            Thread.sleep(50);
        }
    }

    private static boolean registered() {
        try {
            com.sina.weibo.sdk.a.getAid();
            return true;
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    /** The next share the SDK's share screen sent to Weibo's composer, waiting for it a few seconds at most. */
    public static WeiboMultiMessage nextShare(AppHost host) throws Exception {
        for (int wait = 0; wait < 50; wait++) {
            for (Intent sent : host.sentOut) {
                if (COMPOSE.equals(sent.getAction())) {
                    host.sentOut.remove(sent);
                    taken = sent;
                    WeiboMultiMessage share = new WeiboMultiMessage();
                    share.readFromBundle(sent.getExtras());
                    return share;
                }
            }
            Thread.sleep(50);
            host.run(Duration.ofMillis(100));
        }
        return null;
    }

    /** Weibo's answer to the share it took (0 posted, 1 cancelled, 2 failed), back to the SDK's share screen. */
    public static void answer(AppHost host, int code) {
        Intent result = new Intent().putExtra("_weibo_resp_errcode", code)
                .putExtra("share_back_flag", taken.getStringExtra("share_back_flag"));
        Activity shareScreen = host.current();
        shadowOf(shareScreen).receiveResult(taken, Activity.RESULT_OK, result);
    }

    private static IntentFilter filter(String action) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }
}
