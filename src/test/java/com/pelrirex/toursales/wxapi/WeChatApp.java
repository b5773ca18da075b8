package com.pelrirex.toursales.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.pelrirex.toursales.AppHost;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the WeChat app, absent here: a package under its name carrying the signature the served SDK
 * checks, so the SDK sends it the app's requests (read here as WeChat reads them), and a reply sent to the
 * app's WXEntryActivity over the SDK's own channel, as WeChat sends it.
 */
public final class WeChatApp {
    private static final String PACKAGE = "com.tencent.mm";

    public static void install() throws ReflectiveOperationException {
        PackageInfo app = new PackageInfo();
        app.packageName = PACKAGE;
        String signature = (String) field(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        app.signatures = new Signature[]{new Signature(signature)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** The next share request the SDK sent to WeChat, waiting for it a few seconds at most. */
    public static SendMessageToWX.Req nextRequest(AppHost host) throws Exception {
        for (int wait = 0; wait < 50; wait++) {
            for (Intent sent : host.sentOut) {
                if (sent.getComponent() != null && PACKAGE.equals(sent.getComponent().getPackageName())) {
                    host.sentOut.remove(sent);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.fromBundle(sent.getExtras());
                    return req;
                }
            }
            Thread.sleep(50);
            host.run(Duration.ofMillis(100));
        }
        return null;
    }

    /** WeChat's reply to a request, sent to the app's WXEntryActivity. */
    public static void reply(BaseResp resp) {
        reply(resp, WXEntryActivity.class);
    }

    /** WeChat's reply sent to the given screen of the app, as a payment's goes to WXPayEntryActivity. */
    public static void reply(BaseResp resp, Class<?> screen) {
        Context context = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = screen.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(context, args);
    }

    private static Object field(Class<?> type, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
