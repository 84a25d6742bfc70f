/*
 * Returns a placement id string per ad format. Banner and native each pick one of two ids at even
 * odds from Math.random(), while interstitial and rewarded always return a single id.
 */
package com.obrobex.config.adunits;

public class TestPlacementIds {
    public static String getBannerPlacementId() {
        // 预留两个：50% / 50%
        double r = Math.random();

        if (r < 0.5) {
            return "teste9ih9j0rc3";      // 50%
        } else {
            return "testb4znbuh3n2";      // 50%
        }
    }

    public static String getNativePlacementId() {
        // 预留两个：50% / 50%
        double r = Math.random();

        if (r < 0.5) {
            return "testu7m3hc4gvm";      // 50%
        } else {
            return "testy63txaom86";      // 50%
        }
    }

    public static String getInterstitialPlacementId() {
        return "testb65czjivt9";
    }

    public static String getRewardedPlacementId() {
        return "testx9dtjwj8hp";
    }
}
