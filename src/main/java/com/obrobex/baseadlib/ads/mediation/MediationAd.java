package com.obrobex.baseadlib.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.AdConfigItem;
import com.obrobex.baseadlib.ads.AdError2;

/**
 * A banner, native or interstitial source, created by class name from a placement's list.
 */
public abstract class MediationAd {
    public interface MediationListener {
        void onAdLoad(Context context, View view);

        void onAdLoadFailed(Context context, AdError2 error);

        void onAdShow(Context context);

        void onAdClick(Context context);

        void onAdClosed(Context context);
    }

    public abstract void load(Activity activity, AdConfigItem item, MediationListener listener);

    public abstract void destroy(Activity activity);

    public abstract String getAdTag();

    // the id's last part, for log tags
    protected String formatAdId(String id) {
        return id == null ? "" : id.substring(id.lastIndexOf('/') + 1);
    }
}
