/*
 * Eagerly created singleton that fires an ACTION_VIEW intent for a market details URI built from
 * the caller's package name.
 */
package com.pridelor.libbase.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the installed store.
 */
public class MarketUtils {
    private static final MarketUtils instance = new MarketUtils();

    public static MarketUtils getInstance() {
        return instance;
    }

    public void openMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets a context that is not an activity start the store screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure to start, such as no app handling market URIs, is swallowed and nothing is
        // shown to the user.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no store app
        }
    }
}
