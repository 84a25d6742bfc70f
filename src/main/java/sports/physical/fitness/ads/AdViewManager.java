package sports.physical.fitness.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.ads.listener.NativeAdListener;
import com.obrobex.baseadlib.video.BannerAdController;

import com.obrobex.baseadlib.ads.AdRequestList;
import sports.physical.fitness.AppFlags;
import sports.physical.fitness.data.AdConfigReader;
import sports.physical.fitness.utils.AdJsonConfig;
import sports.physical.fitness.utils.PurchaseHelper;

/**
 * Keeps two banner slots. The first holds the banner being shown and the second is preloaded, then
 * promoted by showAd. Banners are only handled on screens wider than 480 px and when no
 * subscription is active.
 */
public class AdViewManager {
    private static AdViewManager instance;
    private BannerAdController firstAd;
    private View firstView;
    private long firstShowTime;
    private BannerAdController secondAd;
    private View secondView;
    private long secondShowTime;
    private OnAdLoadedListener listener;
    private long lastLoadTime;
    private boolean viewAttached;
    private long firstLoadTime;
    private long secondLoadTime;
    private long lastShowTime;
    private int clickCount = 0;
    private OnAdClickListener clickListener;

    public interface OnAdClickListener {
        void onClick();
    }

    public interface OnAdLoadedListener {
        void onAdLoaded();
    }

    private void destroyFirstAd(Activity activity) {
        if (firstAd != null) {
            firstAd.destroy(activity);
            firstAd = null;
            firstView = null;
            firstShowTime = 0;
        }
    }

    private void destroySecondAd(Activity activity) {
        if (secondAd != null) {
            secondAd.destroy(activity);
            secondAd = null;
            secondView = null;
            secondShowTime = 0;
        }
    }

    public static synchronized AdViewManager getInstance() {
        if (instance == null) {
            instance = new AdViewManager();
        }
        return instance;
    }

    /**
     * Clearing the static reference makes the next getInstance build a new manager. This object
     * keeps its listeners and load times but can no longer be reached through getInstance.
     */
    public void reset(Activity activity) {
        if (firstAd != null) {
            firstAd.destroy(activity);
            firstAd = null;
        }
        if (secondAd != null) {
            secondAd.destroy(activity);
            secondAd = null;
        }
        firstView = null;
        secondView = null;
        instance = null;
        lastShowTime = 0;
        clickCount = 0;
    }

    /**
     * Removes every child of the banner's parent, not only the banner itself.
     */
    public void removeViews() {
        if (firstView != null) {
            ViewGroup viewGroup = (ViewGroup) firstView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
        }
    }

    /**
     * The show-time fields hold when the view arrived. A slot older than the expiry time is
     * destroyed. A slot whose controller exists but whose view has not arrived yet returns false
     * without being destroyed.
     */
    public boolean isAdReady(Activity activity, boolean second) {
        long currentTimeMillis = System.currentTimeMillis();
        long adExpiredTime = AdConfigReader.getAdExpiredTime(activity);
        if (second) {
            if (secondAd == null) {
                return false;
            }
            if (currentTimeMillis - secondShowTime <= adExpiredTime) {
                return secondView != null;
            }
            destroySecondAd(activity);
            return false;
        }
        if (firstAd == null) {
            return false;
        }
        if (currentTimeMillis - firstShowTime <= adExpiredTime) {
            return firstView != null;
        }
        destroyFirstAd(activity);
        return false;
    }

