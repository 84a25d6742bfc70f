/*
 * Starts Smaato SDK initialisation until it has succeeded once and reports the outcome to each
 * caller through InitResultCallback. Two static flags are the shared state: initializing marks a
 * call in flight, and initialized records a past success. Callers that arrive during an
 * initialisation get false at once instead of waiting. The public constants give the fully
 * qualified names of the three adapter classes.
 */
package com.obrobex.smaato;

import android.content.Context;
import android.os.Build;

import com.google.ads.consent.ConsentStatus;

import net.smaato.ad.api.Soma;
import net.smaato.ad.api.listener.InitResultListener;

public class SmaatoSdkInitializer {

    public static final String interstitialClassName = SmaatoInterstitialAd.class.getName();
    public static final String nativeBannerClassName = SmaatoNativeBannerAd.class.getName();
    public static final String bannerClassName = SmaatoBannerAd.class.getName();

    private static boolean initializing = false;
    private static boolean initialized = false;

    public static void init(Context context, String pubId, InitResultCallback callback) {
        // Below Lollipop the SDK is never initialised and every call reports false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        // Callers that arrive while an init is running are answered false immediately and are not
        // told when it completes.
        if (!initializing) {
            initializing = true;

            if (!initialized) {
                try {
                    // initializing stays true until one of these two callbacks or the catch below
                    // resets it.
                    Soma.initSomaSdk(context.getApplicationContext(), pubId, new InitResultListener() {
                        @Override
                        public void onInitSuccess() {
                            initializing = false;
                            initialized = true;
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        }

                        @Override
                        public void onInitFailed(String error) {
                            initializing = false;
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    });

                    // GDPR
                    if (com.obrobex.baseadlib.cache.AdCacheReader.getConsentStatus(context)== ConsentStatus.NON_PERSONALIZED) {
                        // Consent is read after init has started. A non-personalized status turns
                        // on the SDK's GDPR mode, a personalized one turns it off, and any other
                        // status leaves it unchanged.
                        Soma.enableGDPR(true);
                    } else if (com.obrobex.baseadlib.cache.AdCacheReader.getConsentStatus(context) == ConsentStatus.PERSONALIZED) {
                        Soma.enableGDPR(false);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    initializing = false;
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            } else {
                // Already initialised: answer true synchronously without calling the SDK again.
                initializing = false;
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }


}
