/*
 * Adapts a Smaato SomaInterstitial to the InterstitialMediation contract. load checks the ad
 * request and its publisher_id and space_id parameters, waits for SmaatoSdkInitializer.init, and
 * then builds and requests a fresh interstitial. The SDK listener passes load, failure, click and
 * dismiss events to the MediationListener and logs each one through AdErrorReporter. isAdLoaded
 * and show read two pieces of state: the isLoaded flag and the non-null interstitialAd reference.
 * A new request clears the flag and the loaded callback sets it, so show is meant to follow a
 * successful onAdLoad, and destroy releases the SDK object.
 */
package com.obrobex.smaato;

import android.app.Activity;
import android.text.TextUtils;

import com.obrobex.baseadlib.ads.AdConfigItem;
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;
import com.obrobex.baseadlib.ads.mediation.MediationAd.MediationListener;

import net.smaato.ad.api.interstitial.SomaInterstitial;
import net.smaato.ad.api.listener.InterstitialAdListener;

public class SmaatoInterstitialAd extends InterstitialMediation {

    /**
     * Taken from the config item on each load that passes the argument check; it supplies the
     * params bundle.
     */
    com.obrobex.baseadlib.ads.AdRequest adConfig;
    /**
     * Copied from spaceId only after both ids pass the emptiness check, so getAdTag reports an
     * empty id until a load gets that far.
     */
    String adSpaceId = "";
    SomaInterstitial interstitialAd;

    String publisherId = "";
    String spaceId = "";

    boolean isLoaded = false;

    @Override
    public void destroy(Activity activity) {
        // Any throwable from the SDK's destroy is printed and swallowed, so teardown never throws
        // to the caller; the reference is cleared only when destroy returns normally.
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public String getAdTag() {
        return "SmaatoInterstitial@" + formatAdId(adSpaceId);
    }

    @Override
    public void load(final Activity activity, final AdConfigItem adConfigItem, final MediationListener listener) {
        com.obrobex.baseadlib.log.AdErrorReporter.getInstance().log(activity, "SmaatoInterstitial:load");
        // A null listener cannot be told about anything, so it is the one bad argument that
        // throws; every other missing input is reported through onAdLoadFailed.
        if (activity == null || adConfigItem == null || adConfigItem.getAdRequest() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("SmaatoInterstitial:Please check MediationListener is right.");
            }
            listener.onAdLoadFailed(activity, new com.obrobex.baseadlib.ads.AdError2("SmaatoInterstitial:Please check params is right."));
            return;
        }
        this.adConfig = adConfigItem.getAdRequest();
        // When the params bundle is absent, publisherId and spaceId keep whatever an earlier load
        // stored (empty strings at first), and the emptiness check below decides.
        if (adConfig.getParams() != null) {
            publisherId = adConfig.getParams().getString("publisher_id", "");
            spaceId = adConfig.getParams().getString("space_id", "");
        }
        if (TextUtils.isEmpty(publisherId) || TextUtils.isEmpty(spaceId)) {
            if (listener == null) {
                throw new IllegalArgumentException("SmaatoInterstitial:Please check publisher_id and space_id are right.");
            }
            listener.onAdLoadFailed(activity, new com.obrobex.baseadlib.ads.AdError2("SmaatoInterstitial:please check publisher_id and space_id"));
            return;
        }
        this.adSpaceId = spaceId;
        // Loading starts only from inside the init callback. A false result, including the one
        // given while another init is still running, ends this load with onAdLoadFailed.
        SmaatoSdkInitializer.init(activity, publisherId, new InitResultCallback() {
            @Override
            public void onResult(boolean isInitSuccess) {
                if (isInitSuccess) {
                    loadInterstitial(activity, listener);
                } else {
                    if (listener != null) {
                        listener.onAdLoadFailed(activity, new com.obrobex.baseadlib.ads.AdError2("SmaatoInterstitial:Smaato has not been inited or is initing"));
                    }
                }
            }
        });
    }

    /**
     * load interstitial
     */
    private void loadInterstitial(Activity activity, MediationListener listener) {
        try {
            // Each load replaces any earlier interstitial, destroying it first so only one SDK
            // object is held.
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
            // The SDK object gets the application context, while the callbacks below still report
            // against the activity captured for this load.
            interstitialAd = new SomaInterstitial(activity.getApplicationContext(), spaceId, new InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded() {
                    com.obrobex.baseadlib.log.AdErrorReporter.getInstance().log(activity, "SmaatoInterstitial:onInterstitialLoaded");
                    // This flag is what show() relies on; show() clears it once the ad is opened.
                    isLoaded = true;
                    if (listener != null) {
                        listener.onAdLoad(activity, null);
                    }
                }

                @Override
                public void onInterstitialFailed(String errorMsg) {
                    com.obrobex.baseadlib.log.AdErrorReporter.getInstance().log(activity, "SmaatoInterstitial:onFailedToLoadAd:" + errorMsg);
                    if (listener != null) {
                        listener.onAdLoadFailed(activity, new com.obrobex.baseadlib.ads.AdError2("SmaatoInterstitial:onFailedToLoadAd:" + errorMsg));
                    }
                }

                // Display is only logged; no listener event is raised here.
                @Override
                public void onInterstitialShown() {
                    com.obrobex.baseadlib.log.AdErrorReporter.getInstance().log(activity, "SmaatoInterstitial:onInterstitialShown");
                }

                @Override
                public void onInterstitialClicked() {
                    com.obrobex.baseadlib.log.AdErrorReporter.getInstance().log(activity, "SmaatoInterstitial:onInterstitialClicked");
                    if (listener != null) {
                        listener.onAdClick(activity);
                    }
                }

                @Override
                public void onInterstitialDismissed() {

                    com.obrobex.baseadlib.log.AdErrorReporter.getInstance().log(activity, "SmaatoInterstitial:onInterstitialDismissed");
                    if (listener != null) {
                        listener.onAdClosed(activity);
                    }
                }
            });

            // Cleared before requestAd so that isAdLoaded stays false until onInterstitialLoaded
            // fires for this new request.
            isLoaded = false;
            interstitialAd.requestAd();
        } catch (Throwable t) {
            com.obrobex.baseadlib.log.AdErrorReporter.getInstance().logException(activity, t);
            if (listener != null) {
                listener.onAdLoadFailed(activity, new com.obrobex.baseadlib.ads.AdError2("SmaatoInterstitial:load exception, please check log"));
            }
        }
    }

    @Override
    public boolean isAdLoaded() {
        try {
            // Both conditions are needed because destroy nulls the reference without clearing
            // isLoaded.
            return interstitialAd != null && isLoaded;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    @Override
    public void show(Activity activity, InterstitialMediation.ShowCallback callback) {
        // The callback receives true only when an ad was loaded and openInterstitialPage returned
        // without throwing; otherwise it receives false, so a caller that passes a callback always
        // gets an answer.
        boolean isShow = false;
        try {
            if (isAdLoaded()) {
                interstitialAd.openInterstitialPage();
                // With the flag cleared, the same interstitial cannot be opened a second time;
                // another load is needed first.
                isLoaded = false;
                isShow = true;
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (callback != null) {
            callback.onResult(isShow);
        }
    }
}
