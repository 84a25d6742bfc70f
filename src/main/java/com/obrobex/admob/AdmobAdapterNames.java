package com.obrobex.admob;

/**
 * Class names of the AdMob adapters, as placement lists and filters name them.
 */
public class AdmobAdapterNames {
    public static final String bannerClassName = "com.obrobex.admob.AdmobBanner";
    public static final String nativeBannerClassName = "com.obrobex.admob.AdmobNativeBanner";
    public static final String nativeClassName = "com.obrobex.admob.AdmobNative";
    public static final String interstitialClassName = "com.obrobex.admob.AdmobInterstitial";
    public static final String videoClassName = "com.obrobex.admob.AdmobVideoAd";
}
