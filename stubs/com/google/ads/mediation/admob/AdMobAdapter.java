// Stands in for the Google Mobile Ads SDK (AdMob / Ad Manager), which no registry serves: loads nothing, reports no fill.
package com.google.ads.mediation.admob;

// names AdMob's own network in AdRequest.Builder.addNetworkExtrasBundle
public final class AdMobAdapter {
}
