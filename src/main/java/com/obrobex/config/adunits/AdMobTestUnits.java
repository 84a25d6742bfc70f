/*
 * Supplies fixed Admob unit id strings per format, and for interstitial and native picks one of
 * two ids at random with equal odds.
 */
package com.obrobex.config.adunits;

/**
 * 一套 Admob 测试广告
 */
public class AdMobTestUnits {
    public static String getInterstitialUnitId() {
        double r = Math.random();

        // Math.random() returns a value in [0, 1), so draws below 0.5 take the first id and the
        // rest take the second.
        if (r < 0.5) {
            return "ca-app-pub-3940256099942544/1033173712";
        } else {
            return "ca-app-pub-3940256099942544/8691691433";
        }
    }

    public static String getNativeUnitId() {
        // 预留两个：50% / 50%
        double r = Math.random();

        if (r < 0.5) {
            return "ca-app-pub-3940256099942544/2247696110";      // 50%
        } else {
            return "ca-app-pub-3940256099942544/1044960115";      // 50%
        }
    }

    public static String getBannerUnitId() {
        return "ca-app-pub-3940256099942544/6300978111";
    }

    public static String getRewardedUnitId() {
        return "ca-app-pub-3940256099942544/5224354917";
    }

}
