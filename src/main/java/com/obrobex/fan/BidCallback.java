/*
 * Takes the bid outcome on the background request thread and posts it to the activity's UI thread,
 * where a BidSuccessTask loads the ad or a BidErrorTask reports the error.
 */
package com.obrobex.fan;

import android.app.Activity;

import com.obrobex.fan.bid.BidListener;
import com.obrobex.fan.bid.BidPayload;

class BidCallback implements BidListener {
    final FanRewardedVideoAd owner;
    final Activity activity;

    BidCallback(FanRewardedVideoAd owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onSuccess(BidPayload bidPayload) {
        // Nothing is posted once the owner is destroyed; a destroy after this check is still
        // caught on the UI thread, by loadRewardedVideo's own destroyed check or by the nulled
        // listener.
        if(owner.destroyed){
            return;
        }
        activity.runOnUiThread(new BidSuccessTask(this, bidPayload));
    }

    @Override
    public void onFailure(String errMsg) {
        if(owner.destroyed){
            return;
        }
        activity.runOnUiThread(new BidErrorTask(this, errMsg));
    }
}
