/*
 * Carries the adapter, activity and listener from load into the SDK setup result. It posts that
 * result to the activity's UI thread as an InitResultRunnable, so loading or error reporting runs
 * there.
 */
package com.zaldadex.admanager;

import android.app.Activity;

import com.obrobex.admob.AdmobInitListener;
import com.obrobex.baseadlib.ads.adapter.BaseVideoAdAdapter;

final class InitCallback implements AdmobInitListener {

    final AdManagerRewardedVideo rewardedVideo;
    final Activity activity;
    final BaseVideoAdAdapter.AdAdapterListener listener;

    @Override
    public final void onInitResult(boolean success) {
        activity.runOnUiThread(new InitResultRunnable(this,success));

    }

    InitCallback(AdManagerRewardedVideo rewardedVideo, Activity activity, BaseVideoAdAdapter.AdAdapterListener listener) {
        this.rewardedVideo = rewardedVideo;
        this.activity = activity;
        this.listener = listener;
    }
}
