/*
 * Loads and shows one rewarded video through a VideoAdController, relaying load, close, completion
 * and failure to a RewardAdListener and recording each step as an analytics event. loadAd reuses a
 * ready, unexpired ad, drops a used or stale one, and otherwise starts a request. showAd marks the
 * ad as used so that the next loadAd replaces it. The loading flag stays true from the request
 * until load success or failure, and rewarded records a finished video.
 */
package sports.physical.fitness.ads;

import android.app.Activity;
import android.content.Context;

import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.ads.listener.VideoAdListener;
import com.obrobex.baseadlib.video.VideoAdController;
import com.obrobex.firebase_analytics.ActionTracker;

import com.obrobex.baseadlib.ads.AdRequestList;
import sports.physical.fitness.AppFlags;
import sports.physical.fitness.data.AdConfigReader;
import sports.physical.fitness.utils.AdJsonConfig;

/**
 * Rewarded video manager. destroyAd also clears the listener and the static instance, so after a
 * destroy outside loadAd getInstance returns a new manager with no ad, no listener and loading false.
 */
public class RewardAdManager {
    private static RewardAdManager instance;
    private VideoAdController ad;
    private long lastShowTime;
    private long lastLoadTime;
    private boolean needsReset;
    private boolean rewarded;
    /**
     * True from the request until onAdLoaded or onAdFailed; a close does not reset it.
     */
    private boolean loading = false;
    private RewardAdListener listener;

    public interface RewardAdListener {
        void onAdLoaded();

        void onRewarded();

        void onVideoCompleted();

        void close();
    }

    public static RewardAdManager getInstance() {
        if (instance == null) {
            instance = new RewardAdManager();
        }
        return instance;
    }

    public boolean isAdValid(Activity activity) {
        if (ad != null && ad.isReady()) {
            // lastShowTime is set when the video finishes loading and zeroed by showAd, so a shown
            // ad counts as expired here.
            if (System.currentTimeMillis() - this.lastShowTime > AdConfigReader.getAdExpiredTime(activity)) {
                destroyAd(activity);
                return false;
            }
            return true;
        }
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(final Activity activity, final boolean closeReload, RewardAdListener rewardAdListener) {
        // Stored first so the caller gets callbacks even when a ready ad is reused. destroyAd
        // below may clear it again, which is why it is set a second time before the request.
        listener = rewardAdListener;
        if (needsReset) {
            destroyAd(activity);
            needsReset = false;
        }
        if (isAdValid(activity)) {
            return;
        }
        if (this.lastLoadTime != 0 && System.currentTimeMillis() - this.lastLoadTime > AdConfigReader.getAdRequestInterval(activity)) {
            destroyAd(activity);
        }
        if (this.ad != null) {
            return;
        }
        // A destroy above may have cleared both; this manager stays the instance with the callbacks.
        instance = this;
        listener = rewardAdListener;
        // Set before the request so callers can check isLoading before starting another load.
        loading = true;
        AdRequestList adRequestList = new AdRequestList(new VideoAdListener() {
            @Override
            public void onAdLoaded(Context context) {
                // The load time starts the expiry clock that isAdValid uses.
                lastShowTime = System.currentTimeMillis();
                loading = false;
                if (listener != null) {
                    listener.onRewarded();
                }
                ActionTracker.trackEvent(context, "class", "激励视频加载成功");
            }

            @Override
            public void onAdClosed(Context context) {
                if (listener != null) {
                    listener.close();
                }
                // A close destroys the controller only when closeReload is set, which also clears
                // the listener and instance. Without it, the shown ad stays until needsReset makes
                // the next loadAd drop it.
                if (closeReload && (context instanceof Activity)) {
                    destroyAd((Activity) context);
                }
            }

            @Override
            public void onAdClicked(Context context) {
                ActionTracker.trackEvent(context, "class", "激励视频点击");
            }

            @Override
            public void onAdFailed(Context context, AdError2 error) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
                if (context instanceof Activity) {
                    // The controller is destroyed only for Activity contexts, and loading is
                    // cleared afterwards in either case.
                    destroyAd((Activity) context);
                }
                ActionTracker.trackEvent(context, "class", "激励视频加载失败");
                loading = false;
            }

            @Override
            public void onVideoCompleted(Context context) {
                rewarded = true;
                if (listener != null) {
                    listener.onVideoCompleted();
                }
                ActionTracker.trackEvent(context, "class", "激励视频看完视频");
            }
        });
        this.ad = new VideoAdController();
        AdJsonConfig.addVideoAds(activity, adRequestList);
        this.ad.load(activity, adRequestList, AppFlags.isRated);
        this.lastLoadTime = System.currentTimeMillis();
    }

    /**
     * Called by isAdValid, loadAd and the close and failure callbacks, so any of these can replace
     * the singleton.
     */
    public void destroyAd(Activity activity) {
        if (this.ad != null) {
            this.ad.destroy(activity);
            this.ad = null;
        }
        this.listener = null;
        instance = null;
    }

    /**
     * Forwards the host activity's pause and resume to the controller, and does nothing when no
     * controller exists.
     */
    public void pauseAd(Activity activity) {
        if (this.ad != null) {
            this.ad.onPause(activity);
        }
    }

    public void resumeAd(Activity activity) {
        if (this.ad != null) {
            this.ad.onResume(activity);
        }
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the controller's show result, or false when there is no controller. The used flag,
     * zeroed show time and analytics event apply only when the ad is ready, but show is attempted
     * either way.
     */
    public boolean showAd(Activity activity) {
        if (this.ad != null) {
            if (this.ad.isReady()) {
                ActionTracker.trackEvent(activity, "class", "激励视频显示成功");
                needsReset = true;
                this.lastShowTime = 0;
            }
            return this.ad.show(activity);
        }
        return false;
    }
}
