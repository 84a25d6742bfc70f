/*
 * Receives the outcome of one rewarded ad load and passes it to the owning AdManagerRewardedVideo.
 * On success it stores the ad there, attaches the adapter's full-screen callback and a paid event
 * listener, and tells the adapter's listener. On failure it logs the error and reports it through
 * the same listener.
 */
package com.zaldadex.admanager;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.log.AdErrorReporter;

public final class AdLoadCallback extends RewardedAdLoadCallback {


    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        super.onAdLoaded(rewardedAd);
        // The ad is stored first, so the adapter's isLoaded and show already see it when the
        // listener hears of the load.
        AdManagerRewardedVideo.setRewardedAd(rewardedVideo,rewardedAd);
        if (AdManagerRewardedVideo.getRewardedAd(rewardedVideo) != null) {
            AdManagerRewardedVideo.getRewardedAd(rewardedVideo).setFullScreenContentCallback(fullScreenCallback);
        }


        AdErrorReporter.getInstance().log(activity, AdManagerRewardedVideo.getTag(rewardedVideo) + ":onAdLoaded");
        if (AdManagerRewardedVideo.getListener(rewardedVideo) != null) {
            // The second argument is always null here.
            AdManagerRewardedVideo.getListener(rewardedVideo).onAdLoaded(activity, null);

            if (AdManagerRewardedVideo.getRewardedAd(rewardedVideo)!=null){
                // This is attached only when a listener is registered. The paid event listener
                // keeps the ad held at this moment.
                AdManagerRewardedVideo.getRewardedAd(rewardedVideo).setOnPaidEventListener(new PaidEventListener(this));
            }


        }
    }

    final AdManagerRewardedVideo rewardedVideo;
    final FullScreenContentCallback fullScreenCallback;
    final Activity activity;



    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdErrorReporter.getInstance().log(activity, AdManagerRewardedVideo.getTag(rewardedVideo) + ":onAdFailedToLoad:" + loadAdError.getCode() + " -> " + loadAdError.getMessage());
        if (AdManagerRewardedVideo.getListener(rewardedVideo) != null) {
            // The load error's code and message go into both the log line and the error handed to
            // the listener.
            AdManagerRewardedVideo.getListener(rewardedVideo).onError(activity, new AdError2(AdManagerRewardedVideo.getTag(rewardedVideo) + ":onAdFailedToLoad errorCode:" + loadAdError.getCode() + " -> " + loadAdError.getMessage()));
        }
    }

    AdLoadCallback(AdManagerRewardedVideo rewardedVideo, FullScreenContentCallback fullScreenCallback, Activity activity) {
        super();
        this.rewardedVideo=rewardedVideo;
        this.fullScreenCallback = fullScreenCallback;
        this.activity = activity;
    }
}
