// Stands in for the Smaato SDK, which no registry serves: it starts, loads nothing and reports no fill.
package net.smaato.ad.api.interstitial;

import android.content.Context;

import net.smaato.ad.api.listener.InterstitialAdListener;

public class SomaInterstitial {
    private final InterstitialAdListener listener;

    public SomaInterstitial(Context context, String spaceId, InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        listener.onInterstitialFailed("no fill");
    }

    public void openInterstitialPage() {
        throw new IllegalStateException("no ad loaded");
    }

    public void destroy() {
    }
}
