/*
 * Wraps static calls to the Google Mobile Ads SDK: a one-time start, child-directed and mute
 * settings, and a revenue event. The restricted flag set here is read back only as a field of that
 * event.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.obrobex.baseadlib.analytics.EventLogger;

/**
 * Starts the Mobile Ads SDK once, sets its request options and logs ad revenue.
 */
public class AdmobHelper {
    private static boolean initialized;
    private static boolean restricted;

    // skipInit: the caller knows the SDK needs no start
    public static void init(Activity activity, boolean skipInit, AdmobInitListener listener) {
        // Both shortcuts report success at once, inside this call; otherwise the flag is set only
        // in the callback, so a second init made before then calls initialize again.
        if (skipInit || initialized) {
            listener.onInitResult(true);
            return;
        }
        MobileAds.initialize(activity.getApplicationContext(), status -> {
            initialized = true;
            // Reports true whatever status the SDK passes.
            listener.onInitResult(true);
        });
    }

    public static void setChildDirected() {
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build());
    }

    public static void setRestricted(Context context, boolean restricted) {
        AdmobHelper.restricted = restricted;
    }

    public static void setAppMuted(Context context, boolean muted) {
        MobileAds.setAppMuted(muted);
    }

    public static void logPaidEvent(Context context, AdValue adValue, String adUnitId, String adapterClass, String tag,
                                    String commonConfig) {
        // Names and values pair by position, so both arrays must keep the same order and length.
        EventLogger.logEvent(context, "ad_paid",
                new String[]{"value_micros", "currency", "unit", "adapter", "tag", "common_config", "restricted"},
                new Object[]{adValue.getValueMicros(), adValue.getCurrencyCode(), adUnitId, adapterClass, tag, commonConfig, restricted});
    }
}
