package com.zaldadex.admanager;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.obrobex.admob.AdmobHelper;

/**
 * Logs each paid event of the loaded ad together with the unit id, tag and common config of the
 * adapter.
 */
final class PaidEventListener implements OnPaidEventListener {


    final AdLoadCallback adLoadCallback;
    final RewardedAd rewardedAd;

    @Override
    public final void onPaidEvent(AdValue adValue) {

        // The response detail is read from the ad this listener was set on, so a later destroy or
        // load does not change it.
        AdmobHelper.logPaidEvent(adLoadCallback.activity, adValue, AdManagerRewardedVideo.getAdUnitId(adLoadCallback.rewardedVideo), rewardedAd.getResponseInfo() != null ? rewardedAd.getResponseInfo().getMediationAdapterClassName() : null, AdManagerRewardedVideo.getTag(adLoadCallback.rewardedVideo), AdManagerRewardedVideo.getCommonConfig(adLoadCallback.rewardedVideo));
    }

    PaidEventListener(AdLoadCallback adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
        this.rewardedAd = AdManagerRewardedVideo.getRewardedAd(adLoadCallback.rewardedVideo);
    }

}
