/*
 * Shares one helper for ad loading. On handler message 1 it logs a timeout event, closes the
 * loading dialog, posts ResultCode(3) on the EventBus and clears isWaiting. onResume and onPause
 * toggle isWaiting and forward the stored activity to AdLifecycleManager. release cancels pending
 * messages, clears both ad listeners and drops the activity and the singleton.
 */
package sports.physical.fitness.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import sports.physical.fitness.ads.AdLifecycleManager;
import sports.physical.fitness.ads.FullScreenAdHolder;
import sports.physical.fitness.event.ResultCode;

/**
 * 广告加载辅助类
 */
public class AdLoadingHelper {
    private static AdLoadingHelper instance;

    // 广告加载中对话框
    private ProgressDialog progressDialog;
    private Activity activity;
    /**
     * 广告加载是否等待中
     */
    private boolean isWaiting;

    /**
     * The no-argument Handler binds to the Looper of the creating thread, so the first getInstance
     * call must run on a thread that has one, such as the main thread.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A message that arrives after release has cleared the activity does nothing.
                if (null == activity) {
                    return;
                }
                com.obrobex.firebase_analytics.ActionTracker.trackEvent(activity, "class", "激励视频加载超时");

                dismissProgressDialog();
                org.greenrobot.eventbus.EventBus.getDefault().post(new ResultCode(3));
                isWaiting = false;
            }
        }
    };

    private AdLoadingHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 取消超时
     */
    private void cancelTimeout() {
        // A null token removes every pending message and callback on this handler.
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    public static AdLoadingHelper getInstance(Activity activity) {
        // Once an instance exists, the activity argument is ignored until release sets instance
        // back to null.
        if (instance == null) {
            instance = new AdLoadingHelper(activity);
        }
        return instance;
    }


    public void release() {
        cancelTimeout();
        AdLifecycleManager.getInstance().setAdListener(null);
        FullScreenAdHolder.getInstance().setListener(null);
        activity = null;
        instance = null;
    }

    /**
     * 关闭广告加载提示框
     */
    protected void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        isWaiting = false;
        AdLifecycleManager.getInstance().onResume(activity);
    }

    public void onPause() {
        isWaiting = true;
        AdLifecycleManager.getInstance().onPause(activity);
    }
}
