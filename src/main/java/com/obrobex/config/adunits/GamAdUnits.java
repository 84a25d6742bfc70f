/*
 * Returns a fixed ad unit path string per format. Only the native getter varies, choosing between
 * two paths with a Math.random() draw split at 0.5.
 */
package com.obrobex.config.adunits;

public class GamAdUnits {

    public static String getNativeUnitId() {
        // 预留两个：50% / 50%
        double r = Math.random();

        if (r < 0.5) {
            return "/6499/example/native";          // 50%
        } else {
            return "/6499/example/native-video";    // 50%
        }
    }

    public static String getBannerUnitId() {
        return "/6499/example/banner";
    }

    public static String getInterstitialUnitId() {
        return "/6499/example/interstitial";
    }

    public static String getRewardedUnitId() {
        return "/6499/example/rewarded";
    }
}
