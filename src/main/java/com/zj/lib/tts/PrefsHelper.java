/*
 * Static accessors for one private SharedPreferences file named "SevenMins-TTS". Every method is
 * synchronized on the class, so calls from different threads run one at a time.
 */
package com.zj.lib.tts;

import android.content.Context;
import android.content.SharedPreferences;

class PrefsHelper {
    public static synchronized boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    private static synchronized SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("SevenMins-TTS", Context.MODE_PRIVATE);
    }

    public static synchronized String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * apply() updates the in-memory values at once and writes them to disk in the background,
     * without waiting.
     */
    public static synchronized void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static synchronized void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Unlike putString, commit() writes to disk on the calling thread before returning. Its
     * success result is discarded.
     */
    public static synchronized void putStringCommit(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }
}
