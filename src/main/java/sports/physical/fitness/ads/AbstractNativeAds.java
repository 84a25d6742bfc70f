/*
 * Loads one native ad at a time through a BannerAdController and keeps its view until a screen
 * shows it. loadAdInto starts a request only on screens wider than 480 pixels, with no
 * subscription enabled and no fresh ad held; the shared adListener then stores an untagged view in
 * adView and calls the NativeLoadListener, or puts a view tagged "load" straight into the
 * container passed in. showCachedAd moves the promoted or current ad view into a caller's
 * container, isAdReady destroys ads older than the configured expiry, and clearAds drops both
 * controllers and the listener.
 */
package sports.physical.fitness.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import sports.physical.fitness.AppFlags;
import sports.physical.fitness.data.AdConfigReader;
import sports.physical.fitness.utils.PurchaseHelper;

public abstract class AbstractNativeAds {

    private NativeLoadListener loadListener;
    public com.obrobex.baseadlib.video.BannerAdController nativeAd;
    public ViewGroup adView;
    /**
     * Start time of the last request; loadAdInto releases a controller whose request began longer
     * ago than the configured request interval.
     */
    private long loadTime;
    public boolean adLoaded;
    /**
     * Time of the last request or load, compared with the expiry in isAdReady; showCachedAd resets
     * it to 0.
     */
    private long nativeAdTime;
    /**
     * Counts clicks since the last successful load; the second click clears all ads.
     */
    private int failCount = 0;
    /**
     * Container from the latest loadAdInto call; only views tagged "load" are placed in it.
     */
    private ViewGroup adContainer;
    /**
     * Second controller slot that showCachedAd promotes into nativeAd when loadedView has
     * children.
     */
    private com.obrobex.baseadlib.video.BannerAdController loadedAd;
    private long cachedAdTime;
    public ViewGroup loadedView;

    private com.obrobex.baseadlib.ads.listener.NativeAdListener adListener = new com.obrobex.baseadlib.ads.listener.NativeAdListener() {
        @Override
        public void onAdLoaded(Context context, View view) {
            // The tag counts only when it is a String, so any other tag type is treated as
            // untagged.
            String tag = view != null && view.getTag() instanceof String ? (String) view.getTag() : null;
            adLoaded = true;
            nativeAdTime = System.currentTimeMillis();
            // Views tagged "load" go straight into the container instead of being kept as the ad view
            if (view != null && (tag == null || !tag.equals("load"))) {
                adView = (ViewGroup) view;
                if (loadListener != null) {
                    loadListener.onAdLoaded();
                }
            } else if (adContainer != null && view != null) {
                adContainer.removeAllViews();
                adContainer.addView(view);
            }
            failCount = 0;
        }

        @Override
        public void onAdClicked(Context context) {
            // Each click increments the counter; on the second one the ad views are removed and,
            // when the context is an Activity, every ad is destroyed.
            failCount++;
            if (failCount >= 2) {
                removeAdViews();
                if (context instanceof Activity) {
                    clearAds((Activity) context);
                }
            }
        }

        @Override
        public void onAdFailed(Context context, com.obrobex.baseadlib.ads.AdError2 error) {
            Log.e("ad_log", "onAdLoadFailed " + error.toString());
            if (context instanceof Activity) {
                // For a non-Activity context only the log happens, so the controller stays and
                // blocks new requests in loadAdInto until the request interval has passed.
                releaseNativeAd((Activity) context);
            }
        }
    };

    /**
     * Does nothing when no controller exists; otherwise destroys it and clears its view and time
     * together.
     */
    private void releaseNativeAd(Activity activity) {
        if (nativeAd != null) {
            nativeAd.destroy(activity);
            nativeAd = null;
            adView = null;
            nativeAdTime = 0L;
        }
    }

    private void releaseCachedAd(Activity activity) {
        if (loadedAd != null) {
            loadedAd.destroy(activity);
            loadedAd = null;
            loadedView = null;
            cachedAdTime = 0L;
        }
    }

