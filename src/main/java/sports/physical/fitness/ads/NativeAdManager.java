/*
 * Single shared native ad source that picks a card layout from the screen shape and skips ads on
 * narrow or wide-ratio screens; loadAdInto checks that size first and then defers to the base
 * loading logic.
 */
package sports.physical.fitness.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import sports.physical.fitness.R;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.utils.AdJsonConfig;

public class NativeAdManager extends AbstractNativeAds {

    private static NativeAdManager instance;
    /**
     * Width divided by height, computed on first use and then cached; 0 means not yet computed.
     */
    private float aspectRatio;

    public synchronized static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    @Override
    protected com.obrobex.baseadlib.ads.AdRequestList createNativeAd(Context context, com.obrobex.baseadlib.ads.listener.NativeAdListener listener) {
        // NORMAL keeps this default card layout; the switch replaces it only for the small and
        // banner sizes.
        int layoutId = R.layout.ad_native_card_exercise;
        switch (getAdSize(context)) {
            case NORMAL_SMALL:
                layoutId = R.layout.ad_native_card_exercise_small;
                break;
            case BANNER:
                layoutId = R.layout.ad_native_card_exercise_no_cover;
                break;
        }

        com.obrobex.baseadlib.ads.AdRequestList adRequestList = new com.obrobex.baseadlib.ads.AdRequestList(listener);
        AdJsonConfig.addNativeLayoutAds(context, adRequestList, layoutId);
        return adRequestList;
    }

    @Override
    public synchronized void loadAdInto(Activity activity, ViewGroup viewGroup) {
        // DONT_SHOW covers the base class's 480-pixel limit plus aspect ratios of 0.8 and above.
        if (getAdSize(activity) == NativeAdSize.DONT_SHOW) {
            return;
        }
        super.loadAdInto(activity, viewGroup);
    }

    public boolean hasAd() {
        return adView != null;
    }

    /**
     * Example: 1080x2340 gives about 0.46 with width above 720, so NORMAL; 720x1280 gives 0.5625
     * with width 720, so NORMAL_SMALL; 1200x1600 gives 0.75, so BANNER.
     */
    private NativeAdSize getAdSize(Context context) {
        if (context.getResources().getDisplayMetrics().widthPixels <= 480) {
            return NativeAdSize.DONT_SHOW;
        }
        // Because the ratio is cached after the first call, a later rotation or resize does not
        // change the chosen size.
        if (aspectRatio == 0.0f) {
            aspectRatio = (float) DensityUtils.getScreenWidth(context) / DensityUtils.getScreenHeight(context);
        }
        if (aspectRatio >= 0.8f) {
            return NativeAdSize.DONT_SHOW;
        }
        if (aspectRatio >= 0.63d) {
            return NativeAdSize.BANNER;
        }
        return DensityUtils.getScreenWidth(context) <= 720 ? NativeAdSize.NORMAL_SMALL : NativeAdSize.NORMAL;
    }

    private enum NativeAdSize {
        DONT_SHOW,
        BANNER,
        NORMAL,
        NORMAL_SMALL
    }
}
