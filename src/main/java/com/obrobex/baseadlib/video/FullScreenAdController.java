package com.obrobex.baseadlib.video;

import android.app.Activity;

import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;
import com.obrobex.baseadlib.log.AdErrorReporter;

/**
 * An interstitial placement: loads ahead, shows when asked.
 */
public class FullScreenAdController extends MediationController {
    public boolean isReady() {
        return currentAd instanceof InterstitialMediation && ((InterstitialMediation) currentAd).isAdLoaded();
    }

    // callback hears false when no ad is ready; the flags tell the log what kind of session asked
    public void show(Activity activity, InterstitialMediation.ShowCallback callback, boolean trialMode,
                     boolean firstLaunch) {
        AdErrorReporter.getInstance().log(activity, "show trial=" + trialMode + " firstLaunch=" + firstLaunch);
        if (isReady()) {
            ((InterstitialMediation) currentAd).show(activity, callback);
        } else if (callback != null) {
            callback.onResult(false);
        }
    }
}
