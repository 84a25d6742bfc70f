/*
 * Adapts an Audience Network rewarded video to the mediation VideoAdAdapter contract and loads it
 * in two steps. load checks inputs and environment, then asks BidClient for a bid on a background
 * thread. BidCallback brings the result back to the UI thread, where loadRewardedVideo builds the
 * RewardedVideoAd with the bid and forwards SDK events to the listener. The destroyed flag and
 * mediationListener are shared with those callbacks, so a destroy between the two steps stops the
 * load and silences bid errors.
 */
package com.obrobex.fan;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.obrobex.baseadlib.BaseAdConfig;
import com.obrobex.baseadlib.ads.AdConfigItem;
import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.ads.AdRequest;
import com.obrobex.baseadlib.ads.adapter.BaseVideoAdAdapter.AdAdapterListener;
import com.obrobex.baseadlib.ads.adapter.VideoAdAdapter;
import com.obrobex.baseadlib.log.AdErrorReporter;
import com.obrobex.baseadlib.utils.FullScreenAdHelper;
import com.obrobex.fan.bid.AdFormat;
import com.obrobex.fan.bid.BidClient;
import com.obrobex.fan.bid.BidPayload;

public class FanRewardedVideoAd extends VideoAdAdapter {

    /**
     * Holds the ad unit ID sent in the bid request and shown by getName. It stays null until load
     * passes all its checks.
     */
    String placementId;

    AdRequest adData;
    RewardedVideoAd rewardedVideoAd;
    /**
     * Replaced on each load and cleared by destroy. BidSuccessTask and BidErrorTask read it only
     * when they run, so they see its value at that moment.
     */
    AdAdapterListener mediationListener;

    boolean adForChild;
    /**
     * Only destroy sets this, and nothing resets it. After that, bid callbacks and
     * loadRewardedVideo return early, so this instance loads no further ad.
     */
    boolean destroyed;

    @Override
    public void load(final Activity activity, AdConfigItem config, AdAdapterListener listener) {
        AdErrorReporter.getInstance().log(activity, "FanVideo:load");
        // The listener is stored before validation so parameter errors can be reported through it.
        // With no listener there is no one to tell, so load throws instead.
        mediationListener = listener;
        if (activity == null || config == null || config.getAdRequest() == null || mediationListener == null) {
            if (mediationListener == null) {
                throw new IllegalArgumentException("FanVideo:Please check MediationListener is right.");
            } else {
                mediationListener.onError(activity, new AdError2("FanVideo:Please check params is right."));
            }
            return;
        }
        // Each check from here on reports one error and returns before any network work, so a
        // rejected load never reaches the bid server.
        if(!FanAdUtils.isFacebookInstalled(activity)){
            if (mediationListener != null) {
                mediationListener.onError(activity, new AdError2("FanVideo:Facebook client not install."));
            }
            return;
        }
        if (BaseAdConfig.isAppMuted(activity)) {
            if (mediationListener != null) {
                mediationListener.onError(activity, new AdError2("FanVideo:not support mute."));
            }
            return;
        }
        adData = config.getAdRequest();
        if (adData.getParams() != null) {
            adForChild = adData.getParams().getBoolean("ad_for_child");
            // An ad_for_child flag set to true stops the load before any bid is requested.
            if (adForChild) {
                if (mediationListener != null) {
                    mediationListener.onError(activity, new AdError2("FanVideo:Facebook only serve users at least 13 years old."));
                }
                return;
            }
        }
        try {
            placementId = adData.getId();
            // Fetch a bid first; the ad itself is loaded with the returned payload.
            BidClient bidClient = new BidClient();
            bidClient.requestBid(activity, placementId, AdFormat.VIDEO, new BidCallback(this, activity));
        } catch (Throwable e) {
            if (mediationListener != null) {
                mediationListener.onError(activity, new AdError2("FanVideo:load exception, please check log " + e.getMessage()));
            }
            AdErrorReporter.getInstance().logException(activity, e);
        }
    }

