package com.zaldadex.admanager;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.obrobex.admob.AdmobHelper;

/**
 * Logs each paid event of the loaded ad together with the unit id, tag and common config of the
 * adapter.
 */
final class PaidEventListener implements OnPaidEventListener {


    final AdLoadCallback adLoadCallback;

    @Override
    public final void onPaidEvent(AdValue adValue) {

        // The response detail is read from the ad the adapter holds now. After destroy that ad is
        // null, so null is passed.
        AdmobHelper.logPaidEvent(adLoadCallback.activity, adValue, AdManagerRewardedVideo.getAdUnitId(adLoadCallback.rewardedVideo), AdManagerRewardedVideo.getRewardedAd(adLoadCallback.rewardedVideo) != null && AdManagerRewardedVideo.getRewardedAd(adLoadCallback.rewardedVideo).getResponseInfo() != null ? AdManagerRewardedVideo.getRewardedAd(adLoadCallback.rewardedVideo).getResponseInfo().getMediationAdapterClassName() : null, AdManagerRewardedVideo.getTag(adLoadCallback.rewardedVideo), AdManagerRewardedVideo.getCommonConfig(adLoadCallback.rewardedVideo));
    }

    PaidEventListener(AdLoadCallback adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

}
