/*
 * Adapts an AdMob rewarded ad to the library's VideoAdAdapter contract. load checks its inputs,
 * copies options from the request params and asks AdmobHelper.init to initialize. The init result
 * comes back on the UI thread and, on success, calls loadAd with the stored request. loadAd
 * chooses the ad unit id, builds the request and the full-screen callback, and starts the load,
 * whose callback stores rewardedAd. show displays that ad. Dismissal or a failure to show calls
 * destroy, which clears rewardedAd so isLoaded becomes false.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.obrobex.baseadlib.BaseAdConfig;
import com.obrobex.baseadlib.ads.AdConfigItem;
import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.ads.AdRequest;
import com.obrobex.baseadlib.ads.adapter.BaseVideoAdAdapter;
import com.obrobex.baseadlib.ads.adapter.VideoAdAdapter;
import com.obrobex.baseadlib.utils.FullScreenAdHelper;
import com.obrobex.baseadlib.log.AdErrorReporter;
import com.obrobex.baseadlib.cache.AdCacheReader;

public class AdmobVideoAd extends VideoAdAdapter {
    String adUnitId;
    AdRequest adConfig;
    BaseVideoAdAdapter.AdAdapterListener listener;

    /**
     * Recomputed on every loadAd. When true, FullScreenAdHelper is not told about show or dismiss.
     */
    boolean restricted = false;

    boolean childDirected;
    boolean skipInit;

    String adxId;
    String adhId;
    String adcId;
    String adsId;

    String commonConfig;

    /**
     * Set by AdmobLoadCallback when a load succeeds and cleared by destroy. show and isLoaded both
     * depend on whether it is null.
     */
    com.google.android.gms.ads.rewarded.RewardedAd rewardedAd;

    /**
     * Expects load to have already set listener, adConfig, the alternative ids and commonConfig.
     * Any throwable is caught and reported to the listener instead of being thrown.
     */
    final void loadAd(final Activity activity, AdRequest adRequest) {
        try {
            String adUnitId = adRequest.getId();
            // the common config may switch to one of the alternative ad unit ids
            if(!TextUtils.isEmpty(adxId) && AdCacheReader.useAdxId(activity, commonConfig)){
                adUnitId = adxId;
            }else if(!TextUtils.isEmpty(adcId) && AdCacheReader.useAdcId(activity, commonConfig)){
                adUnitId = adcId;
            }else {
                // The adx id wins, then the adc id, but only when its cache check agrees. Only
                // after that does the id type decide: 1 picks adhId and 2 picks adsId. An empty
                // alternative or any other type keeps the request id; for example, type 2 with an
                // empty adsId keeps adRequest.getId().
                int adIdType = AdCacheReader.getAdIdType(activity, commonConfig);
                if (adIdType == 1 && !TextUtils.isEmpty(adhId)) {
                    adUnitId = adhId;
                } else if (adIdType == 2 && !TextUtils.isEmpty(adsId)) {
                    adUnitId = adsId;
                }
            }
            if(BaseAdConfig.debug){
                Log.e("ad_log", "AdmobVideo:id " + adUnitId);
            }
            // Kept for getName and for the paid-event log.
            this.adUnitId = adUnitId;

            // Dismissal and failure to show both undo the FullScreenAdHelper.onShow that show made
            // when not restricted. Both then call destroy, so the ad has to be loaded again before
            // isLoaded returns true.
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    AdErrorReporter.getInstance().log(activity, "AdmobVideo:onAdDismissedFullScreenContent");
                    if (!restricted) {
                        FullScreenAdHelper.getInstance().onDismiss(activity);
                    }
                    if (listener != null) {
                        listener.onAdClosed(activity);
                    }
                    AdmobVideoAd.this.destroy(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    if (!restricted) {
                        FullScreenAdHelper.getInstance().onDismiss(activity);
                    }
                    AdErrorReporter.getInstance().log(activity, "AdmobVideo:onAdFailedToShowFullScreenContent:" + adError.getCode() + " -> " + adError.getMessage());
                    if (listener != null) {
                        listener.onError(activity, new AdError2("AdmobVideo:onAdFailedToShowFullScreenContent errorCode:" + adError.getCode() + " -> " + adError.getMessage()));
                    }
                    AdmobVideoAd.this.destroy(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    AdErrorReporter.getInstance().log(activity, "AdmobVideo:onAdShowedFullScreenContent");
                    if (listener != null) {
                        listener.onAdShowed(activity);
                    }
                }
            };

            com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
            // A non-personalized consent status adds an npa=1 extras bundle for the AdMob adapter.
            // Any other status sends the request without extras.
            if (AdCacheReader.getConsentStatus(activity) == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }

            // Set before the load starts, so show and the full-screen callbacks use the value that
            // applied to this ad. AdmobHelper gets the same value.
            if (BaseAdConfig.isRestricted(activity) ||
                    FullScreenAdHelper.isDisabled(activity)) {
                restricted = true;
            } else {
                restricted = false;
            }
            AdmobHelper.setRestricted(activity, restricted);

            // The load receives the application context, while the callbacks keep the activity for
            // logging and listener calls.
            com.google.android.gms.ads.rewarded.RewardedAd.load(activity.getApplicationContext(), adUnitId,
                    builder.build(), new AdmobLoadCallback(this, fullScreenContentCallback, activity));
        } catch (Throwable e) {
            if (listener != null) {
                listener.onError(activity, new AdError2("AdmobVideo:load exception, please check log"));
            }
            AdErrorReporter.getInstance().logException(activity, e);
        }
    }

    @Override
    public void load(final Activity activity, AdConfigItem adConfigItem, BaseVideoAdAdapter.AdAdapterListener adAdapterListener) {
        AdErrorReporter.getInstance().log(activity, "AdmobVideo:load");
        // A null listener cannot receive an error, so that case throws. Any other missing input is
        // reported to the listener, and the method returns without loading.
        if(activity == null || adConfigItem == null || adConfigItem.getAdRequest() == null || adAdapterListener == null){
            if(adAdapterListener != null){
                adAdapterListener.onError(activity, new AdError2("AdmobVideo:Please check params is right."));
            }else{
                throw new IllegalArgumentException("AdmobVideo:Please check MediationListener is right.");
            }
            return;
        }

        listener = adAdapterListener;
        adConfig = adConfigItem.getAdRequest();
        // Without params, these fields keep whatever values they had before.
        if(adConfig.getParams() != null){
            childDirected = adConfig.getParams().getBoolean("ad_for_child");
            adxId = adConfig.getParams().getString("adx_id", "");
            adhId = adConfig.getParams().getString("adh_id", "");
            adsId = adConfig.getParams().getString("ads_id", "");
            adcId = adConfig.getParams().getString("adc_id", "");

            commonConfig = adConfig.getParams().getString("common_config", "");
            skipInit = adConfig.getParams().getBoolean("skip_init");
        }
        if(childDirected){
            AdmobHelper.setChildDirected();
        }

        // Loading continues asynchronously through the init callback, which reads the adConfig set
        // above.
        AdmobHelper.init(activity, skipInit, new AdmobInitCallback(this, activity, adAdapterListener));
    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public synchronized boolean show(final Activity activity) {
        try {
            if (rewardedAd != null) {
                if (!restricted) {
                    FullScreenAdHelper.getInstance().onShow(activity);
                }
                rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        AdErrorReporter.getInstance().log(activity.getApplicationContext(), "AdmobVideo:onRewarded");
                        if (listener != null) {
                            listener.onAdFinished(activity.getApplicationContext());
                        }
                    }
                });

                return true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void destroy(Activity activity) {
        try{
            if (rewardedAd != null) {
                rewardedAd.setFullScreenContentCallback(null);
                rewardedAd = null;
            }
            AdErrorReporter.getInstance().log(activity, "AdmobVideo:destroy");
        }catch (Throwable e){
            AdErrorReporter.getInstance().logException(activity, e);
        }
    }

    @Override
    public String getName() {
        // adUnitId stays null until loadAd has run.
        return "AdmobVideo@" + formatAdId(adUnitId);
    }

    @Override
    public synchronized boolean isLoaded() {
        if(rewardedAd != null){
            return true;
        }else{
            return false;
        }
    }
}
