/*
 * Shows the details of the current workout action in either a remotely configured new layout or
 * the library's default one. getLayoutResId picks the layout and records the choice in
 * useNewLayout. The watch-video and animation state methods then use that flag to switch between
 * two sets of views: the action player, image and ad, or the web view container. An
 * ActionPlayerController is created lazily, set up in initViews, and paused, resumed and released
 * with the fragment's lifecycle. Views are looked up once and cached by id until onDestroyView,
 * which also drops the ad listener.
 */
package sports.physical.fitness.frag;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytevex.widget.ActionPlayView;

import java.util.HashMap;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;

import sports.physical.fitness.R;
import sports.physical.fitness.ads.AdViewManager;
import sports.physical.fitness.utils.ActionPlayerController;
import sports.physical.fitness.utils.RemoteConfigHelper;

public final class InfoFragment extends com.cylalor.workoutprocesslib.ui.ActionInfoFragment {
    /**
     * Stays false until getLayoutResId runs, and while it is false both state methods fall back to
     * the base behavior.
     */
    private boolean useNewLayout;
    /**
     * Maps each view id to the View found under the root; it is created on the first lookup and
     * emptied in onDestroyView.
     */
    private java.util.HashMap viewCache;
    /**
     * Builds the ActionPlayerController on the first getPlayHelper call and returns that same
     * controller on every later call.
     */
    private final Lazy playHelperLazy =
             LazyKt.lazy(PlayHelperFactory.instance);

    /**
     * Static accessor for the inherited nativeAdLayout, used by the ad-loaded listener that is
     * registered in initViews.
     */
    public static final ViewGroup getAdContainer(InfoFragment fragment) {
        return fragment.nativeAdLayout;
    }

    private final void loadActionPlayer() {
        if (!isAdded()) {
            return;
        }
        // requireNonNull throws if there is no activity; the isAdded check above returns early in
        // the usual detached case.
        getPlayHelper()
                .setupPlayer(Objects.requireNonNull(getActivity()),
                        workoutManager.workout,
                        workoutManager.getIndex(),
                        (ActionPlayView) findViewCached(R.id.action_play_view));
    }

    @Override
    protected void setWatchVideoState() {
        if (!isAdded()) {
            return;
        }
        // In the new layout, the player, image and ad are made visible and the web view is hidden.
        // Each view is null-checked before it is touched.
        if (useNewLayout) {
            TextView watchVideoTv = watchVideoText;
            if (watchVideoTv != null) {
                watchVideoTv.setText(getString(R.string.wp_video));
            }
            ImageView watchVideoIcon = this.watchVideoIcon;
            if (watchVideoIcon != null) {
                watchVideoIcon.setImageResource(R.drawable.wp_ic_watch_video);
            }

            ViewGroup webViewContainer = this.webviewContainer;
            if (webViewContainer != null) {
                webViewContainer.setVisibility(View.GONE);
            }
            if (
                    (ActionPlayView) findViewCached(R.id.action_play_view) != null) {
                ActionPlayView actionPlayView
                        = (ActionPlayView) findViewCached(R.id.action_play_view);
                actionPlayView.setVisibility(View.VISIBLE);
            }
            ImageView actionImgsIv =  actionImage;
            if (actionImgsIv != null) {
                actionImgsIv.setVisibility(View.VISIBLE);
            }
            ViewGroup adLy = nativeAdLayout;
            if (adLy != null) {
                adLy.setVisibility(View.VISIBLE);
            }
        } else {
            super.setWatchVideoState();
        }
    }

    @Override
    protected void setAnimationState() {
        if (!isAdded()) {
            return;
        }
        if (useNewLayout) {
            TextView watchVideoTv = watchVideoText;
            if (watchVideoTv != null) {
                watchVideoTv.setText(getString(R.string.wp_animation));
            }
            ImageView watchVideoIcon = this.watchVideoIcon;
            if (watchVideoIcon != null) {
                watchVideoIcon.setImageResource(R.drawable.wp_ic_animation);
            }
            // Mirror of setWatchVideoState: the image, player and ad are hidden and the web view
            // container is shown.
            ImageView actionImgsIv =
                   actionImage;
            if (actionImgsIv != null) {
                actionImgsIv.setVisibility(View.GONE);
            }
            if (this.findViewCached(R.id.action_play_view) != null) {
                ActionPlayView actionPlayView =  (ActionPlayView) this.findViewCached(R.id.action_play_view);
                actionPlayView.setVisibility(View.GONE);
            }

            ViewGroup webViewContainer = this.webviewContainer;
            if (webViewContainer != null) {
                webViewContainer.setVisibility(View.VISIBLE);
            }
            ViewGroup adLy = nativeAdLayout;
            if (adLy != null) {
                adLy.setVisibility(View.GONE);
            }
        } else {
            super.setAnimationState();
        }
    }

    @Override
    protected void onAnimationShown() {
    }

    @Override
    public void onPause() {
        super.onPause();
        this.getPlayHelper().pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the helper was never used, this call creates a controller only to release it, because
        // getPlayHelper always goes through the lazy delegate.
        this.getPlayHelper().release();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getPlayHelper().resume();
    }

    @Override
    public int getLayoutResId() {
        // Reads the remote config each time the layout is requested and stores the result for the
        // two state methods.
        this.useNewLayout = RemoteConfigHelper.useNewInfoLayout(this.getActivity());
        return this.useNewLayout ? R.layout.wp_fragment_info_new : super.getLayoutResId();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
         // When ads are not removed, an ad is shown immediately and shown again each time
         // AdViewManager reports a load. The listener is removed in onDestroyView.
         if (!com.obrobex.config.util.AdRemovalChecker.shouldClearAds(getContext())){
             AdViewManager.getInstance().showAd(this.getActivity(), nativeAdLayout);
             AdViewManager.getInstance().setListener(new AdViewManager.OnAdLoadedListener() {
                 @Override
                 public final void onAdLoaded() {
                     try {
                         // The load callback can arrive after the fragment is detached, so it
                         // returns early in that case; any exception thrown while showing the ad
                         // is printed and ignored.
                         if (!isAdded()) {
                             return;
                         }
                         AdViewManager.getInstance().showAd(InfoFragment.this.getActivity(), InfoFragment.getAdContainer(InfoFragment.this));
                     } catch (Exception e) {
                         e.printStackTrace();
                     }

                 }
             });
         }

        this.loadActionPlayer();
    }

    private final ActionPlayerController getPlayHelper() {
        return (ActionPlayerController) playHelperLazy.getValue();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A cached null counts as a miss, so an id that is not in the layout is searched again on
        // every call. Returns null when there is no root view, which is before onCreateView
        // returns or after the view is destroyed.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the ad listener and the cached views, since both refer to the view that is being
        // destroyed.
        AdViewManager.getInstance().setListener(null);
        this.clearViewCache();
    }
}
