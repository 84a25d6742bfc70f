// Stands in for the Google Mobile Ads SDK (AdMob / Ad Manager), which no registry serves: loads nothing, reports no fill.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    // the status of each mediation adapter; null here, where no adapter starts
    void onInitializationComplete(Object initializationStatus);
}
