/*
 * Runs on the UI thread after a successful bid and passes the activity, the owner's current
 * mediation listener and the payload to loadRewardedVideo, which does the actual ad load.
 */
package com.obrobex.fan;

import com.obrobex.fan.bid.BidPayload;

class BidSuccessTask implements Runnable {
    final BidCallback callback;
    final BidPayload bidPayload;
    BidSuccessTask(BidCallback callback, BidPayload payload) {
        this.callback = callback;
        bidPayload = payload;
    }

    @Override
    public void run() {
        callback.owner.loadRewardedVideo(callback.activity, callback.owner.mediationListener, bidPayload);
    }
}
