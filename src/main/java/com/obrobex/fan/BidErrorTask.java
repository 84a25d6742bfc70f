/*
 * Runs on the UI thread and hands a bid failure message to the owner's mediation listener as an
 * AdError2, with a FanVideo prefix.
 */
package com.obrobex.fan;

import com.obrobex.baseadlib.ads.AdError2;

class BidErrorTask implements Runnable {
    final BidCallback callback;
    final String errorMessage;

    BidErrorTask(BidCallback callback, String errorMessage) {
        this.callback = callback;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        // destroy sets the listener to null, so a failure arriving after destroy is dropped here.
        if(callback.owner.mediationListener != null){
            callback.owner.mediationListener.onError(callback.activity, new AdError2("FanVideo:FAN-OB Error , " + errorMessage));
        }
    }
}
