/*
 * Provides a lazily created singleton native ad manager whose only own work is building the
 * request list. The listener supplied by AbstractNativeAds is attached, and the list is filled
 * through AdJsonConfig.addResultLayoutAds.
 */
package sports.physical.fitness.ads;

import android.content.Context;

import com.obrobex.baseadlib.ads.listener.NativeAdListener;

import com.obrobex.baseadlib.ads.AdRequestList;
import sports.physical.fitness.utils.AdJsonConfig;

public class NativeAdManager2 extends AbstractNativeAds {
    private static NativeAdManager2 instance;

    public static synchronized NativeAdManager2 getInstance() {
        if (instance == null) {
            instance = new NativeAdManager2();
        }
        return instance;
    }

    @Override
    protected AdRequestList createNativeAd(Context context, NativeAdListener nativeAdListener) {
        AdRequestList adRequestList = new AdRequestList(nativeAdListener);
        AdJsonConfig.addResultLayoutAds(context, adRequestList);
        return adRequestList;
    }
}
