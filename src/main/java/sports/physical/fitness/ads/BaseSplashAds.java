/*
 * Base splash screen that may show a full-screen ad before opening the next screen. onCreate
 * decides whether to run at all; scheduleSplash then waits 300 ms, finds a ready ad or starts
 * loading one, and posts message 0 to messageHandler after a further delay. The handler shows the
 * ad if still allowed, and finishSplash opens getNextIntent exactly once: when the ad closes, when
 * showing fails, or in onResume after the user returns from a shown ad. Subclasses supply the
 * layout, next intent, ad switch and showing-ad callback.
 */
package sports.physical.fitness.ads;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import sports.physical.fitness.R;
import sports.physical.fitness.data.AppSettings;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.SessionCache;
import sports.physical.fitness.utils.DiskSpaceConfig;
import sports.physical.fitness.utils.ResultPageManager;
import sports.physical.fitness.utils.SplashGate;
import sports.physical.fitness.utils.StorageUtils2;

public abstract class BaseSplashAds extends AppCompatActivity {

    /**
     * Set once message 0 is handled, or when the splash is skipped, so later messages are ignored.
     */
    private boolean adHandled = false;
    /**
     * Guards finishSplash so the next screen starts only once, whichever path calls it first.
     */
    private boolean finished = false;
    /**
     * Set when the ad reports it is showing; onResume consumes it to leave the splash.
     */
    private boolean pendingFinish = false;
    /**
     * Available storage in MB and the low-storage threshold, filled in onCreate and compared by
     * canShowAd.
     */
    protected float ratio = 0f;
    protected int threshold = 10;

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 0) {
                return;
            }
            if (adHandled) {
                return;
            }
            adHandled = true;

            // The conditions are checked again when the delay ends rather than relying on the
            // check in scheduleSplash; failing any one skips the ad and opens the next screen.
            if (!isAdEnabled() || !SplashAdConfig.getInstance().canShowAd(BaseSplashAds.this)
                    || !FullScreenAdManager.getInstance().isAdValid(BaseSplashAds.this)) {
                ResultPageManager.getInstance().logEvent("SplashActivity not showAd");
                setShowingAd(false);
                finishSplash();
                return;
            }

            Log.e("splash ads", "check has ad - show");
            setShowingAd(true);
            ResultPageManager.getInstance().logEvent("SplashActivity showAd");
            try {
                // The close listener is registered before showAd so a close during showing still
                // reaches finishSplash.
                FullScreenAdManager.getInstance().setListener(new FullScreenAdManager.AdClosedListener() {
                    @Override
                    public void onAdClosed() {
                        finishSplash();
                    }
                });
                FullScreenAdManager.getInstance().showAd(BaseSplashAds.this, new com.obrobex.baseadlib.ads.mediation.InterstitialMediation.ShowCallback() {
                    @Override
                    public void onResult(boolean shown) {
                        try {
                            if (!shown) {
                                finishSplash();
                            } else {
                                // Ad is showing; leave the splash once the user comes back
                                pendingFinish = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The delay depends on the ad state: 1000 ms when an ad is already valid, otherwise the
     * configured splash stop time, which gives a load time to finish. If FullScreenAdManager does
     * not start a load, InterstitialAd is asked to load instead, and any exception still posts the
     * message after 1000 ms.
     */
    private void scheduleSplash() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                try {
                    if (isAdEnabled() && SplashAdConfig.getInstance().canShowAd(BaseSplashAds.this)) {
                        if (FullScreenAdManager.getInstance().isAdValid(BaseSplashAds.this)) {
                            Log.e("splash ads", "check has ad");
                            messageHandler.sendEmptyMessageDelayed(0, 1000);
                        } else {
                            Log.e("splash ads", "check no ad - load");
                            boolean loading = FullScreenAdManager.getInstance().loadAd(BaseSplashAds.this);
                            if (!loading) {
                                InterstitialAd.getInstance().loadInterstitial(BaseSplashAds.this, null);
                            }
                            messageHandler.sendEmptyMessageDelayed(0, SplashAdConfig.getInstance().getSplashStopTime(BaseSplashAds.this));
                        }
                    } else {
                        messageHandler.sendEmptyMessageDelayed(0, SplashAdConfig.getInstance().getSplashStopTime(BaseSplashAds.this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessageDelayed(0, 1000L);
                }
            }
        }, 300L);
    }

    /**
     * The finished flag is set before startActivity, so if starting fails the exception is only
     * logged and no later path retries.
     */
    private synchronized void finishSplash() {
        try {
            if (finished) {
                return;
            }
            finished = true;
            startActivity(getNextIntent());
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when ratio does not exceed threshold: 500 against 10 gives false, and 8 against 10
     * gives true.
     */
    protected boolean canShowAd() {
        return !(ratio > threshold);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the gate refuses, onCreate returns before any layout or scheduling is set up.
        boolean flag = SplashGate.canRun();
        if (!flag)
            return;

        this.ratio = StorageUtils2.getAvailableStorageMb();
        this.threshold = DiskSpaceConfig.getDiskSpaceLowThreshold(this);
        // When canShowAd is true, that is when available storage is at or below the threshold,
        // onCreate also stops here before setting the layout.
        if (canShowAd()) {
            return;
        }
        // Only when a new-user flag is consumed are the session and settings marked with new-user
        // state.
        boolean consumed = PrefsCache.consumeNewUser(this);
        if (consumed) {
            SessionCache.getInstance(this).isReset = true;
            AppSettings.INSTANCE.setNewUserForBottomTabVersion(true);
        }
        setContentView(getLayoutId());

        RelativeLayout rootLayout = findViewById(R.id.ly_root);
        // Catching Throwable means a missing drawable or a null root view only logs.
        try {
            rootLayout.setBackgroundResource(com.asthewind.yangqiworkout.R.drawable.ef);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (SplashAdConfig.getInstance().canShowSplash(this)) {
            try {
                // Both Exception and Error are caught here, so scheduleSplash below still runs if
                // the window change fails.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
            scheduleSplash();
        } else {
            // Without a splash, the ad path is marked done and the next screen opens at once.
            adHandled = true;
            finishSplash();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the user returns from a shown ad; clearing the flag first stops a later
        // resume from calling finishSplash again.
        if (pendingFinish) {
            pendingFinish = false;
            finishSplash();
        }
    }

    public abstract boolean isAdEnabled();

    public abstract int getLayoutId();

    public abstract Intent getNextIntent();

    public abstract void setShowingAd(boolean showingAd);
}
