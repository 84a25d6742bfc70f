/*
 * A funny ad whose primary request is filled with result-card ad sources and which has no
 * secondary request. Each loaded native view is placed into the current FunnyAd, and the time
 * since construction is logged. Every click increments a counter that a load resets. The second
 * click after a load reports finish and destroys the ad when the context is an Activity.
 */
package sports.physical.fitness.ads.funny;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.obrobex.baseadlib.ads.AdRequestList;

import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.ads.listener.NativeAdListener;

import sports.physical.fitness.utils.AdJsonConfig;
import sports.physical.fitness.utils.EventLogger2;

public class DefaultFunnyAd extends BaseFunnyAd {

    /**
     * Set in the constructor, so the logged load time counts from construction, not from the
     * request itself.
     */
    private long startTime = 0;
    /**
     * Counts clicks since the last successful load.
     */
    private int failCount = 0;
    private AdCallback callback;

    public DefaultFunnyAd(Context context, AdCallback adCallback) {
        this.context = context;
        this.callback = adCallback;
        startTime = System.currentTimeMillis();
    }


    @Override
    public AdRequestList createPrimaryAd() {
        AdRequestList list = new AdRequestList(new NativeAdListener() {
            @Override
            public void onAdLoaded(Context context, View view) {
                if (funnyAd != null) {
                    funnyAd.setAdView(view);
                }
                failCount = 0;
                EventLogger2.logEventWithParams(context, "funny Ad 加载时间", "Result", "" + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onAdClicked(Context context) {
                failCount++;
                // Example: load (0), click (1), click (2), so onAdFinished runs and the ad is
                // destroyed.
                if (failCount >= 2) {
                    onAdFinished();
                    if (funnyAd != null) {
                        if (context instanceof Activity) {
                            funnyAd.destroy((Activity) context);
                            // The counter is reset only when the ad is destroyed; with a
                            // non-Activity context it keeps growing and each later click calls
                            // onAdFinished again.
                            failCount = 0;
                        }
                    }
                }
            }

            @Override
            public void onAdFailed(Context context, AdError2 error) {
                // Failures are only logged; nothing is retried here and finish is not reported.
                Log.e("ad_log", error.toString());
            }
        });
        AdJsonConfig.addResultCardAds(context, list);
        return list;
    }

    @Override
    protected void onAdFinished() {
        if (callback != null) {
            callback.onFinish();
        }
    }

    @Override
    public AdRequestList createSecondaryAd() {
        // With no secondary list, BaseFunnyAd hands null to the receiver.
        return null;
    }
}
