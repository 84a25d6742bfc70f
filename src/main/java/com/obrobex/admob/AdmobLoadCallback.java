/*
 * Receives the outcome of the RewardedAd.load call that AdmobVideoAd.loadAd starts. On success it
 * stores the ad on the AdmobVideoAd, attaches the full-screen callback built in loadAd, logs the
 * event and tells the adapter listener. It then attaches a paid-event listener that captures that
 * same ad. On failure it logs the code and message and reports them to the listener as an
 * AdError2.
 */
package com.obrobex.admob;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.log.AdErrorReporter;

class AdmobLoadCallback extends RewardedAdLoadCallback {
    final AdmobVideoAd videoAd;
    final FullScreenContentCallback fullScreenCallback;
    final Activity activity;

    AdmobLoadCallback(AdmobVideoAd videoAd, FullScreenContentCallback fullScreenCallback, Activity activity) {
        this.videoAd = videoAd;
        this.fullScreenCallback = fullScreenCallback;
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        super.onAdLoaded(rewardedAd);
        videoAd.rewardedAd = rewardedAd;
        rewardedAd.setFullScreenContentCallback(fullScreenCallback);
        AdErrorReporter.getInstance().log(activity, "AdmobVideo:onAdLoaded");
        if (videoAd.listener != null) {
            videoAd.listener.onAdLoaded(activity, null);

            // The field is read again after the listener call because destroy clears it. The paid
            // listener is attached only when a listener exists.
            if (videoAd.rewardedAd != null) {
                videoAd.rewardedAd.setOnPaidEventListener(new AdmobPaidEventListener(this));
            }
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdErrorReporter.getInstance().log(activity, "AdmobVideo:onAdFailedToLoad:" + loadAdError.getCode() + " -> " + loadAdError.getMessage());
        if (videoAd.listener != null) {
            videoAd.listener.onError(activity, new AdError2("AdmobVideo:onAdFailedToLoad errorCode:" + loadAdError.getCode() + " -> " + loadAdError.getMessage()));
        }
    }
}
