// Stands in for the Smaato SDK, which no registry serves: it starts, loads nothing and reports no fill.
package net.smaato.ad.api.listener;

import net.smaato.ad.api.nativead.SomaNativeResponse;

public interface NativeAdListener {
    void onAdShown();

    void onNativeAdLoaded(SomaNativeResponse response);

    void onNativeAdFailed(String error);

    void onAdClicked();
}
