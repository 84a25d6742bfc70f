/*
 * Adapts a Google Mobile Ads rewarded ad to the VideoAdAdapter contract. load checks its
 * arguments, keeps the listener and request, and starts SDK setup through AdmobHelper with an
 * InitCallback. Once setup succeeds on the UI thread, loadAd builds the request and passes an
 * AdLoadCallback to RewardedAd.load. That callback stores the ad through the static accessors, so
 * isLoaded turns true and show can display it. A dismissal or a failed show calls destroy, which
 * drops the ad until the next load.
 */
package com.zaldadex.admanager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.obrobex.admob.AdmobHelper;
import com.obrobex.baseadlib.BaseAdConfig;
import com.obrobex.baseadlib.ads.AdConfigItem;
import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.ads.AdRequest;
import com.obrobex.baseadlib.ads.adapter.BaseVideoAdAdapter;
import com.obrobex.baseadlib.ads.adapter.VideoAdAdapter;
import com.obrobex.baseadlib.cache.AdCacheReader;
import com.obrobex.baseadlib.log.AdErrorReporter;
import com.obrobex.baseadlib.utils.FullScreenAdHelper;

public final class AdManagerRewardedVideo extends VideoAdAdapter {

    /**
     * This is kept by load and read back by InitResultRunnable to start loading after setup.
     */
    private AdRequest adConfig;


    private BaseVideoAdAdapter.AdAdapterListener listener;

    private RewardedAd rewardedAd;

    /**
     * These are set only when the request carries params, so a request without them keeps the
     * values from an earlier load.
     */
    private boolean adForChild;

    private String commonConfig;
    private boolean skipInit;

    /**
     * This is true when the app is restricted or full-screen ads are disabled. Then
     * FullScreenAdHelper is not told of shows or dismissals, and AdmobHelper is marked restricted.
     */
    private boolean useFallbackAd;

    private final String tag="AdManagerVideo";
    /**
     * This stays empty until loadAd takes it from the request id. It is used for the SDK load,
     * getName and paid event logging.
     */
    private String adUnitId="";

    // Accessors used by the init and load callbacks of this package.
    public static final AdRequest getAdConfig(AdManagerRewardedVideo rewardedVideo) {
        return rewardedVideo.adConfig;
    }

    public static final String getCommonConfig(AdManagerRewardedVideo rewardedVideo) {
        return rewardedVideo.commonConfig;
    }

    public static final String getAdUnitId(AdManagerRewardedVideo rewardedVideo) {
        return rewardedVideo.adUnitId;
    }

    public static final BaseVideoAdAdapter.AdAdapterListener getListener(AdManagerRewardedVideo rewardedVideo) {
        return rewardedVideo.listener;
    }

    public static final RewardedAd getRewardedAd(AdManagerRewardedVideo rewardedVideo) {
        return rewardedVideo.rewardedAd;
    }

    public static final String getTag(AdManagerRewardedVideo rewardedVideo) {
        return rewardedVideo.tag;
    }

    public static final void startLoad(AdManagerRewardedVideo rewardedVideo, Activity activity, AdRequest request) {
        rewardedVideo.loadAd(activity, request);
    }

    public static final void setRewardedAd(AdManagerRewardedVideo rewardedVideo, RewardedAd rewardedAd) {
        rewardedVideo.rewardedAd = rewardedAd;
    }


