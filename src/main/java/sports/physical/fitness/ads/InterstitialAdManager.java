/*
 * Single shared interstitial source: createAd builds a request list whose listener records the
 * show time, restores volume and notifies the close listener on close, logs clicks, and releases
 * the ad on close or failure. showInterstitial wraps the caller's callback through
 * VolumeController before the base class shows the ad.
 */
package sports.physical.fitness.ads;

import android.app.Activity;
import android.content.Context;

import sports.physical.fitness.utils.AdJsonConfig;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.VolumeController;

public class InterstitialAdManager extends AbstractInterstitialAds {

    private static InterstitialAdManager instance;
    /**
     * The same VolumeController wraps the show callback and restores volume in onAdClosed.
     */
    private VolumeController helper = new VolumeController();

    public synchronized static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /**
     * Only drops the singleton reference; the next getInstance builds a new manager with a new
     * VolumeController.
     */
    @Override
    public void release() {
        instance = null;
    }

    @Override
    public com.obrobex.baseadlib.ads.AdRequestList createAd(Context context) {
        final com.obrobex.baseadlib.ads.AdRequestList adRequestList = new com.obrobex.baseadlib.ads.AdRequestList(new com.obrobex.baseadlib.ads.listener.FullScreenListener() {
            @Override
            public void onAdShown(Context context) {
                // lastShowTime is updated only when the ad reports being shown, not when it is
                // requested.
                lastShowTime = System.currentTimeMillis();
            }

            @Override
            public void onAdClosed(Context context) {
                helper.restoreVolume(context);
                if (listener != null) {
                    listener.onAdClosed();
                }
                try {
                    if (context instanceof Activity) {
                        releaseInterstitial((Activity) context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked(Context context) {
                EventLogger2.logEvent(context, "InterstitialAD", "Full Screen", "click", getEventLabel());
            }

            // A failure with a non-Activity context releases nothing.
            @Override
            public void onAdFailed(Context context, com.obrobex.baseadlib.ads.AdError2 error) {
                if (context instanceof Activity) {
                    releaseInterstitial((Activity) context);
                }
            }
        });

        AdJsonConfig.addNativeAds(context, adRequestList);
        return adRequestList;
    }

    @Override
    public void showInterstitial(Activity activity, com.obrobex.baseadlib.ads.mediation.InterstitialMediation.ShowCallback callback) {
        super.showInterstitial(activity, helper.wrapAdCallback(activity, callback));
    }

    /**
     * Fixed label attached to every click event this manager logs.
     */
    public String getEventLabel() {
        return "运动开始";
    }
}
