// Stands in for the maker's ad library set-up (ad networks and consent): no network is started, no consent was refused.
package com.obrobex.baseadlib;

import android.content.Context;

public class AdLibHelper {
    /** No ad network is initialised; every ad request reports no fill. */
    public static void init(Context context) {
    }

    /** Tracking is disabled only when the user refused consent; no consent form exists here. */
    public static boolean shouldDisableTracking(Context context) {
        return false;
    }
}
