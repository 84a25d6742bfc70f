package sports.physical.fitness.ads;

import android.app.Activity;
import android.content.Context;

import sports.physical.fitness.AppFlags;
import sports.physical.fitness.data.AdConfigReader;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.utils.PurchaseHelper;

/**
 * Keeps at most one interstitial. pendingShow marks one that has already been shown and must not
 * be shown again.
 */
public abstract class AbstractInterstitialAds extends WebViewHolder {

    private com.obrobex.baseadlib.video.FullScreenAdController interstitialAd;
    protected InterstitialCloseListener listener;
    protected long lastLoadTime;
    protected boolean pendingShow;
    protected long lastShowTime;

    public void releaseInterstitial(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.destroy(activity);
            interstitialAd = null;
        }
        // Also calls the subclass's release, which for InterstitialAdManager discards the
        // singleton.
        release();
    }

    public boolean isAdReady(Activity activity) {
        if (interstitialAd == null || !interstitialAd.isReady()) {
            return false;
        }
        // Expiry is measured from lastShowTime, which a finished show resets to 0.
        if (System.currentTimeMillis() - lastShowTime > AdConfigReader.getAdExpiredTime(activity)) {
            releaseInterstitial(activity);
            return false;
        }
        return true;
    }

    public void loadInterstitial(Activity activity, InterstitialCloseListener interstitialCloseListener) {
        if (PurchaseHelper.isSubscriptionEnabled(activity)) {
            return;
        }
        // A shown ad is released before the readiness check, so it is never counted as ready
        // again.
        if (pendingShow) {
            releaseInterstitial(activity);
            pendingShow = false;
        }
        if (isAdReady(activity)) {
            return;
        }
        // A load that is still not ready after the request interval is dropped so a new one can
        // start. A newer one blocks a duplicate.
        if (lastLoadTime != 0 && System.currentTimeMillis() - lastLoadTime > AdConfigReader.getAdRequestInterval(activity)) {
            releaseInterstitial(activity);
        }
        if (interstitialAd != null) {
            return;
        }
        // A null argument keeps the existing listener, which lets reloadInterstitial pass the
        // current one back in.
        if (interstitialCloseListener != null) {
            listener = interstitialCloseListener;
        }
        interstitialAd = new com.obrobex.baseadlib.video.FullScreenAdController();
        interstitialAd.load(activity, createAd(activity), AppFlags.isRated);
        lastLoadTime = System.currentTimeMillis();
        PrefsCache.setLongPref(activity, "last_interstitial_ad_load_time", System.currentTimeMillis());
    }

    public void reloadInterstitial(Activity activity) {
        loadInterstitial(activity, listener);
    }

    public void setListener(InterstitialCloseListener interstitialCloseListener) {
        listener = interstitialCloseListener;
    }

    public void showInterstitial(Activity activity, final com.obrobex.baseadlib.ads.mediation.InterstitialMediation.ShowCallback callback) {
        // With a subscription no ad is shown, and the callback gets false right away.
        if (PurchaseHelper.isSubscriptionEnabled(activity)) {
            if (callback != null) {
                callback.onResult(false);
                lastShowTime = 0L;
            }
            return;
        }
        com.obrobex.baseadlib.video.FullScreenAdController ad = interstitialAd;
        if (ad != null && ad.isReady()) {
            // Set before showing, so the next load releases this ad instead of reusing it.
            pendingShow = true;
            resumeWebView(activity);
            ad.show(activity, new com.obrobex.baseadlib.ads.mediation.InterstitialMediation.ShowCallback() {
                @Override
                public void onResult(boolean shown) {
                    lastShowTime = 0;
                    if (callback != null) {
                        callback.onResult(shown);
                    }
                }
            }, AppFlags.isTrialMode, AppFlags.isFirstLaunch);
        } else if (callback != null) {
            callback.onResult(false);
        }
        // Runs on every non-subscription path, including right after a show starts.
        releaseWebView();
    }

    public abstract com.obrobex.baseadlib.ads.AdRequestList createAd(Context context);

    public abstract void release();

    public interface InterstitialCloseListener {
        void onAdClosed();
    }
}
