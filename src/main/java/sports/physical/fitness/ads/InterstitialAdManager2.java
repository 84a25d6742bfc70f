/*
 * Supplies the app's interstitial ad on top of AbstractInterstitialAds. It builds the request list
 * with a listener that records show time, forwards close, logs clicks and releases the
 * interstitial on close or failure. It also wraps each show callback through a VolumeController.
 * release drops the singleton, after which getInstance creates a fresh manager.
 */
package sports.physical.fitness.ads;

import android.app.Activity;
import android.content.Context;

import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;
import com.obrobex.baseadlib.ads.listener.FullScreenListener;

import com.obrobex.baseadlib.ads.AdRequestList;
import sports.physical.fitness.utils.AdJsonConfig;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.VolumeController;

public class InterstitialAdManager2 extends AbstractInterstitialAds {
    private static InterstitialAdManager2 instance;

    private VolumeController callbackWrapper = new VolumeController();

    public static synchronized InterstitialAdManager2 getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager2();
        }
        return instance;
    }

    @Override
    public void release() {
        // Only the static reference is cleared; a manager still held elsewhere keeps its state.
        instance = null;
    }

    @Override
    public AdRequestList createAd(Context context) {
        AdRequestList adRequestList = new AdRequestList(new FullScreenListener() {
            @Override
            public void onAdShown(Context context) {
                lastShowTime = System.currentTimeMillis();
            }

            @Override
            public void onAdClosed(Context context) {
                callbackWrapper.restoreVolume(context);
                if (listener != null) {
                    listener.onAdClosed();
                }
                // The cast assumes an Activity context. A cast or release exception is printed and
                // ignored so that the close callback completes.
                try {
                    releaseInterstitial((Activity) context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked(Context context) {
                EventLogger2.logEvent(context, "InterstitialAD", "Full Screen", "click", getAdLabel());
            }

            @Override
            public void onAdFailed(Context context, AdError2 error) {
                // On failure, release happens only for Activity contexts, whereas close casts
                // without checking.
                if (context instanceof Activity) {
                    releaseInterstitial((Activity) context);
                }
            }
        });
        AdJsonConfig.addDefaultAds(context, adRequestList);
        return adRequestList;
    }

    @Override
    public void showInterstitial(Activity activity, InterstitialMediation.ShowCallback resultCallback) {
        // The caller's callback is wrapped before the base class shows the ad; the restoreVolume
        // call in onAdClosed pairs with this wrapping.
        super.showInterstitial(activity, callbackWrapper.wrapAdCallback(activity, resultCallback));
    }

    /**
     * A fixed label sent as the last field of the click event.
     */
    public String getAdLabel() {
        return "运动结束";
    }
}
