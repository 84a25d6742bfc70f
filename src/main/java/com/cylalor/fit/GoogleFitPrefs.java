/*
 * Static getters and setters for three Google Fit values: the authed flag, the option flag and a
 * last update time.
 */
package com.cylalor.fit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores Google Fit state in the private "GoogleFit_Sp" file. Writes use
 * apply(), so they are saved asynchronously and a read straight after a write still sees the new
 * value.
 */
public final class GoogleFitPrefs {
    private GoogleFitPrefs() {
    }

    /**
     * Returns false when the key has never been written, for example after a fresh install or
     * cleared app data.
     */
    public static final boolean isAuthed(Context context) {
        return INSTANCE.getPrefs(context).getBoolean("google_fit_authed", false);
    }

    public static final void setAuthed(Context context, boolean authed) {
        INSTANCE.getPrefs(context).edit().putBoolean("google_fit_authed", authed).apply();
    }

    public static final boolean isOptionEnabled(Context context) {
        return INSTANCE.getPrefs(context).getBoolean("google_fit_option", false);
    }

    public static final void setOptionEnabled(Context context, boolean enabled) {
        INSTANCE.getPrefs(context).edit().putBoolean("google_fit_option", enabled).apply();
    }

    public static final long getLastUpdateTime(Context context) {
        // Returns 0 when no time has been stored yet, so 0 means no stored time.
        return INSTANCE.getPrefs(context).getLong("google_fit_last_update_time", 0L);
    }

    public static final void setLastUpdateTime(Context context, long time) {
        INSTANCE.getPrefs(context).edit().putLong("google_fit_last_update_time", time).apply();
    }

    /**
     * Looks the file up on each call; the platform caches one SharedPreferences object per name,
     * so repeated calls share the same state.
     */
    private final SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("GoogleFit_Sp", Context.MODE_PRIVATE);
    }

    static {
        INSTANCE = new GoogleFitPrefs();
    }

    /**
     * Gives the static methods access to the private instance method getPrefs; it is assigned
     * once, in the static block, when the class loads.
     */
    public static final GoogleFitPrefs INSTANCE;
}
