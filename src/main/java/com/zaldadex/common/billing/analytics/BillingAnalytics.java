/*
 * Sends billing analytics events through EventLogger only when the cached value under key
 * billing_analytics is exactly true. One shared instance keeps that flag after its first read, so
 * later changes to the cache are not seen.
 */
package com.zaldadex.common.billing.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.obrobex.baseadlib.analytics.EventLogger;
import com.obrobex.baseadlib.cache.AdCacheReader;

public class BillingAnalytics {
    private static BillingAnalytics instance;

    // -1: not loaded yet, 0: disabled, 1: enabled
    private int state = -1;

    private BillingAnalytics() {}

    private boolean isEnabled(Context context) {
        if (state == -1) {
            loadEnabledFlag(context);
        }

        return state == 1;
    }

    private void loadEnabledFlag(Context context) {
        // Starting at 0 means that an absent, empty or different value, including TRUE in other
        // letter case, leaves logging off.
        state = 0;
        String enableStatus =
                AdCacheReader.getString(context, "billing_analytics", "false");
        if (!TextUtils.isEmpty(enableStatus) && enableStatus.equals("true")) {
            state = 1;
        }
    }

    public static synchronized BillingAnalytics getInstance() {
        if (instance == null) {
            instance = new BillingAnalytics();
        }
        return instance;
    }

    public void logEvent(Context context, String event, String params) {
        // An empty event or params returns before the flag is read, so such calls never trigger
        // the first load.
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(params)) {
            return;
        }
        if (isEnabled(context)) {
            EventLogger.logEvent(context, event, params);
        }
    }
}
