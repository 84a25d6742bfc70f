package com.obrobex.admob;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

/**
 * Logs ad revenue for the adapter's current ad together with its unit id and common config.
 */
class AdmobPaidEventListener implements OnPaidEventListener {
    final AdmobLoadCallback loadCallback;

    AdmobPaidEventListener(AdmobLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // Reads videoAd.rewardedAd when the event fires. An empty string is sent when
        // rewardedAd.getResponseInfo() is null.
        AdmobHelper.logPaidEvent(loadCallback.activity, adValue, loadCallback.videoAd.adUnitId,
                loadCallback.videoAd.rewardedAd.getResponseInfo() != null ? loadCallback.videoAd.rewardedAd.getResponseInfo().getMediationAdapterClassName() : "", "AdmobVideo", loadCallback.videoAd.commonConfig);
    }
}
