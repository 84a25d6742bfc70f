// Stands in for the Smaato SDK, which no registry serves: it starts, loads nothing and reports no fill.
package net.smaato.ad.api.nativead;

import android.content.Context;

import net.smaato.ad.api.listener.NativeAdListener;

public class SomaNative {
    private final NativeAdListener listener;

    public SomaNative(Context context, String spaceId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        listener.onNativeAdFailed("no fill");
    }

    public void reportImpression() {
    }

    public void reportClick() {
    }

    public void destroy() {
    }
}
