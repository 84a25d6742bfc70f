/*
 * Receives the result of AdmobHelper.init for one video ad and posts it to the activity's UI
 * thread as an InitResultRunnable, which either starts the load or reports an error.
 */
package com.obrobex.admob;

import android.app.Activity;

import com.obrobex.baseadlib.ads.adapter.BaseVideoAdAdapter;

class AdmobInitCallback implements AdmobInitListener {
    final AdmobVideoAd videoAd;
    final Activity activity;
    final BaseVideoAdAdapter.AdAdapterListener listener;

    AdmobInitCallback(AdmobVideoAd videoAd, Activity activity, BaseVideoAdAdapter.AdAdapterListener adAdapterListener) {
        this.videoAd = videoAd;
        this.activity = activity;
        this.listener = adAdapterListener;
    }

    @Override
    public void onInitResult(boolean success) {
        activity.runOnUiThread(new InitResultRunnable(this, success));
    }
}
