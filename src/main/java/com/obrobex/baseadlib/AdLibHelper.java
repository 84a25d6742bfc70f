/*
 * Keeps the current and previous app version codes in the ad cache preferences, and reads the
 * user's tracking opt-out from them.
 */
package com.obrobex.baseadlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.obrobex.baseadlib.cache.AdCacheReader;

/**
 * Start of the ad library: notes which app version ran before this one.
 */
public class AdLibHelper {
    public static void init(Context context) {
        SharedPreferences prefs = AdCacheReader.getPreferences(context);
        int current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, nothing is written.
            return;
        }
        int stored = prefs.getInt("version_code", 0);
        // Writes only when the version changed: a stored 12 and a current 13 give last 12 and
        // version 13; a first run records last as 0.
        if (stored != current) {
            prefs.edit().putInt("last_version_code", stored).putInt("version_code", current).apply();
        }
    }

    // the user turned analytics off
    public static boolean shouldDisableTracking(Context context) {
        return AdCacheReader.getBoolean(context, "disable_tracking", false);
    }
}
