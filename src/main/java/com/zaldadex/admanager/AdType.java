/*
 * String constants holding class names in the admanager package; the five lowercase constants are
 * aliases that hold the same strings as the five uppercase ones.
 */
package com.zaldadex.admanager;

/**
 * Class names of the Ad Manager adapters, by the kind of entry the lists add.
 */
public class AdType {
    public static final String STANDARD = "com.zaldadex.admanager.AdManagerBanner";
    public static final String LAYOUT = "com.zaldadex.admanager.AdManagerNativeBanner";
    public static final String POSITIONED = "com.zaldadex.admanager.AdManagerInterstitial";
    public static final String COVER = "com.zaldadex.admanager.AdManagerNativeCard";
    public static final String BASIC = "com.zaldadex.admanager.AdManagerRewardedVideo";
    /**
     * Each alias equals the uppercase constant it is assigned from, so either name can be used and
     * both compare equal.
     */
    public static final String bannerClassName = STANDARD;
    public static final String nativeBannerClassName = LAYOUT;
    public static final String interstitialClassName = POSITIONED;
    public static final String nativeClassName = COVER;
    public static final String videoClassName = BASIC;
}
