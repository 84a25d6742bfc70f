/*
 * Tries a placement's sources one after another. load resets the position and listener. loadNext
 * destroys the previous adapter, builds the next one by reflection and starts its load, and a load
 * failure calls loadNext again. Load, show, click and close events reach the listener only when it
 * implements the matching interface. currentAd, index and the listener are shared by all these
 * calls, so a new load restarts the list and drops the ad in progress.
 */
package com.obrobex.baseadlib.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.AdConfigItem;
import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.baseadlib.ads.listener.AdListener;
import com.obrobex.baseadlib.ads.listener.FullScreenListener;
import com.obrobex.baseadlib.ads.listener.NativeAdListener;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

/**
 * Loads a banner, native or interstitial placement: creates each source's adapter by class name, in
 * list order, and moves to the next source when one fails or cannot be created. When none is left
 * the listener hears onAdFailed.
 */
public abstract class MediationController extends AdController {
    /**
     * The adapter being loaded or shown; null after destroy. Subclasses read it to show, pause or
     * resume.
     */
    protected MediationAd currentAd;
    private AdListener listener;
    private AdRequestList requestList;
    /**
     * Position in requestList of the next source to try.
     */
    private int index;

    public void load(Activity activity, AdRequestList requestList, boolean loadFlag) {
        this.loadFlag = loadFlag;
        this.requestList = requestList;
        listener = requestList.getListener();
        index = 0;
        // This error reaches the listener only when the list is empty: with size 0, index 0 >= 0
        // gives onAdFailed with "no ad source configured".
        loadNext(activity, new AdError2("no ad source configured"));
    }

    private void loadNext(Activity activity, AdError2 lastError) {
        destroy(activity);
        // Low memory ends the walk at once and reports the last error, without trying the
        // remaining sources.
        if (index >= requestList.size() || isRamLow(activity)) {
            if (listener != null) {
                listener.onAdFailed(activity, lastError);
            }
            return;
        }
        // index moves past this item before it loads, so a failure resumes at the following
        // source. With three sources, failures at 0 and 1 lead to loading 2, and a third failure
        // reports its own error.
        AdConfigItem item = requestList.get(index++);
        try {
            currentAd = (MediationAd) Class.forName(item.getClassName()).newInstance();
        } catch (Exception e) {
            // A class that is missing, cannot be instantiated or is not a MediationAd is skipped
            // like a failed load.
            loadNext(activity, new AdError2("no adapter " + item.getClassName()));
            return;
        }
        currentAd.load(activity, item, new MediationAd.MediationListener() {
            @Override
            public void onAdLoad(Context context, View view) {
                if (listener instanceof NativeAdListener) {
                    ((NativeAdListener) listener).onAdLoaded(context, view);
                }
            }

            @Override
            public void onAdLoadFailed(Context context, AdError2 error) {
                loadNext(activity, error);
            }

            @Override
            public void onAdShow(Context context) {
                if (listener instanceof FullScreenListener) {
                    ((FullScreenListener) listener).onAdShown(context);
                }
            }

            @Override
            public void onAdClick(Context context) {
                if (listener != null) {
                    listener.onAdClicked(context);
                }
            }

            @Override
            public void onAdClosed(Context context) {
                if (listener != null) {
                    listener.onAdClosed(context);
                }
                closeAd(context);
            }
        });
    }

    public void destroy(Activity activity) {
        if (currentAd != null) {
            currentAd.destroy(activity);
            currentAd = null;
        }
    }
}
