/*
 * Launch screen built on BaseSplashAds: it supplies the layout, decides whether ads may run and
 * picks the next screen, either the new-user guide or MainActivity. onCreate first applies the
 * saved locale. It stops early when the store check fails or canShowAd() holds. Otherwise it
 * initialises Firebase, cancels reminders, records whether the app came from the launcher, loads
 * WorkoutCache and upgrades old exercise data. Text-to-speech is set up later through a posted
 * task.
 */
package sports.physical.fitness;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.zaldadex.workout.commonutils.format.NumberFormatUtils;
import com.google.firebase.FirebaseApp;
import com.zj.lib.tts.TtsManager;
import com.obrobex.baseadlib.cache.AdCacheReader;
import com.obrobex.firebase_analytics.ActionTracker;

import java.util.Locale;

import sports.physical.fitness.ads.BaseSplashAds;
import sports.physical.fitness.data.AdConfigReader;
import sports.physical.fitness.data.AppSettings;
import sports.physical.fitness.data.AppState;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.SessionCache;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.reminder.ReminderNotifier;
import sports.physical.fitness.utils.LocaleUtils;
import sports.physical.fitness.utils.RemoteConfigHelper;
import sports.physical.fitness.utils.ResultPageManager;
import sports.physical.fitness.utils.StorageUtils2;
import sports.physical.fitness.utils.StoreChecker;
import sports.physical.fitness.utils.WorkoutCache;

public class SplashActivity extends BaseSplashAds {
    /**
     * Created on the main thread, so posted tasks run on the main looper.
     */
    private Handler handler = new Handler();
    private ImageView ivBackground;

