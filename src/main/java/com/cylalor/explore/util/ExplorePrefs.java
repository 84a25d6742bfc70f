/*
 * Static helpers store and read booleans and strings in one private preferences file, with every
 * method holding the class lock. Writes go through apply(), except putStringNow, which uses
 * commit().
 */
package com.cylalor.explore.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ExplorePrefs {
    /**
     * All values share the "explore_sp" file, opened in private mode. The class lock
     * serializes access.
     */
    private static synchronized SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("explore_sp", Context.MODE_PRIVATE);
    }

    public static synchronized void putBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getBoolean right after sees the new value.
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static synchronized boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static synchronized void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static synchronized String getString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    // Writes synchronously with commit() instead of apply()
    public static synchronized void putStringNow(Context context, String key, String value) {
        // commit() blocks the caller until the disk write ends; its success flag is ignored here.
        getPrefs(context).edit().putString(key, value).commit();
    }
}
