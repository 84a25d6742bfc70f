/*
 * Extends the workout action screen with an alternate layout chosen by remote config, plus a
 * native ad. getLayoutResId sets useNewLayout, and the two state methods then either switch
 * visibility themselves under the new layout or defer to the superclass. In video state the action
 * image and ad are visible and the web view hidden; in animation state the reverse holds. Ads load
 * in restoreState unless the ad-removal check says to clear them. A listener re-shows the ad when
 * one loads, and that listener is replaced with null in onDestroyView.
 */
package sports.physical.fitness.frag;

import android.os.Bundle;
import android.view.View;

import com.cylalor.workoutprocesslib.ui.WorkoutActionFragment;

import sports.physical.fitness.R;
import sports.physical.fitness.ads.AdViewManager;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.utils.RemoteConfigHelper;

public class ReminderInfoFragment extends WorkoutActionFragment {

    /**
     * Set only by getLayoutResId, so until then both state methods fall through to the superclass.
     */
    private boolean useNewLayout = false;

    @Override
    protected void setWatchVideoState() {
        if (!isAdded()) {
            return;
        }
        // Each view is null-checked, since not every layout need contain every view.
        if (useNewLayout) {
            if (watchVideoText != null) {
                watchVideoText.setText(getString(R.string.video_text));
            }
            if (watchVideoIcon != null) {
                watchVideoIcon.setImageResource(R.drawable.wp_ic_watch_video);
            }
            if (webviewContainer != null) {
                webviewContainer.setVisibility(View.GONE);
            }
            if (actionImage != null) {
                actionImage.setVisibility(View.VISIBLE);
            }
            if (nativeAdLayout != null) {
                nativeAdLayout.setVisibility(View.VISIBLE);
            }
        } else {
            super.setWatchVideoState();
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // When ads should be cleared, nothing is loaded or shown and no listener is set.
        if (!com.obrobex.config.util.AdRemovalChecker.shouldClearAds(getContext())) {
            AdViewManager.getInstance().loadFirstAd(getActivity());
            // Shows an ad at once if one is available, then again through the listener when a load
            // finishes.
            AdViewManager.getInstance().showAd(getActivity(), nativeAdLayout);
            AdViewManager.getInstance().setListener(new AdViewManager.OnAdLoadedListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        // The ad may arrive after the fragment state has changed, so it returns
                        // when isAdded() is false. Any exception is logged so the callback never
                        // throws.
                        if (!isAdded()) {
                            return;
                        }
                        AdViewManager.getInstance().showAd(getActivity(), nativeAdLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The superclass restore runs after the ad setup in both branches.
        super.restoreState(savedInstanceState);
    }

    @Override
    protected void setAnimationState() {
        if (!isAdded()) {
            return;
        }
        if (useNewLayout) {
            if (watchVideoText != null) {
                watchVideoText.setText(getString(R.string.animation));
            }
            if (watchVideoIcon != null) {
                watchVideoIcon.setImageResource(R.drawable.wp_ic_animation);
            }
            if (actionImage != null) {
                actionImage.setVisibility(View.GONE);
            }
            if (webviewContainer != null) {
                webviewContainer.setVisibility(View.VISIBLE);
            }
            if (nativeAdLayout != null) {
                nativeAdLayout.setVisibility(View.GONE);
            }
        } else {
            super.setAnimationState();
        }
    }

    /**
     * Top padding equals the status bar height; nothing happens while the fragment is not
     * attached.
     */
    public void applyStatusBarPadding() {
        if (!isAdded()) {
            return;
        }
        int height = DensityUtils.getStatusBarHeight(getActivity());
        mainContainer.setPadding(0, height, 0, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replaces the listener set in restoreState with null once the view, and with it
        // nativeAdLayout, is gone.
        AdViewManager.getInstance().setListener(null);
    }

    @Override
    public int getLayoutResId() {
        // Remote config is read on each call, and this result also decides how the state methods
        // behave.
        useNewLayout = RemoteConfigHelper.isNewInfoLayoutEnabled(getActivity());
        if (useNewLayout) {
            return R.layout.wp_fragment_info_new;
        } else {
            return super.getLayoutResId();
        }
    }
}
