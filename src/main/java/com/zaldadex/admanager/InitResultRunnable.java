/*
 * Finishes the setup step on the UI thread. On success it starts the ad load with the request
 * stored by load. Otherwise it reports a setup error to the listener, or does nothing when there
 * is no listener.
 */
package com.zaldadex.admanager;

import com.obrobex.baseadlib.ads.AdError2;

final class InitResultRunnable implements Runnable {

    private final boolean success;
    final InitCallback callback;


    @Override
    public final void run() {
        if (success) {
            AdManagerRewardedVideo.startLoad(callback.rewardedVideo,callback.activity, AdManagerRewardedVideo.getAdConfig(callback.rewardedVideo));
        } else if (callback.listener != null) {
            callback.listener.onError(callback.activity, new AdError2(AdManagerRewardedVideo.getTag(callback.rewardedVideo)+":Admob has not been inited or is initing"));
        }
    }

    InitResultRunnable(InitCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

}
