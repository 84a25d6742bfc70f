package com.obrobex.config.util;

import android.content.Context;

/**
 * Ads are cleared only for a user who has paid: BillingManager records in the "billing" preferences
 * whether its last purchase query found an owned purchase.
 */
public class AdRemovalChecker {
    public static boolean shouldClearAds(Context context) {
        return context.getSharedPreferences("billing", Context.MODE_PRIVATE).getBoolean("paid", false);
    }
}
