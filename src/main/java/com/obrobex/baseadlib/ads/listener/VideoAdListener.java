/*
 * Listener of a video placement, adding load, show and completion events; each does nothing unless
 * overridden.
 */
package com.obrobex.baseadlib.ads.listener;

import android.content.Context;

public abstract class VideoAdListener extends AdListener {
    public void onAdLoaded(Context context) {
    }

    public void onAdShowed(Context context) {
    }

    public void onVideoCompleted(Context context) {
    }
}
