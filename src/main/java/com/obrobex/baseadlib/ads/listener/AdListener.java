package com.obrobex.baseadlib.ads.listener;

import android.content.Context;

import com.obrobex.baseadlib.ads.AdError2;

/**
 * Base of the placement listeners; override the events you need.
 */
public abstract class AdListener {
    public void onAdClicked(Context context) {
    }

    public void onAdClosed(Context context) {
    }

    public void onAdFailed(Context context, AdError2 error) {
    }
}
