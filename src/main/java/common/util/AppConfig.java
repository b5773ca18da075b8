package common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.UUID;

import app.common.util.CacheStore;
import lib.common.util.log.Logger;

/**
 * App-wide configuration, filled once by init(...) from BaseApp.onCreate: the application context,
 * the package and version values and the device uuid sent with every request.
 */
public class AppConfig {
    /**
     * Version of the API asked for in the Accept header.
     */
    public static final String API_VERSION = "1";

    public static String packageName;
    public static String versionName;
    public static String VERSION_NAME;
    public static String appVersion;
    /**
     * Sent as the "v" field of the token request, the same value the other requests send as "v".
     */
    public static String appKey;
    public static int versionCode;
    public static String uuid;

    private static Context context;
    private static volatile AppConfig instance;

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null)
                    instance = new AppConfig();
            }
        }
        return instance;
    }

    public void init(Context app) {
        context = app.getApplicationContext();
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
            versionName = VERSION_NAME = appVersion = appKey = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("AppConfig", "" + e);
        }
        // A random id made on the first start and kept, so one install always sends the same uuid.
        uuid = (String) CacheStore.get("UUID", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            CacheStore.put("UUID", uuid);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * The request gate: a request goes out only after init(...) and while a network is connected.
     * A refused request fails with NotLoggedInException, which RxErrorUtils reports as being
     * offline.
     */
    public static boolean isNetworkAvailable() {
        if (context == null)
            return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean canRequest() {
        return isNetworkAvailable();
    }

    public static boolean isLoggedIn() {
        return isNetworkAvailable();
    }

    public static boolean isRequestAllowed() {
        return isNetworkAvailable();
    }
}
