/*
 * Shows a reward video ad on request, with a full-screen ad as the fallback, and puts up a loading
 * dialog while it waits. startLoad and requestAd enter loadAd, which tries showAd at once.
 * Otherwise loadAd starts a load, marks waitingForAd and arms a 40 second timeout on the handler.
 * Events from the reward and full-screen ad holders come back through rewardAdCallback and
 * videoAdCallback. These cancel the timeout, show the ad if it is still awaited and report to the
 * caller's RewardAdListener. One instance is shared through getInstance until release clears it,
 * and the flags carry state between these callbacks.
 */
package sports.physical.fitness.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;
import com.obrobex.baseadlib.utils.NetworkUtils;
import com.obrobex.firebase_analytics.ActionTracker;
import androidx.appcompat.app.AlertDialog;
import sports.physical.fitness.R;
import sports.physical.fitness.ads.FullScreenAdHolder;
import sports.physical.fitness.ads.RewardAdManager;
import sports.physical.fitness.dialog.ThemedAlertBuilder;

/**
 * 显示激励视频逻辑
 * 点击后，如果激励视频已加载则直接打开
 * 如果未加载则显示加载提示窗口，等待加载完成后打开对应视频
 */
public class RewardVideoManager {
    /**
     * The shared instance. The Activity passed on first creation stays in use until release()
     * nulls both.
     */
    private static RewardVideoManager instance;

    public interface RewardAdListener {

        void onLoaded();

        /**
         * 广告无法加载
         */
        void onFailed();

        /**
         * 点击重试后回调
         */
        void onRetry();

        void onRewarded();

        void onNoAd();

        void onClosed();
    }


    private Activity activity;
    /**
     * Set by startLoad. Each event path checks it for null, since release() clears it.
     */
    private RewardAdListener listener;
    /**
     * Counts reward-ad onAdLoaded events since startLoad. At 0 loadAd loads the reward ad, at 1 or
     * more it switches to the full-screen ad, and retryLoad stops once the count passes 1.
     */
    private int retryCount = 0;
    /**
     * 激励视频广告已加载
     */
    private boolean adLoaded = false;
    /**
     * Set when the reward video completes, so close() can tell a finished view from one left
     * early.
     */
    private boolean adClosed = false;


    private AlertDialog dialog;
    /**
     * True while a user-started load should show its ad when it arrives. Cancelling the loading
     * dialog, the timeout and pause() clear it.
     */
    private boolean waitingForAd;
    private ProgressDialog progressDialog;

    private boolean useAlertDialog = false;
    /**
     * Read from remote config in startLoad. When true, no loading dialog appears and a ready ad
     * alone is reported as a reward.
     */
    private boolean isProUser = false;

    /**
     * Reset by each loadAd and set once an ad is actually shown.
     */
    public boolean rewardGranted = false;


    private RewardVideoManager(Activity activity) {
        this.activity = activity;
        // Read again in startLoad, so the dialog style can change between loads.
        useAlertDialog = RemoteConfigHelper.shouldUseAlertDialog(this.activity);
    }