    /**
     * An absent controller is not ready, one older than the expiry is destroyed and reported not
     * ready, and otherwise readiness depends on a view being present. Example: an expiry of
     * 3600000 ms and an ad timed 3700000 ms ago give 3700000 > 3600000, so the ad is released.
     */
    private boolean isAdReady(Activity activity, boolean cached) {
        long currentTimeMillis = System.currentTimeMillis();
        long expiredTime = AdConfigReader.getAdExpiredTime(activity);
        if (cached) {
            if (loadedAd == null) {
                return false;
            }
            if (currentTimeMillis - cachedAdTime > expiredTime) {
                releaseCachedAd(activity);
                return false;
            }
            return loadedView != null;
        }
        if (nativeAd == null) {
            return false;
        }
        if (currentTimeMillis - nativeAdTime > expiredTime) {
            releaseNativeAd(activity);
            return false;
        }
        return adView != null;
    }

    /**
     * Besides destroying both controllers, this drops the load listener and resets failCount, but
     * leaves nativeAdTime, cachedAdTime and adContainer unchanged.
     */
    public void clearAds(Activity activity) {
        if (nativeAd != null) {
            nativeAd.destroy(activity);
            nativeAd = null;
        }
        if (loadedAd != null) {
            loadedAd.destroy(activity);
            loadedAd = null;
        }
        setLoadListener(null);
        adView = null;
        loadedView = null;
        failCount = 0;
    }

    /**
     * Clearing the parent removes every view in it, not only the ad.
     */
    public void removeAdViews() {
        if (adView != null) {
            ViewGroup viewGroup = (ViewGroup) adView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
        }
    }

    /**
     * With no container, a view tagged "load" is placed nowhere; only untagged views reach adView.
     */
    public synchronized void loadAd(Activity activity) {
        loadAdInto(activity, null);
    }

    /**
     * A controller whose request started more than the request interval ago is released first; any
     * remaining controller means a request is still pending, so the method returns instead of
     * starting a duplicate.
     */
    public synchronized void loadAdInto(Activity activity, ViewGroup viewGroup) {
        if (activity != null) {
            if (activity.getResources().getDisplayMetrics().widthPixels > 480) {
                if (!PurchaseHelper.isSubscriptionEnabled(activity)) {
                    if (!isAdReady(activity, false)) {
                        if (loadTime != 0 && System.currentTimeMillis() - loadTime > AdConfigReader.getAdRequestInterval(activity)) {
                            releaseNativeAd(activity);
                        }
                        if (nativeAd != null) {
                            return;
                        }
                        adContainer = viewGroup;
                        nativeAd = new com.obrobex.baseadlib.video.BannerAdController();
                        nativeAd.load(activity, createNativeAd(activity, adListener), AppFlags.isRated);
                        // nativeAdTime starts at the request time, so the expiry clock in
                        // isAdReady runs from the request until onAdLoaded updates it.
                        loadTime = System.currentTimeMillis();
                        nativeAdTime = loadTime;
                    }
                }
            }
        }
    }

    protected abstract com.obrobex.baseadlib.ads.AdRequestList createNativeAd(Context context, com.obrobex.baseadlib.ads.listener.NativeAdListener listener);

    public void setLoadListener(NativeLoadListener nativeLoadListener) {
        loadListener = nativeLoadListener;
    }

    /**
     * Returns false under the same width and subscription limits as loading. viewGroup must be
     * non-null whenever an ad view with children is available.
     */
    public boolean showCachedAd(Activity activity, ViewGroup viewGroup) {
        if (activity == null) {
            return false;
        }
        if (activity.getResources().getDisplayMetrics().widthPixels <= 480) {
            return false;
        }
        if (PurchaseHelper.isSubscriptionEnabled(activity)) {
            return false;
        }
        // Promote the cached ad to the current one
        if (loadedView != null && loadedView.getChildCount() > 0) {
            if (nativeAd != null) {
                nativeAd.destroy(activity);
                nativeAd = null;
            }
            nativeAd = loadedAd;
            loadedAd = null;
            adView = loadedView;
            loadedView = null;
        }
        if (adView == null || adView.getChildCount() <= 0) {
            return false;
        }
        viewGroup.removeAllViews();
        // The previous parent is emptied first because a view that still has a parent cannot be
        // added to another.
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        viewGroup.addView(adView);
        adView.setVisibility(View.VISIBLE);
        System.currentTimeMillis();
        // A zero time makes the shown ad count as expired at the next isAdReady check, so the next
        // loadAdInto destroys it and requests a new one.
        nativeAdTime = 0L;
        return true;
    }

    /**
     * Called from onAdLoaded only after an untagged view has been stored in adView.
     */
    public interface NativeLoadListener {
        void onAdLoaded();
    }
}
