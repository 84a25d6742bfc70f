/*
 * Base class for app fragments that passes the saved language index to LocaleUtils, logs each
 * lifecycle step under the name from getPageName, and owns an optional native banner ad. A
 * subclass calls loadAd with its inflated root view. loadAd finds R.id.ad_layout and builds one
 * BannerAdController, which then gets pause and resume calls from the lifecycle until onDestroy
 * tears it down. An active subscription stops the ad from loading, and updateAdVisibility hides
 * and destroys an existing one.
 */
package sports.physical.fitness.frag;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.ads.listener.NativeAdListener;
import com.obrobex.baseadlib.video.BannerAdController;
import com.obrobex.firebase_analytics.AnalyticsEvents;
import com.obrobex.baseadlib.ads.AdRequestList;

import sports.physical.fitness.AppFlags;
import sports.physical.fitness.R;
import sports.physical.fitness.data.AppState;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.utils.AdJsonConfig;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.LocaleUtils;
import sports.physical.fitness.utils.PurchaseHelper;
import sports.physical.fitness.utils.ResultPageManager;

public abstract class AdFragment extends Fragment {

    /**
     * Built lazily by loadAd, which only builds one while this field is null. onDestroy is the
     * only method here that sets it back to null.
     */
    protected BannerAdController adManager;
    /**
     * Set from R.id.ad_layout in loadAd and null until then, so updateAdVisibility does nothing
     * before the first loadAd.
     */
    protected LinearLayout adContainer;
    /**
     * Counts consecutive load failures. It is reset by any success or when it reaches 2.
     */
    private int adFailCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved language index is applied to both the application context and getActivity() before
        // super.onCreate runs; -1 is used when no index is stored.
        LocaleUtils.getLocale(getActivity().getApplicationContext(), PrefsCache.getIntValue(getActivity(), "langage_index", -1));
        LocaleUtils.getLocale(getActivity(), PrefsCache.getIntValue(getActivity(), "langage_index", -1));
        super.onCreate(savedInstanceState);
        // Each lifecycle tag is the page name plus a suffix, e.g. "DiscoverFragment-onCreate".
        ResultPageManager.getInstance().log(getPageName() + "-onCreate");
        try {
            // Records the concrete subclass's simple name, e.g. DiscoverFragment, not AdFragment.
            AppState.getInstance().lastUrl=getClass().getSimpleName();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        Log.e("Fragment","onDestroy");
        // The manager is destroyed and cleared before super.onDestroy, so a later loadAd builds
        // a new one.
        if (adManager != null) {
            adManager.destroy(getActivity());
            adManager = null;
        }
        super.onDestroy();
        ResultPageManager.getInstance().log(getPageName() + "-onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if(null!=adManager){
            // The ad is paused before super.onPause, and onResume resumes it in the same position,
            // before super.onResume.
            adManager.pause();
        }

        super.onPause();
        ResultPageManager.getInstance().log(getPageName() + "-onPause");
    }

    @Override
    public void onResume() {
        if(null!=adManager){
            adManager.resume();
        }
        super.onResume();
        ResultPageManager.getInstance().log(getPageName() + "-onResume");
    }

    @Override
    public void onStop() {
        Log.e("Fragment","onStop");
        super.onStop();
    }
    /**
     * The returned name prefixes every lifecycle log entry written by this class.
     */
    protected abstract String getPageName();

    public boolean isFragmentGone() {
        // True when isAdded() is false or getActivity() is null; either one is enough.
        return !isAdded() || getActivity() == null;
    }

    protected void updateAdVisibility() {
        if (isFragmentGone()) return;
        if (adContainer != null) {
            // When subscribed, the ad is hidden and destroyed, and both removal events are logged
            // with source "Setting". These events fire on every call made while subscribed, not
            // only the first.
            if (PurchaseHelper.isSubscriptionEnabled(getActivity())) {
                adContainer.setVisibility(View.GONE);
                if(null!=adManager) {
                    adManager.destroy(getActivity());
                }
                AnalyticsHelper.logRemoveAdSuccess(getActivity());
                AnalyticsEvents.logPaySuccessRemoveAds(getActivity(),"Setting");
            } else {
                adContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public void loadAd(Activity activity, View rootView) {
        // Returns without loading when the fragment is detached, when either argument is null,
        // when subscribed, or when the layout has no ad_layout view.
        if (activity == null||rootView==null||!isAdded()) {
            return;
        }
        if(PurchaseHelper.isSubscriptionEnabled(activity)){
            return;
        }
        adContainer = rootView.findViewById(R.id.ad_layout);
        if(adContainer==null){
            return;
        }
        // The subscription is checked against both the activity argument and getActivity().
        if (PurchaseHelper.isSubscriptionEnabled(getActivity())) {
            return;
        }
        // Only the first call builds a manager. Later calls while it exists leave the current ad
        // alone.
        if(adManager==null){
            AdRequestList adRequestList = new AdRequestList(new NativeAdListener() {
                @Override
                public void onAdLoaded(Context context, View view) {
                    // A null view still counts as a success and resets the failure count, but it
                    // leaves the container unchanged.
                    if (view != null) {
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                        // This subclass hook runs only after the ad view has been added to the
                        // container.
                        AdFragment.this.onAdLoaded();
                    }
                    adFailCount=0;
                }

                @Override
                public void onAdFailed(Context context, AdError2 error) {
                    try {
                        // Give up on the ad after two failures in a row
                        adFailCount++;
                        if(adFailCount>=2){

                            // On the second failure the container is emptied, the manager
                            // destroyed and the count restarted. Two more failures are then needed
                            // before this runs again.
                            adContainer.removeAllViews();
                            if(null!=adManager){
                                adManager.destroy(getActivity());
                            }
                            adFailCount=0;
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            adManager = new BannerAdController();
            FragmentActivity fragmentActivity = getActivity();
            // The request list is filled from the ad config before load, which receives it
            // together with the rated flag.
            AdJsonConfig.addNativeBannerAds(getActivity(), adRequestList);
            adManager.load(fragmentActivity, adRequestList, AppFlags.isRated);
        }

    }

    /**
     * Empty by default. Override it to react once an ad view is shown.
     */
    protected void onAdLoaded() {

    }
}
