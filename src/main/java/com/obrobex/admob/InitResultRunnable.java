/*
 * Runs on the UI thread with the init result. Success starts AdmobVideoAd.loadAd with the stored
 * request, and failure sends an init error to the listener when one exists.
 */
package com.obrobex.admob;

import com.obrobex.baseadlib.ads.AdError2;

class InitResultRunnable implements Runnable {
    final AdmobInitCallback callback;
    final boolean success;

    InitResultRunnable(AdmobInitCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        if (success) {
            callback.videoAd.loadAd(callback.activity, callback.videoAd.adConfig);
        } else {
            if (callback.listener != null) {
                callback.listener.onError(callback.activity, new AdError2("AdmobVideo:Admob has not been inited or is initing"));
            }
        }
    }
}
