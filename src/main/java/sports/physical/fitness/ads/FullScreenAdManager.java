/*
 * Manages a single full-screen ad tied to a splash gate. It loads and shows only once the splash
 * show interval has passed since the last splash show, which SplashAdConfig keeps in preferences.
 * loadAd returns true when a valid ad exists or a new request started, and false when the user is
 * subscribed, the gate is closed or a request is already pending. A successful show records the
 * splash show time, pushing the next eligible load and show back by one interval. Close and
 * failure destroy the controller and, when the remote reload flag is on, start a load on the
 * InterstitialAd singleton.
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
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.PurchaseHelper;
import sports.physical.fitness.utils.RemoteConfigHelper;
import sports.physical.fitness.utils.VolumeController;

public class FullScreenAdManager {
    private static FullScreenAdManager instance;
    private FullScreenAdController ad;
    private long lastShowTime;
    private long lastLoadTime;
    /**
     * Set by showAd so that the next loadAd destroys the used controller first.
     */
    private boolean needsReset;
    /**
     * One-shot: it is cleared after being called on close.
     */
    private AdClosedListener listener;

    private VolumeController callbackWrapper = new VolumeController();

    public interface AdClosedListener {
        void onAdClosed();
    }

    public static synchronized FullScreenAdManager getInstance() {
        if (instance == null) {
            instance = new FullScreenAdManager();
        }
        return instance;
    }

    public void destroyAd(Activity activity) {
        if (ad != null) {
            ad.destroy(activity);
            ad = null;
        }
    }

    public boolean isAdValid(Activity activity) {
        if (ad != null && ad.isReady()) {
            // An expired ad is destroyed. An unexpired one still counts as invalid inside the
            // splash interval: with an interval of 300000 ms and a last splash show 120000 ms ago,
            // the result is false and the ad is kept.
            if (System.currentTimeMillis() - lastShowTime > AdConfigReader.getAdExpiredTime(activity)) {
                destroyAd(activity);
                return false;
            } else if (System.currentTimeMillis() - SplashAdConfig.getInstance().getLastShowTime(activity) < SplashAdConfig.getInstance().getShowInterval(activity)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean loadAd(final Activity activity) {
        if (PurchaseHelper.isSubscriptionEnabled(activity)) {
            return false;
        } else if (needsReset) {
            destroyAd(activity);
            needsReset = false;
        }

        if (isAdValid(activity)) {
            return true;
        } else if (lastLoadTime != 0 && System.currentTimeMillis() - lastLoadTime > AdConfigReader.getAdRequestInterval(activity)) {
            destroyAd(activity);
        }
        // This gate is checked after the stale-request drop. For example, a last splash show 60000
        // ms ago with a 300000 ms interval returns false and requests nothing.
        if (System.currentTimeMillis() - SplashAdConfig.getInstance().getLastShowTime(activity) < SplashAdConfig.getInstance().getShowInterval(activity)) {
            return false;
        }

        // A pending load still within the request interval is left alone and reported as false.
        if (ad != null) {
            return false;
        }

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
                // Cleared so the listener fires for one close only; callers must set it again
                // before the next show.
                listener = null;
                destroyAd(activity);

                // The reload uses the closing context only when it is an Activity. Exceptions from
                // the interstitial load are printed and swallowed so the close path finishes.
                if (RemoteConfigHelper.isReloadAfterClose(activity)) {
                    try {
                        if (context instanceof Activity) {
                            InterstitialAd.getInstance().loadInterstitial((Activity) context, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAdClicked(Context context) {
                EventLogger2.logEvent(context, "fullScreen", "Full Screen", "click", "开屏广告");
            }

            @Override
            public void onAdFailed(Context context, AdError2 error) {
                // The ad is destroyed only when the context is an Activity. Otherwise the failed
                // controller stays and blocks new requests until the request-interval check in
                // loadAd drops it.
                if (context instanceof Activity) {
                    destroyAd((Activity) context);
                }

                if (RemoteConfigHelper.isReloadAfterClose(context)) {
                    try {
                        if (context instanceof Activity) {
                            InterstitialAd.getInstance().loadInterstitial((Activity) context, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        ad = new FullScreenAdController();
        AdJsonConfig.addDefaultAdsCached(activity, adRequestList);
        ad.load(activity, adRequestList, AppFlags.isRated);
        lastLoadTime = System.currentTimeMillis();
        return true;
    }

    public void setListener(AdClosedListener adClosedListener) {
        this.listener = adClosedListener;
    }

    public void showAd(final Activity activity, final InterstitialMediation.ShowCallback resultCallback) {
        if (PurchaseHelper.isSubscriptionEnabled(activity)) {
            if (resultCallback != null) {
                resultCallback.onResult(false);
                lastShowTime = 0;
            }
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        long lastSplashShowTime = SplashAdConfig.getInstance().getLastShowTime(activity);
        // This is the same splash gate as in loading: a ready ad is withheld and false is reported
        // until the interval since the last splash show has passed.
        if (System.currentTimeMillis() - lastSplashShowTime < SplashAdConfig.getInstance().getShowInterval(activity)) {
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

        needsReset = true;
        ad.show(activity, callbackWrapper.wrapAdCallback(activity, new InterstitialMediation.ShowCallback() {
            @Override
            public void onResult(boolean ready) {
                if (resultCallback != null) {
                    resultCallback.onResult(ready);
                }

                // Only a successful show records the splash time, which starts a new interval for
                // both loadAd and showAd.
                if (ready) {
                    SplashAdConfig.getInstance().saveLastShowTime(activity);
                }
                // Zeroing lastShowTime makes isAdValid treat any remaining controller as expired.
                lastShowTime = 0;
            }
        }), AppFlags.isTrialMode, AppFlags.isFirstLaunch);
    }
}
