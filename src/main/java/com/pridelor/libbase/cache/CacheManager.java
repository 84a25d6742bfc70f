/*
 * Keeps one flag in the "libbase_cache" preferences. shouldShowEvaluate is true until setEvaluated
 * writes true under "evaluated", and after that it stays false in every later process.
 */
package com.pridelor.libbase.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridelor.libbase.BaseApplication;

/**
 * Small saved state of the framework: whether the user went to rate the app.
 */
public class CacheManager {
    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        // Needs BaseApplication.onCreate to have run first.
        return BaseApplication.getInstance().getSharedPreferences("libbase_cache", Context.MODE_PRIVATE);
    }

    public boolean shouldShowEvaluate() {
        return !prefs().getBoolean("evaluated", false);
    }

    public void setEvaluated() {
        prefs().edit().putBoolean("evaluated", true).apply();
    }
}