    protected void dismissLoading() {
        if (isProUser) {
            return;
        }
        try {
            // Dismisses only the style chosen by useAlertDialog, which matches the one showLoading
            // created.
            if (useAlertDialog) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showLoading() {
        if (isProUser) {
            return;
        }
        try {
            if (useAlertDialog) {
                // Built once and then reused; later calls only re-show it if it is hidden.
                if (dialog == null) {
                    ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
                    builder.setView(R.layout.layout_reward_loading_dialog);
                    dialog = builder.create();
                    dialog.setCancelable(true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            if (activity == null) {
                                return;
                            }
                            dismissLoading();
                            // With waitingForAd cleared, a load that finishes after the user
                            // cancels is not shown automatically.
                            waitingForAd = false;
                            AnalyticsHelper.logMot3LoadingClose(activity);
                        }
                    });
                    dialog.show();
                } else if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading));
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dismissLoading();
                            waitingForAd = false;
                        }
                    });
                    progressDialog.show();
                } else if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Callbacks for the full-screen fallback ad. loadAd registers them once retryCount reaches 1,
     * and showAd registers them when such an ad is valid.
     */
    private FullScreenAdHolder.AdStateListener videoAdCallback = new FullScreenAdHolder.AdStateListener() {
        @Override
        public void onAdLoaded() {
            if (activity == null) {
                return;
            }
            ActionTracker.trackEvent(activity, "class", "激励视频全屏加载成功");
            dismissLoading();
            // cancelTimeout removes every pending handler message and Runnable, so it must run
            // before the delayed notification below is posted.
            cancelTimeout();
            if (isProUser && listener != null) {
                listener.onRewarded();
            }
            if (waitingForAd && !isProUser) {
                FullScreenAdHolder.getInstance().showAd(activity, new InterstitialMediation.ShowCallback() {
                    @Override
                    public void onResult(boolean shown) {
                        if (shown) {
                            rewardGranted = true;
                            // The listener gets onLoaded and then onRewarded 200 ms after the ad
                            // reports it was shown.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onLoaded();
                                        listener.onRewarded();
                                    }
                                }
                            }, 200);
                        }
                    }
                });
            }
        }

        @Override
        public void onAdFailed() {
            if (activity == null) {
                return;
            }
            ActionTracker.trackEvent(activity,"class", "激励视频全屏加载失败");
            dismissLoading();
            cancelTimeout();
            if (listener != null) {
                listener.onFailed();
            }
            FullScreenAdHolder.getInstance().destroyAd(activity);
        }

        @Override
        public void onAdShown() {
            if (activity == null) {
                return;
            }
            // Treated as the end of the full-screen ad: the holder's ad is destroyed and the
            // caller gets onClosed.
            FullScreenAdHolder.getInstance().destroyAd(activity);
            if (listener != null) {
                listener.onClosed();
            }
        }
    };

    /**
     * Callbacks for the reward ad. They are passed with the load in loadAd and set again by showAd
     * when the ad is shown.
     */
    private RewardAdManager.RewardAdListener rewardAdCallback = new RewardAdManager.RewardAdListener() {
        @Override
        public void onAdLoaded() {
            if (activity == null) {
                return;
            }
            // This callback counts as a failed attempt: retryCount rises, the ad is dropped and
            // retryLoad tries again. On the first pass the count is 1, which moves loadAd to the
            // full-screen ad.
            retryCount++;
            ActionTracker.trackEvent(activity,"class", "激励视频加载失败");
            RewardAdManager.getInstance().destroyAd(activity);
            retryLoad();
        }

        @Override
        public void onRewarded() {
            if (activity == null) {
                return;
            }
            ActionTracker.trackEvent(activity,"class", "激励视频加载成功");
            cancelTimeout();
            dismissLoading();
            AnalyticsHelper.logMot3LoadSuccess(activity);

            if (isProUser && listener != null) {
                listener.onRewarded();
            }
            // Shows the ad only if the user is still waiting. adLoaded records whether it
            // appeared, so close() can offer a retry.
            if (waitingForAd && !isProUser) {
                adLoaded = RewardAdManager.getInstance().showAd(activity);
                if (adLoaded) {
                    rewardGranted = true;
                }
                AnalyticsHelper.logMot3WatchStart(activity);
                if (listener != null) {
                    listener.onRewarded();
                }
            }
        }

        @Override
        public void onVideoCompleted() {
            if (activity == null) {
                return;
            }
            AnalyticsHelper.logMot3WatchFinish(activity);
            // Marks the view as finished before close() arrives, which keeps close() from showing
            // the retry dialog.
            adClosed = true;
            dismissLoading();
            if (listener != null) {
                listener.onLoaded();
            }
        }

        @Override
        public void close() {
            if (activity == null) {
                return;
            }
            // adLoaded without adClosed means the reward ad was shown but closed before
            // onVideoCompleted, so the retry dialog is offered.
            if (adLoaded && !adClosed) {
                showRetryDialog();
            }
            adLoaded = false;
            adClosed = false;
            dismissLoading();
            RewardAdManager.getInstance().destroyAd(activity);
            if (listener != null) {
                listener.onClosed();
            }
        }
    };

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the manager. Message 1 is the load timeout that loadAd arms.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (activity == null) {
                    return;
                }
                ActionTracker.trackEvent(activity,"class", "激励视频加载超时");
                dismissLoading();
                if (listener != null) {
                    listener.onFailed();
                }
                waitingForAd = false;
            }
        }
    };


    private void showRetryDialog() {
        if (activity == null) {
            return;
        }
        AnalyticsHelper.logMot3WatchDiscard(activity);
        // The discard is logged for both dialog styles, but the retry dialog exists only in
        // alert-dialog mode.
        if (!useAlertDialog) {
            return;
        }
        ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
        final View view = LayoutInflater.from(activity).inflate(R.layout.layout_reward_failed_dialog, null);
        View retryView = view.findViewById(R.id.view_retry);
        TextView tvClose = view.findViewById(R.id.tv_close);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Retry goes through retryLoad, which loads only while retryCount is at most
                    // 1.
                    showLoading();
                    retryLoad();
                    alertDialog.dismiss();
                    if (listener != null) {
                        try {
                            listener.onRetry();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelTimeout() {
        // Passing null clears every message and Runnable on this handler. That includes the 40 s
        // timeout and any pending 200 ms listener posts.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Tries to show an ad right now and returns whether one was shown or is ready. The parameter
     * receives loadAd's fullAdEnable argument.
     */
    private boolean showAd(boolean watchMode) {
        if (activity == null) {
            return false;
        }
        // On this path a pro user only gets a check of whether either ad is ready. Nothing is
        // shown, and a ready ad is reported as a reward.
        if (isProUser && !watchMode) {
            boolean result = FullScreenAdHolder.getInstance().isAdValid(activity)
                    || RewardAdManager.getInstance().isAdValid(activity);
            if (result) {
                if (listener != null) {
                    listener.onRewarded();
                }
            }
            return result;
        }
        // 先显示激励视频，不显示则尝试全屏
        boolean result = RewardAdManager.getInstance().showAd(activity);
        if (result) {
            rewardGranted = true;
        }
        // adLoaded covers only the reward ad, which is what close() checks before offering a
        // retry.
        adLoaded = result;

        if (!result) {
            // Validity is read before showAd is called, so result says whether a full-screen ad
            // was ready, apart from the show callback.
            result = FullScreenAdHolder.getInstance().isAdValid(activity);
            FullScreenAdHolder.getInstance().showAd(activity, new InterstitialMediation.ShowCallback() {
                @Override
                public void onResult(boolean shown) {
                    if (shown) {
                        rewardGranted = true;
                    }
                }
            });
            if (result) {
                // Registers videoAdCallback so the fallback's shown and failed events reach it.
                FullScreenAdHolder.getInstance().setListener(videoAdCallback);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }
                }, 200);
            } else {
                if (isProUser) {
                    if (listener != null) {
                        listener.onNoAd();
                    }
                }
            }
        } else {
            AnalyticsHelper.logMot3WatchStart(activity);
            // Registers rewardAdCallback so the shown reward ad's completion and close are
            // reported.
            RewardAdManager.getInstance().setListener(rewardAdCallback);
        }

        // For users who are not pro, onRewarded fires here as soon as an ad is shown or ready, not
        // when viewing ends.
        if (result && !isProUser) {
            if (listener != null) {
                listener.onRewarded();
            }
        }
        return result;
    }

    public static RewardVideoManager getInstance(Activity activity) {
        // Once an instance exists, the Activity argument is ignored.
        if (instance == null) {
            instance = new RewardVideoManager(activity);
        }
        return instance;
    }

    private void retryLoad() {
        // Retries are allowed while retryCount is 0 or 1. A retry never shows the loading dialog,
        // because watchMode is false.
        if (retryCount <= 1) {
            loadAd(false, !isProUser);
        }
    }

    /**
     * Detaches both ad holders and drops the Activity and the singleton, so the next getInstance
     * builds a fresh manager. Callbacks that arrive afterwards return early on the null activity.
     */
    public void release() {
        cancelTimeout();
        RewardAdManager.getInstance().setListener(null);
        FullScreenAdHolder.getInstance().setListener(null);
        listener = null;
        activity = null;
        instance = null;
    }


    public void startLoad(RewardAdListener listener) {
        if (activity == null) {
            return;
        }
        // Pro status is fixed here for the load session. Its negation becomes fullAdEnable, which
        // decides whether loadAd may show the ad.
        isProUser = RemoteConfigHelper.isNewLockEnabled(activity);
        AnalyticsHelper.logMot3LoadStart(activity);
        // Resetting the count makes loadAd start with the reward ad again.
        retryCount = 0;
        this.useAlertDialog = RemoteConfigHelper.shouldUseAlertDialog(this.activity);
        this.listener = listener;
        loadAd(true, !isProUser);
    }

    public void loadAd(boolean watchMode, boolean fullAdEnable) {
        // The flags are reset before the null-activity and network checks, so even an aborted call
        // clears rewardGranted.
        adClosed = false;
        adLoaded = false;
        rewardGranted = false;
        if (activity == null) {
            return;
        }

        // With no network the user gets a toast, and no load, dialog or timeout is started.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.drive_network_error), Toast.LENGTH_SHORT).show();

            return;
        }

        boolean result = showAd(fullAdEnable);
        if (result) {
            dismissLoading();
        } else {
            // retryCount picks the source: 1 or more loads the full-screen ad, and 0 loads the
            // reward ad unless a reward load is already running.
            if (retryCount >= 1) {
                FullScreenAdHolder.getInstance().loadAd(activity, videoAdCallback);
            } else if (retryCount == 0) {
                ActionTracker.trackEvent(activity,"class", "激励视频开始加载");

                if (!RewardAdManager.getInstance().isLoading()) {
                    RewardAdManager.getInstance().loadAd(activity, true, rewardAdCallback);
                }

            }
            // Only user-started loads (watchMode) wait for the ad and show the loading dialog;
            // retries load silently.
            if (watchMode) {
                waitingForAd = true;
                showLoading();
            }
            // A timeout of 40,000 ms. If no load callback cancels it first, the handler reports
            // onFailed.
            handler.sendEmptyMessageDelayed(1, 40000);

        }
    }

    public void pause() {
        // Keeps a load that finishes while paused from showing its ad automatically.
        waitingForAd = false;
        if (activity != null) {
            RewardAdManager.getInstance().pauseAd(activity);
        }
    }

    public void resume() {
        // Set back to true on resume, whether or not a load was waiting before pause().
        waitingForAd = true;
        if (activity != null) {
            RewardAdManager.getInstance().resumeAd(activity);
        }
    }

    public void requestAd() {
        // Passes true for fullAdEnable, so showAd takes the show path even for pro users.
        loadAd(true,true);
    }
}
