package com.pridelor.libbase.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridelor.libbase.BaseApplication;

/**
 * Small saved state of the framework: whether the user went to rate the app.
 */
public class CacheManager {
    private static CacheManager instance;
    private final SharedPreferences prefs;

    private CacheManager(Context context) {
        prefs = context.getSharedPreferences("libbase_cache", Context.MODE_PRIVATE);
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager(BaseApplication.getInstance());
        }
        return instance;
    }

    public boolean shouldShowEvaluate() {
        return !prefs.getBoolean("evaluated", false);
    }

    public void setEvaluated() {
        prefs.edit().putBoolean("evaluated", true).apply();
    }
}
