package com.obrobex.smaato;

/**
 * The Smaato banner slot, shown with the native-banner view.
 */
public class SmaatoBannerAd extends SmaatoNativeBannerAd {
}