    /**
     * This runs only after SDK setup. Any throwable, including one from request.getId(), is logged
     * and reported to the listener as a generic load error instead of propagating.
     */
    private void loadAd(final Activity activity, AdRequest request) {
        try {
            String id = request.getId();
            if (BaseAdConfig.debug) {
                Log.e("ad_log", tag + ":id " + id);
            }
            adUnitId = id;


            // A new callback is built for each load and handed to AdLoadCallback, which sets it on
            // the loaded ad. The dismissed and failed-to-show paths both end in destroy, so a
            // shown ad is not shown again.
            FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    AdErrorReporter.getInstance().log(activity, tag + ":onAdDismissedFullScreenContent");
                    if(!useFallbackAd) {
                        FullScreenAdHelper.getInstance().onDismiss(activity);
                    }
                    if ( listener != null) {
                        listener.onAdClosed(activity);
                    }

                    destroy(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    AdErrorReporter.getInstance().log(activity, tag + ":onAdFailedToShowFullScreenContent:" + adError.getCode() + " -> " + adError.getMessage());

                    if(!useFallbackAd) {
                        FullScreenAdHelper.getInstance().onDismiss(activity);
                    }
                    if (listener != null) {
                        listener.onError(activity, new AdError2(tag + ":onAdFailedToShowFullScreenContent errorCode:" + adError.getCode() + " -> " + adError.getMessage()));
                    }

                    destroy(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    AdErrorReporter.getInstance().log(activity, tag + ":onAdShowedFullScreenContent");
                    if ( listener != null) {
                        listener.onAdShowed(activity);
                    }
                }
            };
            AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
            // With NON_PERSONALIZED consent, the AdMob network extras carry "npa" set to "1" to
            // request non-personalized ads.
            if (AdCacheReader.getConsentStatus(activity) == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                builder.addNetworkExtrasBundle(AdMobAdapter.class,extras);
            }

            // This is set before the load, so the callbacks above and show read the value for this
            // load.
            useFallbackAd = BaseAdConfig.isRestricted(activity) || FullScreenAdHelper.isDisabled(activity);
            AdmobHelper.setRestricted(activity, useFallbackAd);

            RewardedAd.load(activity.getApplicationContext(), adUnitId, builder.build(), new AdLoadCallback(this, fullScreenCallback, activity));
        } catch (Throwable throwable) {
            if (listener != null) {
                listener.onError(activity, new AdError2(tag + ":load exception, please check log"));
            }
            AdErrorReporter.getInstance().logException(activity, throwable);
        }
    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void destroy(Activity activity) {
        try {

            // The callback is cleared first so later events from the old ad no longer reach this
            // adapter's listener. With rewardedAd null, isLoaded returns false.
            if (rewardedAd != null) {
                rewardedAd.setFullScreenContentCallback(null);
            }
            rewardedAd = null;
            AdErrorReporter.getInstance().log(activity, tag + ":destroy");
        } catch (Throwable throwable) {
            AdErrorReporter.getInstance().logException(activity, throwable);
        }
    }

    @Override
    public String getName() {
        return tag+"@" + formatAdId(adUnitId);
    }

    @Override
    public void load(Activity activity, AdConfigItem request, BaseVideoAdAdapter.AdAdapterListener listener) {
        AdErrorReporter.getInstance().log(activity, tag + ":load");
        // A null listener throws IllegalArgumentException because there is nothing to report to.
        // Any other bad argument is reported through the listener, and load stops.
        if (activity == null
                || request == null
                || request.getAdRequest() == null
                || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException(tag + ":Please check MediationListener is right.");
            }
            listener.onError(activity, new AdError2(tag + ":Please check params is right."));
            return;
        }
        this.listener = listener;
        adConfig = request.getAdRequest();
        if (adConfig.getParams() != null) {
            adForChild = adConfig.getParams().getBoolean("ad_for_child");
            commonConfig=adConfig.getParams().getString("common_config","");
         skipInit=adConfig.getParams().getBoolean("skip_init");
        }
        if(adForChild){
            AdmobHelper.setChildDirected();
        }

        // Loading continues in InitCallback once setup reports its result.
        AdmobHelper.init(activity, skipInit, new InitCallback(this, activity, listener));
    }

    @Override
    public synchronized boolean isLoaded() {
        return rewardedAd!=null;
    }

    @Override
    public synchronized boolean show(Activity activity) {
        // Returns true once the ad's show is requested. Returns false when no ad is held or an
        // exception is thrown. The display outcome arrives later through the full-screen callback.
        try {
            if (rewardedAd != null) {
                if(!useFallbackAd) {
                    FullScreenAdHelper.getInstance().onShow(activity);
                }
                if (rewardedAd != null) {
                    // The reward reaches the listener with the application context, not the
                    // activity.
                    rewardedAd.show(activity, rewardItem -> {
                        AdErrorReporter.getInstance().log(activity.getApplicationContext(), tag + ":onRewarded");
                        if ( listener != null) {
                            listener.onAdFinished(activity.getApplicationContext());
                        }
                    });
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final boolean isUseFallbackAd() {
        return useFallbackAd;
    }

}
