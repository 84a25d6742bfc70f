package sports.physical.fitness.frag;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrobex.baseadlib.ad.AdError2;
import com.obrobex.baseadlib.ad.listener.AdListener;
import com.obrobex.baseadlib.ad.video.VideoAdManager;
import com.obrobex.firebase_analytics.AnalyticsEvents;
import ads.mediation.request.AdRequestList;

import sports.physical.fitness.AppFlags;
import sports.physical.fitness.R;
import sports.physical.fitness.data.AppState;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.utils.AdJsonConfig;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.LocaleUtils;
import sports.physical.fitness.utils.PurchaseHelper;
import sports.physical.fitness.utils.ResultPageManager;

/**
 * Base fragment that owns one ad manager and logs each lifecycle step under getPageName().
 */
public abstract class AdFragment extends Fragment {

    protected VideoAdManager adManager;
    protected LinearLayout adContainer;
    private int adFailCount = 0;

    @Override
    public void R0(Bundle savedInstanceState) {
        // The saved language index is applied to both the application context and P() before
        // super.R0 runs; -1 is used when no index is stored.
        LocaleUtils.getLocale(P().getApplicationContext(), PrefsCache.getIntValue(P(), "langage_index", -1));
        LocaleUtils.getLocale(P(), PrefsCache.getIntValue(P(), "langage_index", -1));
        super.R0(savedInstanceState);
        ResultPageManager.getInstance().log(getPageName() + "-onCreate");
        // A failure here is printed and swallowed so onCreate still completes.
        try {
            AppState.getInstance().lastUrl=getClass().getSimpleName();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void W0() {
        Log.e("Fragment","onDestroy");
        // The manager is destroyed and cleared before super.W0, so a later loadAd builds a new
        // one.
        if (adManager != null) {
            adManager.destroy(P());
            adManager = null;
        }
        super.W0();
        ResultPageManager.getInstance().log(getPageName() + "-onDestroy");
    }

    @Override
    public void Y0() {
        super.Y0();
    }

    @Override
    public void h1() {
        if(null!=adManager){
            adManager.pause();
        }

        super.h1();
        ResultPageManager.getInstance().log(getPageName() + "-onPause");
    }

    @Override
    public void l1() {
        if(null!=adManager){
            adManager.resume();
        }
        super.l1();
        ResultPageManager.getInstance().log(getPageName() + "-onResume");
    }

    @Override
    public void o1() {
        Log.e("Fragment","onStop");
        super.o1();
    }
    /**
     * Prefix for lifecycle log entries, for example "DiscoverFragment-onResume".
     */
    protected abstract String getPageName();

    public boolean isFragmentGone() {
        // True when z0() is false or P() is null; either one is enough.
        return !z0() || P() == null;
    }

    protected void updateAdVisibility() {
        if (isFragmentGone()) return;
        if (adContainer != null) {
            // With a subscription the container is hidden and the removal is logged each time this
            // runs.
            if (PurchaseHelper.isSubscriptionEnabled(P())) {
                adContainer.setVisibility(View.GONE);
                if(null!=adManager) {
                    adManager.destroy(P());
                }
                AnalyticsHelper.logRemoveAdSuccess(P());
                AnalyticsEvents.logPaySuccessRemoveAds(P(),"Setting");
            } else {
                adContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public void loadAd(Activity activity, View rootView) {
        if (activity == null||rootView==null||!z0()) {
            return;
        }
        if(PurchaseHelper.isSubscriptionEnabled(activity)){
            return;
        }
        adContainer = rootView.findViewById(R.id.ad_layout);
        if(adContainer==null){
            return;
        }
        // The subscription is checked against both the activity argument and P().
        if (PurchaseHelper.isSubscriptionEnabled(P())) {
            return;
        }
        // Only one manager per fragment; repeat calls while it exists do nothing.
        if(adManager==null){
            AdRequestList adRequestList = new AdRequestList(new AdListener() {
                @Override
                public void onAdLoaded(Context context, View view) {
                    if (view != null) {
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                        AdFragment.this.onAdLoaded();
                    }
                    // The failure count resets after any load callback, even when no view arrived.
                    adFailCount=0;
                }

                @Override
                public void onAdFailed(Context context) {
                    try {
                        // Give up on the ad after two failures in a row
                        adFailCount++;
                        if(adFailCount>=2){

                            adContainer.removeAllViews();
                            if(null!=adManager){
                                adManager.destroy(P());
                            }
                            // Counting restarts, so two more failures are needed before the next
                            // clear.
                            adFailCount=0;
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAdError(Context context, AdError2 error) {

                }
            });
            adManager = new VideoAdManager();
            FragmentActivity fragmentActivity = P();
            AdJsonConfig.addNativeBannerAds(P(), adRequestList);
            adManager.load(fragmentActivity, adRequestList, AppFlags.isRated);
        }

    }

    /**
     * Hook called only after a non-null ad view was added; it does nothing by default.
     */
    protected void onAdLoaded() {

    }
}
