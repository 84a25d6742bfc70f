/*
 * Adds to a mediation source a loaded check and a show call that reports through the callback
 * whether the ad appeared.
 */
package com.obrobex.baseadlib.ads.mediation;

import android.app.Activity;

public abstract class InterstitialMediation extends MediationAd {
    public interface ShowCallback {
        void onResult(boolean shown);
    }

    public abstract boolean isAdLoaded();

    public abstract void show(Activity activity, ShowCallback callback);
}
