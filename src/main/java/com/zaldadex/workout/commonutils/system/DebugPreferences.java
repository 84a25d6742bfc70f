/*
 * Reads the is_app_debug_open flag from the private "debug_sp" preferences. A null context, a
 * missing key or an exception all count as off.
 */
package com.zaldadex.workout.commonutils.system;

import android.content.Context;
import android.content.SharedPreferences;

public final class DebugPreferences {

    /**
     * Gives the same result as readDebugFlag.
     */
    public static final boolean isAppDebugOpen(Context context) {
        return readDebugFlag(context);
    }

    private static final SharedPreferences getDebugPreferences(Context context) {
        SharedPreferences preferences = null;
        if (context != null) {
            try {
                preferences = context.getSharedPreferences("debug_sp", Context.MODE_PRIVATE);
            } catch (Exception e) {
                // 读取失败时返回 null
            }
        }

        return preferences;
    }

    public static final boolean readDebugFlag(Context context) {
        boolean debugOpen = false;
        try {
            SharedPreferences preferences = getDebugPreferences(context);
            if (preferences != null) {
                // Defaults to false when the key was never written.
                debugOpen = preferences.getBoolean("is_app_debug_open", false);
            }
        } catch (Exception e) {
            // 读取失败时视为关闭
        }

        return debugOpen;
    }
}
