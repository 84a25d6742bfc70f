/*
 * Holds the fully qualified class names of the Audience Network adapters, for creating them by
 * name, and checks whether the Facebook app is installed.
 */
package com.obrobex.fan;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Class names of the Audience Network adapters, and the check for the Facebook app.
 */
public class FanAdUtils {
    /**
     * Each string must match an adapter's full class name exactly, because sources are created
     * from such names with Class.forName.
     */
    public static final String BANNER = "com.obrobex.fan.FanBannerAd";
    public static final String INTERSTITIAL = "com.obrobex.fan.FanInterstitialAd";
    public static final String NATIVE = "com.obrobex.fan.FanNativeAd";
    public static final String NATIVE_BANNER = "com.obrobex.fan.FanNativeBannerAd";
    public static final String VIDEO = "com.obrobex.fan.FanRewardedVideoAd";

    public static boolean isFacebookInstalled(Context context) {
        try {
            // The package lookup throws NameNotFoundException when the app is absent, and that is
            // turned into false.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
