/*
 * Keeps a count of the full-screen ads on screen, raised on each show and lowered on each dismiss,
 * and logs it each time. One shared instance holds the count. A cached switch lets callers ask
 * whether the helper is turned off.
 */
package com.obrobex.baseadlib.utils;

import android.content.Context;

import com.obrobex.baseadlib.cache.AdCacheReader;
import com.obrobex.baseadlib.log.AdErrorReporter;

/**
 * Follows full-screen ads from show to dismiss.
 */
public class FullScreenAdHelper {
    private static FullScreenAdHelper instance;
    private int showing;

    public static synchronized FullScreenAdHelper getInstance() {
        if (instance == null) {
            instance = new FullScreenAdHelper();
        }
        return instance;
    }

    /**
     * Any cached value other than "true" (in any case) gives false.
     */
    public static boolean isDisabled(Context context) {
        return AdCacheReader.getBoolean(context, "full_screen_helper_disabled", false);
    }

    public synchronized void onShow(Context context) {
        showing++;
        AdErrorReporter.getInstance().log(context, "full-screen ads showing: " + showing);
    }

    public synchronized void onDismiss(Context context) {
        // Clamped at 0, so a dismiss with no matching show leaves the count at 0 instead of
        // negative.
        showing = Math.max(0, showing - 1);
        AdErrorReporter.getInstance().log(context, "full-screen ads showing: " + showing);
    }
}
