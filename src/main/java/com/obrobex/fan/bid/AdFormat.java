/*
 * The ad formats a bid can be requested for. BidRequestBuilder maps each one to its wire name.
 */
package com.obrobex.fan.bid;

public enum AdFormat {
    NATIVE,
    NATIVE_BANNER,
    BANNER,
    INTERSTITIAL,
    VIDEO,
}