    /**
     * Called by BidSuccessTask on the UI thread. It uses the placement ID returned by the bid
     * server, not placementId, and it reports to the listener passed in rather than to the field.
     */
    final void loadRewardedVideo(final Activity activity, final AdAdapterListener listener, BidPayload payload) {
        try {
            // Skips the load if destroy ran while the bid was in flight.
            if (destroyed) {
                return;
            }
            // An empty platform_placement_id, which is what BidPayload keeps when the key is
            // missing, is passed through as is. Any SDK exception is caught below and reported as
            // a load exception.
            rewardedVideoAd = new RewardedVideoAd(activity.getApplicationContext(), payload.platformPlacementId);
            RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Only the SDK's numeric error code reaches the log and the listener.
                    AdErrorReporter.getInstance().log(activity, "FanVideo:onError errorCode:" + adError.getErrorCode());
                    if (listener != null) {
                        listener.onError(activity, new AdError2("FanVideo:onError errorCode:" + adError.getErrorCode()));
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (listener != null) {
                        listener.onAdLoaded(activity, null);
                    }
                    AdErrorReporter.getInstance().log(activity, "FanVideo:onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    AdErrorReporter.getInstance().log(activity, "FanVideo:onAdClicked");
                    if (listener != null) {
                        listener.onAdClicked(activity, null);
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // The listener learns the ad was shown from the SDK's impression event, not
                    // from show returning.
                    AdErrorReporter.getInstance().log(activity, "FanVideo:onLoggingImpression");
                    if (listener != null) {
                        listener.onAdShowed(activity);
                    }
                }

                @Override
                public void onRewardedVideoCompleted() {
                    // Video completion is reported to the listener as onAdFinished.
                    AdErrorReporter.getInstance().log(activity, "FanVideo:onRewardedVideoCompleted");
                    if (listener != null) {
                        listener.onAdFinished(activity);
                    }
                }

                @Override
                public void onRewardedVideoClosed() {
                    // The onDismiss call pairs with the onShow call in show and runs before the
                    // listener hears about the close.
                    FullScreenAdHelper.getInstance().onDismiss(activity);
                    AdErrorReporter.getInstance().log(activity, "FanVideo:onRewardedVideoAdClosed");
                    if (listener != null) {
                        listener.onAdClosed(activity);
                    }
                }
            };
            // The bid payload is attached to the load config, so the ad that loads is the one tied
            // to the won bid.
            RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd.buildLoadAdConfig()
                    .withAdListener(rewardedVideoAdListener)
                    .withBid(payload.bidPayload)
                    .build();
            rewardedVideoAd.loadAd(loadAdConfig);
        } catch (Throwable throwable) {
            if (listener != null) {
                listener.onError(activity, new AdError2("FanVideo:load exception, please check log " + throwable.getMessage()));
            }
            AdErrorReporter.getInstance().logException(activity, throwable);
        }
    }

    @Override
    public boolean isLoaded() {
        // False before the bid returns, while the SDK is still loading, and after destroy has
        // nulled the ad.
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public boolean show(Activity activity) {
        try {
            // Readiness is checked again so an unloaded or destroyed ad returns false without
            // calling the SDK. Any exception also ends in false.
            if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                FullScreenAdHelper.getInstance().onShow(activity);
                return rewardedVideoAd.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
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
            // The flag is set first, so bid callbacks that arrive later see it even if the SDK's
            // destroy throws.
            destroyed = true;
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
                rewardedVideoAd = null;
            }
            mediationListener = null;
            AdErrorReporter.getInstance().log(activity, "FanVideo:destroy");
        } catch (Throwable e) {
            AdErrorReporter.getInstance().logException(activity, e);
        }
    }

    @Override
    public String getName() {
        // placementId is still null if load never passed its checks, and formatAdId gets it
        // unchanged.
        return "FanVideo@" + formatAdId(placementId);
    }
}
