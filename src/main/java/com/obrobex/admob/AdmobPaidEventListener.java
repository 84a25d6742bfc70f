package com.obrobex.admob;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * Logs ad revenue for the adapter's current ad together with its unit id and common config.
 */
class AdmobPaidEventListener implements OnPaidEventListener {
    final AdmobLoadCallback loadCallback;
    final RewardedAd rewardedAd;

    AdmobPaidEventListener(AdmobLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        this.rewardedAd = loadCallback.videoAd.rewardedAd;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // Reads the ad this listener was set on, so a later destroy or load does not change it.
        // An empty string is sent when rewardedAd.getResponseInfo() is null.
        AdmobHelper.logPaidEvent(loadCallback.activity, adValue, loadCallback.videoAd.adUnitId,
                rewardedAd.getResponseInfo() != null ? rewardedAd.getResponseInfo().getMediationAdapterClassName() : "", "AdmobVideo", loadCallback.videoAd.commonConfig);
    }
}
