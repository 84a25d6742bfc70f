/*
 * Returns the string "0" as the id for each of the native, banner, interstitial and rewarded
 * formats.
 */
package com.obrobex.config.adunits;

public class ZeroAdIds {
    public static String getNativeId() {
        return "0";
    }

    public static String getBannerId() {
        return "0";
    }

    public static String getInterstitialId() {
        return "0";
    }

    public static String getRewardedId() {
        return "0";
    }
}
