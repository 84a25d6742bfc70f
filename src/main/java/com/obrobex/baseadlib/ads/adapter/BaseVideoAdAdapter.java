package com.obrobex.baseadlib.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.AdError2;

/**
 * What a video adapter reports back to the controller that loaded it.
 */
public abstract class BaseVideoAdAdapter {
    public interface AdAdapterListener {
        void onAdLoaded(Context context, View view);

        void onAdClicked(Context context, View view);

        void onAdShowed(Context context);

        void onAdClosed(Context context);

        void onError(Activity activity, AdError2 error);

        void onAdFinished(Context context);

        void onAdStarted(Context context);
    }

    // the id's last part, for log tags
    protected String formatAdId(String id) {
        return id == null ? "" : id.substring(id.lastIndexOf('/') + 1);
    }
}
