/*
 * Holds the current user's level in memory and mirrors it into CacheStore under the key LEVEL as
 * Gson JSON, through a lazily created process-wide singleton.
 */
package com.pelrirex.toursales.ui.tongye;

import app.common.util.CacheStore;

import com.pelrirex.api.manager.toursales.User;
import com.google.gson.Gson;

public class LevelCache {

    private User.UserInfo.LevelBean levelBean;

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile LevelCache instance;

    public static LevelCache getInstance() {
        if (instance == null) {
            synchronized (LevelCache.class) {
                if (instance == null) {
                    instance = new LevelCache();
                }
            }
        }
        return instance;
    }

    public void clear() {
        levelBean = null;
        // Clearing writes an empty string under LEVEL rather than deleting the key.
        CacheStore.put("LEVEL", "");
    }

    public void saveLevel(User.UserInfo.LevelBean levelBean) {
        CacheStore.put("LEVEL", new Gson().toJson(levelBean));
        this.levelBean = levelBean;
    }
}