    private void initTts() {
        // Posted so the engine is reset after onCreate finishes; releasing before init drops any
        // engine left from an earlier run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AdConfigReader.isTtsEnabled(SplashActivity.this)) {
                    TtsManager.getInstance().release(SplashActivity.this);
                    // The voice locale follows the saved language index, which is -1 when none was
                    // chosen.
                    Locale locale = LocaleUtils.getLocale(SplashActivity.this,
                        PrefsCache.getIntValue(SplashActivity.this, "langage_index", -1));
                    TtsManager.getInstance().init(SplashActivity.this, locale, SplashActivity.class,
                        new TtsManager.Reporter() {

                            @Override
                            public void onReport(String eventCategory, String eventAction) {
                                ActionTracker.trackEvent(SplashActivity.this, eventCategory, eventAction);
                            }
                        });
                }
            }
        });
    }

    private void initFirebase() {
        try {
            // getInstance throws IllegalStateException while no default app exists; only then is
            // initialisation tried, and a failure there is swallowed so the splash continues.
            FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            try {
                FirebaseApp.initializeApp(getApplicationContext());
            } catch (Throwable ignore) {
            }
        }
    }

    private void initBottomTip() {
        try {
            LinearLayout llBottomTip = (LinearLayout) findViewById(R.id.bottom_tip);
            // On devices with a navigation bar the tip is lifted by 56dp; a missing or mistyped
            // view is only logged.
            if (DensityUtils.hasNavigationBar(this)) {
                llBottomTip.setPadding(0, 0, 0, DensityUtils.dpToPx(this, 56.0F));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean isAdEnabled() {
        // Ads are off after a reset, and also while the new-user guide is enabled but not
        // completed; for example, guide enabled and not complete gives false.
        return !SessionCache.getInstance(this).isReset && (!RemoteConfigHelper.isNewUserGuideEnabled(this) || AppSettings.INSTANCE.getHasGuideComplete());
    }

    @Override
    public Intent getNextIntent() {
        // The debug switch alone forces the guide; otherwise the guide needs to be enabled and not
        // yet completed, and the user must count as new for the bottom-tab version.
        if (RemoteConfigHelper.isNewUserGuideDebug(this) ||
                (RemoteConfigHelper.isNewUserGuideEnabled(this)  &&
                        !AppSettings.INSTANCE.getHasGuideComplete() && AppSettings.INSTANCE.isNewUserForBottomTabVersion())) {
            return new Intent(this, NewUserGuideActivity.class);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            // The flag tells MainActivity it was opened from the splash.
            intent.putExtra("ARG_FROM_SPLASH", true);
            return intent;
        }
    }

    @Override
    public void setShowingAd(boolean showingAd) {
        // Stores the inverse: AppState.enabled is false while an ad is showing.
        AppState.getInstance().enabled = !showingAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied to the application context and to the activity before
        // super.onCreate, so anything the base class builds already uses it.
        LocaleUtils.getLocale(getApplicationContext(),
                PrefsCache.getIntValue(this, "langage_index", -1));
        LocaleUtils.getLocale(this, PrefsCache.getIntValue(this, "langage_index", -1));
        super.onCreate(savedInstanceState);

        if (!(StoreChecker.isStoreAvailable(this, "https://play.google.com/store/apps/details?id=homeworkout.homeworkouts.noequipment"))) {
            // When the store check fails, none of the setup below runs.
            return;
        }

        if (canShowAd()) {
            // This branch shows the storage dialog and returns, so Firebase, reminders, caches and
            // TTS are left untouched.
            showLowMemoryDialog();
            return;
        }

        initFirebase();

        int lastVersion = AdCacheReader.getLastVersionCode(this);
        if(lastVersion == 49){
            AppSettings.INSTANCE.setKeepAdjustEnable(true);
        }

        // All pending reminder notifications are cancelled on each launch that gets this far.
        new ReminderNotifier(this).cancelAllNotifications();

        DensityUtils.initDensity(this);
        ResultPageManager.getInstance().logEvent("SplashActivity onCreate");
        AsyncTask<Integer, Integer, String> task = new AsyncTask<Integer, Integer, String>() {
            @Override
            protected String doInBackground(Integer... integers) {
                return null;
            }
        };
        Intent intent = getIntent();
        // Voice is turned on only for a MAIN intent carrying the LAUNCHER category; any other way
        // in, or a null action or category set, turns it off.
        if (null != intent && null != intent.getAction() &&
                Intent.ACTION_MAIN.equals(intent.getAction()) && null != intent.getCategories() && intent.getCategories().size() > 0 &&
                intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {

            SessionCache.getInstance(this).isVoiceOn = true;
        } else {
            SessionCache.getInstance(this).isVoiceOn = false;
        }

        initBottomTip();

        // Runs on every launch while HAS_SHOW_CLASS_GUIDE is still false, setting the dot flag
        // again each time.
        if (!PrefsCache.getBooleanPref(this, "HAS_SHOW_CLASS_GUIDE", false)) {
            PrefsCache.setBooleanPref(this, "SHOW_LIBRARY_DOT", true);
        }
        try {
            ivBackground = findViewById(R.id.iv_bg);
            ivBackground.setImageResource(com.asthewind.yangqiworkout.R.drawable.ef);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        initTts();

        if (lastVersion != 66) {
            // Example: a last version code of 25 sets the flag, while 22 or 28 does not.
            if (lastVersion > 22 && lastVersion < 28) {
                PrefsCache.setBooleanPref(this, "update_from_more_than_22", true);
            }
        }


        // 初始化workoutcache
        WorkoutCache.INSTANCE.loadData(this);

        // 检查key   exercise_data_version
        upgradeExerciseData();

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    private boolean showLowMemoryDialog() {
        try {
            // Free storage in MB is shown with two decimals next to the threshold value inherited
            // from the base class.
            float availableMemory = StorageUtils2.getAvailableStorageMb();
            setContentView(getLayoutId());
            ivBackground = findViewById(R.id.iv_bg);
            ivBackground.setImageResource(com.asthewind.yangqiworkout.R.drawable.ef);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String msg = getString(R.string.phone_memery_low_1,
                NumberFormatUtils.formatDecimal(availableMemory, 2), "" + threshold);
            builder.setMessage(msg);
            // The dialog cannot be dismissed; OK finishes the splash, so the app goes no further.
            builder.setCancelable(false);

            builder.setPositiveButton(R.string.ttslib_OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
            return true;
        } catch (Exception e) {
            // Any failure, such as a missing view, leaves no dialog and returns false.
            return false;
        }
    }


    private void upgradeExerciseData() {
        // Stored versions below 5, including 0 when the key is absent, clear the exercise cache
        // once and record 5; for example, a fresh install reads 0 and clears, and the next launch
        // reads 5 and skips.
        if (PrefsCache.getIntValue(this, "exercise_data_version", 0) < 5) {
            PrefsCache.clearExerciseCache(this);
            PrefsCache.setIntPrefWithNotify(this, "exercise_data_version", 5);
        }
    }
}
