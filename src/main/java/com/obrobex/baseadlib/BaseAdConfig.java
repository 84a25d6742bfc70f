package com.obrobex.baseadlib;

import android.content.Context;

import com.obrobex.baseadlib.cache.AdCacheReader;

/**
 * Switches of the ad library: debug logging and test requests, and the cached per-device flags.
 */
public class BaseAdConfig {
    public static boolean debug = false;

    // full-screen ads run without FullScreenAdHelper's show/dismiss tracking
    public static boolean isRestricted(Context context) {
        return AdCacheReader.getBoolean(context, "ad_restricted", false);
    }

    public static boolean isAppMuted(Context context) {
        return AdCacheReader.getBoolean(context, "app_muted", false);
    }
}
