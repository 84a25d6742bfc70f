/*
 * A lazily created singleton interstitial builds its ad request list with a full-screen listener
 * and checks a session flag before each show. When SessionCache marks the session finished, one
 * show request is skipped and reported as false. Otherwise the callback is wrapped by the
 * VolumeController and handed to the base class. On close, the volume is restored, the one-shot
 * listener is notified and cleared, and the ad is released. If remote config allows, the ad is
 * then reloaded through the singleton.
 */
package sports.physical.fitness.ads;

import android.app.Activity;
import android.content.Context;

import com.obrobex.baseadlib.ads.AdRequestList;

import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.ads.listener.FullScreenListener;
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;

import sports.physical.fitness.data.SessionCache;
import sports.physical.fitness.utils.AdJsonConfig;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.RemoteConfigHelper;
import sports.physical.fitness.utils.VolumeController;

public class InterstitialAd extends AbstractInterstitialAds {

    /**
     * Set to null by release, so the next getInstance call builds a fresh object.
     */
    private static InterstitialAd instance;
    private VolumeController helper = new VolumeController();

    /**
     * Synchronized so that concurrent first callers share one instance instead of each creating
     * their own.
     */
    public synchronized static InterstitialAd getInstance() {
        if (instance == null) {
            instance = new InterstitialAd();
        }
        return instance;
    }


    @Override
    public void release() {
        instance = null;
    }

    @Override
    public AdRequestList createAd(Context context) {
        AdRequestList adRequestList = new AdRequestList(new FullScreenListener() {

            @Override
            public void onAdShown(Context context) {
                // Stores the moment the ad appeared in lastShowTime, which this class uses but
                // does not declare.
                lastShowTime = System.currentTimeMillis();
            }


            @Override
            public void onAdClosed(Context context) {
                // The volume is restored before anything else, so it comes back even when no
                // listener is set.
                helper.restoreVolume(context);
                if (listener != null) {
                    listener.onAdClosed();
                }
                // The listener is cleared after one close, so a later ad cannot notify a caller
                // from an earlier show.
                listener = null;
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    releaseInterstitial(activity);
                    // Reloading needs an Activity context and the remote reload-after-close
                    // setting.
                    if (RemoteConfigHelper.isReloadAfterClose(context)) {
                        getInstance().reloadInterstitial(activity);
                    }
                }
            }

            @Override
            public void onAdClicked(Context context) {
                EventLogger2.logEvent(context, "InterstitialAD", "Full Screen", "click", getLabel());
            }

            @Override
            public void onAdFailed(Context context, AdError2 error) {
                if (context instanceof Activity) {
                    releaseInterstitial((Activity) context);
                }
            }
        });
        // Default ad sources are added to the list by AdJsonConfig before it is returned to the
        // base class.
        AdJsonConfig.addDefaultAdsSticky(context, adRequestList);
        return adRequestList;
    }


    @Override
    public void showInterstitial(Activity activity, InterstitialMediation.ShowCallback callback) {
        if (SessionCache.getInstance(activity).isFinished) {
            // The finished flag is consumed here, so only this one show request is skipped and the
            // next one proceeds.
            SessionCache.getInstance(activity).isFinished = false;
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        super.showInterstitial(activity, helper.wrapAdCallback(activity, callback));
    }


    /**
     * Used as the event label when a click on this interstitial is logged.
     */
    public String getLabel() {
        return "运动开始";
    }

}
