package app.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import common.util.AppConfig;

/**
 * Key/value store kept in SharedPreferences. Values are stored as text (String.valueOf), so
 * callers that keep an object store its JSON.
 */
public class CacheStore {
    private static final String FILE_NAME = "cache_store";

    private static SharedPreferences prefs() {
        return AppConfig.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        prefs().edit().putString(key, String.valueOf(value)).apply();
    }

    public static Object get(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }
}