    public synchronized void loadFirstAd(Activity activity) {
        if (activity != null) {
            if (activity.getResources().getDisplayMetrics().widthPixels > 480 && !PurchaseHelper.isSubscriptionEnabled(activity)) {
                if (!isAdReady(activity, false)) {
                    // A request older than the request interval is dropped so a new one can start.
                    // A younger one is left to finish.
                    if (firstLoadTime != 0 && System.currentTimeMillis() - firstLoadTime > AdConfigReader.getAdRequestInterval(activity)) {
                        destroyFirstAd(activity);
                    }
                    if (firstAd == null) {
                        AdRequestList adRequestList = new AdRequestList(new NativeAdListener() {
                            @Override
                            public void onAdLoaded(Context context, View view) {
                                AdViewManager.this.firstShowTime = System.currentTimeMillis();
                                if (view != null) {
                                    AdViewManager.this.firstView = view;
                                    if (AdViewManager.this.listener != null) {
                                        AdViewManager.this.listener.onAdLoaded();
                                    }
                                }
                                // Each newly loaded view restarts the click count.
                                AdViewManager.this.clickCount = 0;
                            }

                            @Override
                            public void onAdClicked(Context context) {
                                if (clickListener != null) {
                                    clickListener.onClick();
                                }
                                AdViewManager.this.clickCount++;
                                // The second click on either banner removes the views and resets
                                // the whole manager.
                                if (AdViewManager.this.clickCount >= 2) {
                                    AdViewManager.this.removeViews();
                                    if (context instanceof Activity) {
                                        AdViewManager.this.reset((Activity) context);
                                    }
                                }
                            }

                            @Override
                            public void onAdFailed(Context context, AdError2 error) {
                                if (context instanceof Activity) {
                                    AdViewManager.this.destroyFirstAd((Activity) context);
                                }
                            }
                        });
                        firstAd = new BannerAdController();
                        AdJsonConfig.addRestBannerAds(activity, adRequestList);
                        firstAd.load(activity, adRequestList, AppFlags.isRated);
                        // Shared by both slots: loadSecondAd waits 30 s after the latest request
                        // from either one.
                        lastShowTime = System.currentTimeMillis();
                        firstLoadTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }

    public synchronized void loadSecondAd(Activity activity) {
        if (activity != null) {
            if (activity.getResources().getDisplayMetrics().widthPixels > 480 && !PurchaseHelper.isSubscriptionEnabled(activity)) {
                if (!isAdReady(activity, true)) {
                    if (secondLoadTime != 0 && System.currentTimeMillis() - secondLoadTime > AdConfigReader.getAdRequestInterval(activity)) {
                        destroySecondAd(activity);
                    }
                    if (secondAd == null) {
                        // For example, a first request at t=0 allows the second slot to request
                        // from t=30 s.
                        if (System.currentTimeMillis() - lastShowTime < 30000) {
                            return;
                        } else {
                            AdRequestList adRequestList = new AdRequestList(new NativeAdListener() {
                                @Override
                                public void onAdLoaded(Context context, View view) {
                                    AdViewManager.this.secondShowTime = System.currentTimeMillis();
                                    if (view != null) {
                                        AdViewManager.this.secondView = view;
                                        if (AdViewManager.this.listener != null) {
                                            AdViewManager.this.listener.onAdLoaded();
                                        }
                                    }
                                    AdViewManager.this.clickCount = 0;
                                }

                                @Override
                                public void onAdClicked(Context context) {
                                    if (clickListener != null) {
                                        clickListener.onClick();
                                    }
                                    AdViewManager.this.clickCount++;
                                    if (AdViewManager.this.clickCount >= 2) {
                                        AdViewManager.this.removeViews();
                                        if (context instanceof Activity) {
                                            AdViewManager.this.reset((Activity) context);
                                        }
                                    }
                                }

                                @Override
                                public void onAdFailed(Context context, AdError2 error) {
                                    if (context instanceof Activity) {
                                        AdViewManager.this.destroySecondAd((Activity) context);
                                    }
                                }
                            });
                            secondAd = new BannerAdController();
                            AdJsonConfig.addRestBannerAds(activity, adRequestList);
                            secondAd.load(activity, adRequestList, AppFlags.isRated);
                            lastShowTime = System.currentTimeMillis();
                            secondLoadTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        }
    }

    public void setListener(OnAdLoadedListener onAdLoadedListener) {
        this.listener = onAdLoadedListener;
    }

    public boolean showAd(Activity activity, ViewGroup viewGroup) {
        if (activity != null) {
            if (activity.getResources().getDisplayMetrics().widthPixels > 480 && !PurchaseHelper.isSubscriptionEnabled(activity)) {
                try {
                    // Promotes the preloaded banner at most once per 30 s after the last swap or
                    // first attach. The old first controller is destroyed before being overwritten
                    // so it is not left loaded.
                    if (System.currentTimeMillis() - lastLoadTime > 30000 && secondView != null) {
                        if (firstAd != null) {
                            firstAd.destroy(activity);
                            firstAd = null;
                        }
                        firstAd = secondAd;
                        secondAd = null;
                        firstView = secondView;
                        secondView = null;
                        lastLoadTime = System.currentTimeMillis();
                        firstShowTime = secondShowTime;
                        secondShowTime = 0;
                    }
                    if (firstView != null) {
                        // The 30 s swap timer starts at the first attach, not on every call.
                        if (!viewAttached) {
                            lastLoadTime = System.currentTimeMillis();
                        }
                        viewAttached = true;
                        // The view is detached from any previous parent first, because addView
                        // throws IllegalStateException for a view that already has a parent.
                        viewGroup.removeAllViews();
                        ViewGroup parent = (ViewGroup) firstView.getParent();
                        if (parent != null) {
                            parent.removeAllViews();
                        }
                        viewGroup.addView(firstView);
                        // Zero makes isAdReady treat the shown banner as expired, so the next
                        // loadFirstAd replaces it.
                        firstShowTime = 0;
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
