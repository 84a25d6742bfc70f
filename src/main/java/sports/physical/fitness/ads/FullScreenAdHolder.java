/*
 * Keeps one full-screen ad for the whole app in a lazily created singleton, loading it on request
 * and showing it when ready. loadAd decides whether to reuse, drop or request an ad from three
 * pieces of shared state: the show timestamp, the load timestamp and a reset flag set by showAd.
 * Subscribers never load or show an ad. The load listener reports through whichever
 * AdStateListener was last passed to loadAd or setListener, and each close or failure destroys the
 * controller so the next loadAd starts fresh.
 */
package sports.physical.fitness.ads;

import android.app.Activity;
import android.content.Context;

import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;
import com.obrobex.baseadlib.ads.listener.FullScreenListener;
import com.obrobex.baseadlib.video.FullScreenAdController;

import com.obrobex.baseadlib.ads.AdRequestList;
import sports.physical.fitness.AppFlags;
import sports.physical.fitness.data.AdConfigReader;
import sports.physical.fitness.utils.AdJsonConfig;
import sports.physical.fitness.utils.PurchaseHelper;
import sports.physical.fitness.utils.VolumeController;

public class FullScreenAdHolder {
    private static FullScreenAdHolder instance;
    private FullScreenAdController ad;
    /**
     * Set when the ad reports shown and reset to 0 by showAd's result callback. isAdValid measures
     * expiry from it, so a zero value makes a ready ad count as expired.
     */
    private long lastShowTime;
    private long lastLoadTime;
    /**
     * Set by showAd so that the next loadAd destroys the shown controller before any other check.
     */
    private boolean needsReset;

    private AdStateListener listener = null;

    private VolumeController callbackWrapper = new VolumeController();

    public interface AdStateListener {
        void onAdLoaded();

        void onAdFailed();

        void onAdShown();
    }

    public static synchronized FullScreenAdHolder getInstance() {
        if (instance == null) {
            instance = new FullScreenAdHolder();
        }
        return instance;
    }

    public void destroyAd(Activity activity) {
        if (ad != null) {
            ad.destroy(activity);
            ad = null;
        }
    }

    /**
     * A ready ad expires once more than the configured expiry time has passed since lastShowTime.
     * For example, with an expiry of 3600000 ms and lastShowTime 0, any ready ad is destroyed and
     * false is returned.
     */
    public boolean isAdValid(Activity activity) {
        if (ad != null && ad.isReady()) {
            if (System.currentTimeMillis() - lastShowTime > AdConfigReader.getAdExpiredTime(activity)) {
                destroyAd(activity);
                return false;
            }
            return true;
        }
        return false;
    }

    public void loadAd(Activity activity, AdStateListener adStateListener) {
        // The listener is stored even for subscribers, so callbacks from an ad that is already
        // loading still reach the latest caller.
        this.listener = adStateListener;
        if (PurchaseHelper.isSubscriptionEnabled(activity)) {
            return;
        }
        if (needsReset) {
            destroyAd(activity);
            needsReset = false;
        }
        if (isAdValid(activity)) {
            return;
        }
        // A controller requested longer ago than the request interval is dropped and requested
        // again. A lastLoadTime of 0 means nothing has been requested yet.
        if (lastLoadTime != 0 && System.currentTimeMillis() - lastLoadTime > AdConfigReader.getAdRequestInterval(activity)) {
            destroyAd(activity);
        }
        // A controller still loading within the interval is kept, and no second request is made.
        if (ad != null) {
            return;
        }

        AdRequestList adRequestList = new AdRequestList(new FullScreenListener() {
            @Override
            public void onAdShown(Context context) {
                lastShowTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClosed(Context context) {
                // Pairs with the wrapAdCallback wrapping applied in showAd, and runs before the
                // listener is told.
                callbackWrapper.restoreVolume(context);
                if (listener != null) {
                    listener.onAdShown();
                }
                destroyAd(activity);
            }

            @Override
            public void onAdClicked(Context context) {
            }

            @Override
            public void onAdFailed(Context context, AdError2 error) {
                if (listener != null) {
                    listener.onAdFailed();
                }
                destroyAd(activity);
            }
        });

        ad = new FullScreenAdController();
        AdJsonConfig.addDefaultAdsNoCache(activity, adRequestList);
        // The controller is assigned before load starts, so a repeat loadAd during loading sees ad
        // non-null and returns early.
        ad.load(activity, adRequestList, AppFlags.isRated);
        lastLoadTime = System.currentTimeMillis();
    }

    public void setListener(AdStateListener adStateListener) {
        this.listener = adStateListener;
    }

    public void showAd(final Activity activity, final InterstitialMediation.ShowCallback resultCallback) {
        if (PurchaseHelper.isSubscriptionEnabled(activity)) {
            if (resultCallback != null) {
                resultCallback.onResult(false);
            }
            return;
        }

        if (ad == null || !ad.isReady()) {
            if (resultCallback != null) {
                resultCallback.onResult(false);
            }
            return;
        }

        // Marks the controller as used; the next loadAd destroys it even if it still reports
        // ready.
        needsReset = true;
        ad.show(activity, callbackWrapper.wrapAdCallback(activity, new InterstitialMediation.ShowCallback() {
            @Override
            public void onResult(boolean ready) {
                if (resultCallback != null) {
                    resultCallback.onResult(ready);
                }
                lastShowTime = 0;
            }
        }), AppFlags.isTrialMode, AppFlags.isFirstLaunch);
    }
}
