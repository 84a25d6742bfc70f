package com.obrobex.baseadlib.ads.listener;

import android.content.Context;

/**
 * Listener of an interstitial placement.
 */
public abstract class FullScreenListener extends AdListener {
    public void onAdShown(Context context) {
    }
}
