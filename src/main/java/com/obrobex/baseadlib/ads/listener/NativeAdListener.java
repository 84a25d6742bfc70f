package com.obrobex.baseadlib.ads.listener;

import android.content.Context;
import android.view.View;

/**
 * Listener of a banner or native slot: gets the ad's view once a source fills it.
 */
public abstract class NativeAdListener extends AdListener {
    public void onAdLoaded(Context context, View view) {
    }
}
