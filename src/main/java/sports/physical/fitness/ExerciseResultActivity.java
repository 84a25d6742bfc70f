/*
 * Runs the workout completion screen. onCreate reads the ExerciseStat passed in the intent, puts
 * the header and input fragments in place, decides whether an interstitial is shown, logs
 * completion analytics, clears the session cache and makes the status bar transparent.
 * showReminderDialog starts a one-time chain. It runs at once when no ad is shown, or from the
 * interstitial close listener. The chain posts a ReminderDialog, and its dismissal runs
 * showCompletionEffects: a rating prompt, spoken text, a cheer sound and confetti. hasPlayedCheer
 * keeps the chain to one run and survives recreation. reminderPending holds back the toast refresh
 * in onResume. Back navigation goes either to history or to the adjust-recommendation screen.
 */
package sports.physical.fitness;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ixlavio.sport.quick.event.EventProxy;
import com.brinevo.pudding.Pudding;
import com.brinevo.pudding.PuddingToast;
import com.cylalor.explore.base.WorkoutList;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.workoutprocesslib.utils.TtsPlayer;

import nl.dionsegijn.konfetti.KonfettiView;

import rate.dialog.core.RateDialog;
import rate.dialog.core.listener.RateListener;

import sports.physical.fitness.ads.AbstractInterstitialAds;
import sports.physical.fitness.ads.InterstitialAdManager2;
import sports.physical.fitness.ads.NativeAdManager2;
import sports.physical.fitness.ads.funny.AdCallback;
import sports.physical.fitness.ads.funny.DefaultFunnyAd;
import sports.physical.fitness.data.AdConfigReader;
import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.SessionCache;
import sports.physical.fitness.data.StatsDao;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.frag.ResultHeaderFragment;
import sports.physical.fitness.frag.ResultInputFragment;
import sports.physical.fitness.model.ExerciseStat;
import sports.physical.fitness.dialog.ReminderDialog;
import sports.physical.fitness.reminder.ReminderManager;
import sports.physical.fitness.setting.SettingReminderActivity;
import sports.physical.fitness.sync.SyncDataMerger;
import sports.physical.fitness.utils.ActionIdMapper;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.EmailUtils2;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.FeedbackDialog;
import sports.physical.fitness.utils.MiscUtils;
import sports.physical.fitness.utils.PurchaseHelper;
import sports.physical.fitness.utils.RemoteConfigHelper;
import sports.physical.fitness.utils.SoundPlayer;
import sports.physical.fitness.utils.StoreLauncher;
import sports.physical.fitness.utils.WorkoutUtils;

import com.obrobex.firebase_analytics.ActionTracker;
import com.obrobex.firebase_analytics.AnalyticsEvents;

/**
 * 完成界面
 */
public class ExerciseResultActivity extends ToolbarActivity implements com.zj.ui.resultpage.fragment.ResultHeaderFragment.ResultActions  {

    /**
     * Intent extra key under which the ExerciseStat arrives; onCreate reads it.
     */
    public static String EXTRA_BACK_DATA = "back_data";
    /**
     * Shared by all instances; used to post the reminder dialog, the completion effects, the menu
     * icon animation and the confetti cleanup.
     */
    private static Handler handler = new Handler();
    /**
     * Null when the extra is absent; openMainActivity, finishToHistory and openAdjustRecommend
     * each check for that before using it.
     */
    private ExerciseStat resultData;
    /**
     * Non-null only while the funny ad is on screen; both the back key and the ad's onFinish
     * callback dismiss it and reset it to null.
     */
    private DefaultFunnyAd funnyAd;
    private FrameLayout funnyAdContainer;
    protected ResultHeaderFragment headerFragment;
    protected ResultInputFragment resultFragment;
    /**
     * True when an interstitial was requested and reported ready; when false, the reminder chain
     * starts right away instead of waiting for onAdClosed.
     */
    private boolean adShown = false;

    /**
     * Set once showReminderDialog has run; saved under STATUS_HAS_PLAY_CHEER so a recreated
     * activity does not replay the dialog or the effects.
     */
    private boolean hasPlayedCheer = false;
    /**
     * True while the reminder dialog is expected; onResume skips clearToasts until the dialog's
     * dismiss listener resets it.
     */
    private boolean reminderPending = false;
    /** Root of the page, padded below the transparent status bar. */
    private View contentView;

    /**
     * Empty title with an up arrow; the arrow arrives in onOptionsItemSelected as
     * android.R.id.home.
     */
    protected void setupToolbar() {
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 清除累计次数的提示语
     */
    private void clearToasts() {
        // Clears pending toasts and then shows the weekly workout count again; called from
        // onResume and when the rate dialog is dismissed.
        Pudding.clear(this);
        showWorkoutCountToast();
    }

    /**
     * 前往 提醒设置页面
     */
    private void openReminderSettings() {
        Intent intent = new Intent(this, SettingReminderActivity.class);
        intent.putExtra("id", 2049);
        intent.putExtra("from_notification", false);
        startActivity(intent);
    }

    protected void onBackPressedAction() {
        // Stores 0 under current_status before leaving by either the back key or the up arrow.
        PrefsCache.setIntPrefApply(this, "current_status", 0);
        finishToHistory();
    }

    public void openMainActivity() {
        if (resultData != null) {
            try {
                WorkoutList workoutList = resultData.exercise;
                // resultData.sets is used as an index into workoutDataList; an out-of-range index
                // or a null list throws, the exception is caught and the activity stays open.
                int workoutIndex = resultData.sets;
                MainActivity.startWithWorkout(this, workoutList, workoutIndex, workoutList.workoutDataList.get(workoutIndex), resultData.reps, false);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 回退拦截
     */
    public void finishToHistory() {
        // Both conditions must hold (the session's warm-up flag and the remote do-more flag), and
        // resultData.duration must be in the special list, before the adjust screen opens; in
        // every other case the history screen opens.
        if (SessionCache.getInstance(this).isWarmUp && RemoteConfigHelper.isShowDoMore(this))
            if ((resultData != null) && ActionIdMapper.isInSpecialList(resultData.duration)) {
                openAdjustRecommend();
                return;
            }
        startActivity(new Intent(this, LWHistoryActivity.class));
        finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fit permission helper sees the result before the superclass handles it.
        com.google.android.fitness.FitPermissionHelper.INSTANCE.onActivityResult(this, requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the guard so the reminder and effects chain is not started a second time
            // after recreation.
            hasPlayedCheer = savedInstanceState.getBoolean("STATUS_HAS_PLAY_CHEER", false);
        }
        resultData = (ExerciseStat) getIntent().getSerializableExtra(EXTRA_BACK_DATA);
        ReminderManager.getInstance().setNotifyEnabled(this, true);
        funnyAdContainer = (FrameLayout) findViewById(R.id.ly_funny_ad);
        contentView = findViewById(R.id.ly_root);
        SessionCache.getInstance(this).isSoundOn = false;
        headerFragment = ResultHeaderFragment.newInstance();
        resultFragment = ResultInputFragment.newInstance();
        // Both fragments are placed in one transaction, so they appear together.
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.ly_header, headerFragment, "BaseResultHeaderFragment");
        fragmentTransaction.replace(R.id.ly_cal, resultFragment, "ResultFragment");
        fragmentTransaction.commit();

        // Both values come from PrefsCache, so clearing the session cache further down does not
        // affect them.
        int dayIndex = BaseChallenge.getCurrentDayIndex(this, PrefsCache.getCurrentType(this));
        int currentType = PrefsCache.getCurrentType(this);


        // The ad is skipped only when the remote flag says so and the current type is in the
        // special list. Otherwise showInterstitial is called first, and adShown records isAdReady
        // as queried after that call.
        if (RemoteConfigHelper.shouldSkipResultAd(this) && ActionIdMapper.isInSpecialList(currentType)) {
            adShown = false;
        } else {
            InterstitialAdManager2.getInstance().showInterstitial(this, null);
            adShown = InterstitialAdManager2.getInstance().isAdReady(this);
        }

        // With no ad, the chain starts here; with an ad, the listener below starts it on close.
        // The hasPlayedCheer guard lets only the first of these run.
        if (!adShown) {
            showReminderDialog();
        }

        // Registered on the singleton manager and cleared in onDestroy, so a closed ad cannot call
        // back into a destroyed activity.
        InterstitialAdManager2.getInstance().setListener(new AbstractInterstitialAds.InterstitialCloseListener() {
            @Override
            public void onAdClosed() {
                showReminderDialog();
            }
        });

        // Types 11 and 21 add the push-up level to the label. For example, a special type with tag
        // T, day index 3 and level 2 gives "T_3_pushup=2"; a non-special one gives "T_pushup=2".
        if (currentType == 11 || currentType == 21) {
            if (WorkoutUtils.isSpecialType(currentType)) {
                ActionTracker.trackExerciseComplete(this, WorkoutUtils.getWorkoutTag(currentType) + "_" + dayIndex + "_pushup=" + WorkoutUtils.getPushUpLevel(this, currentType));
            } else {
                ActionTracker.trackExerciseComplete(this, WorkoutUtils.getWorkoutTag(currentType) + "_pushup=" + WorkoutUtils.getPushUpLevel(this, currentType));
            }
        } else {
            if (WorkoutUtils.isSpecialType(currentType)) {
                ActionTracker.trackExerciseComplete(this, WorkoutUtils.getWorkoutTag(currentType) + "_" + dayIndex);
            } else {
                ActionTracker.trackExerciseComplete(this, WorkoutUtils.getWorkoutTag(currentType));
            }
        }

        if (WorkoutUtils.isHistoryType(this, currentType)) {
            ActionTracker.trackEvent(this, "class", WorkoutUtils.getWorkoutKey(currentType) + "运动完成");
        }

        // Runs after the analytics calls above, which read the current type from PrefsCache.
        SessionCache.clearCache(this);

        AnalyticsEvents.logExerciseComplete(this, AnalyticsHelper.getExerciseTypeName(this, currentType));
        ExploreAnalytics.trackWorkoutComplete(this, ActionIdMapper.toStandardId(currentType));
        ActionTracker.trackLevelEnd(this, 0, currentType, dayIndex);
        // Relies on contentView, which was found earlier in onCreate.
        setupStatusBar();

        SyncDataMerger.init(this);
        EventProxy.workoutFinishActivityStyleUpdate(this);
    }

    /**
     * 菜单
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the remote flag hides the menu, nothing is inflated but true is still returned.
        if (!RemoteConfigHelper.isResultMenuHidden(this)) {
            getMenuInflater().inflate(R.menu.menu_result, menu);
            MenuItem itemAdWall = menu.findItem(R.id.action_appwall);
            if (itemAdWall != null) {
                // The app-wall icon animates only for users without a subscription when both
                // app-wall flags are on; otherwise it is hidden. The icon must be an
                // AnimationDrawable, and it starts looping 500 ms later.
                if (!PurchaseHelper.isSubscriptionEnabled(this) && AdConfigReader.isAppWallEnabled(this) && PrefsCache.isAppWallEnabled(this)) {
                    final AnimationDrawable animationDrawable = (AnimationDrawable) itemAdWall.getIcon();
                    animationDrawable.setOneShot(false);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (animationDrawable != null) {
                                animationDrawable.start();
                            }
                        }
                    }, 500);
                } else {
                    itemAdWall.setVisible(false);
                }
            }
        }

        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
        NativeAdManager2.getInstance().clearAds(this);
        // Clears the listener so the shared manager no longer refers to this activity.
        InterstitialAdManager2.getInstance().setListener(null);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // While the funny ad is showing, the first back press only closes it and restores full
        // screen; a later press leaves the page.
        if (funnyAd != null) {
            MiscUtils.setFullScreen(this, true);
            funnyAd.dismiss(this);
            funnyAd = null;
            return true;
        }
        onBackPressedAction();
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_appwall:
                showFunnyAd();
                return true;
            case android.R.id.home:
                onBackPressedAction();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        // Skipped while the reminder dialog is pending, so the count toast does not compete with
        // it.
        if (!reminderPending) {
            clearToasts();
        }
        super.onResume();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("STATUS_HAS_PLAY_CHEER", hasPlayedCheer);
    }

    /**
     * 趣味广告
     */
    private void showFunnyAd() {
        // Leaves full screen before the ad is shown; an existing ad instance is reused rather than
        // created again.
        MiscUtils.setFullScreen(this, false);
        if (funnyAd == null) {
            funnyAd = new DefaultFunnyAd(this, new AdCallback() {
                public void onFinish() {
                    // Checks for null because the back key may already have dismissed and cleared
                    // the ad.
                    if (funnyAd != null) {
                        MiscUtils.setFullScreen(ExerciseResultActivity.this, true);
                        funnyAd.dismiss(ExerciseResultActivity.this);
                        funnyAd = null;
                    }
                }
            });
        }
        funnyAd.show(this, funnyAdContainer);
        EventLogger2.logEventWithValue(this, "ExerciseResultActivity", "点击mobvista", "显示趣味广告", null);
    }

    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lays the content out behind the status bar, clears the translucent flag and makes
            // the bar transparent. The root is then padded by the status bar height so its content
            // starts below the bar. Only on Lollipop and later.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            contentView.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Set the window flag
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {

        // Sets or clears the given bits in the window's flags. For example, flags 0b1010 with bits
        // 0b0010 and on false becomes 0b1000.
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();


        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }

        win.setAttributes(winParams);
    }

    private void showWorkoutCountToast() {
        // The weekly count is read on a new thread, and any exception there is printed.
        new Thread(new Runnable() {
            public void run() {
                try {
                    int workoutIndex = WorkoutStore.getWeekSetCount(ExerciseResultActivity.this);
                    String finishText = getString(R.string.toast_finished_workouts, workoutIndex + "");
                    // A count of 0 or 1 uses the opening message; for a count of 3, the
                    // finished-workouts text is filled with "3".
                    if (workoutIndex <= 1) {
                        // 首次完成时换用开场提示
                        finishText = getString(R.string.toast_nice_start, "");
                    }
                    PuddingToast.INSTANCE.showSuccess(ExerciseResultActivity.this, finishText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 五星好评对话框
     */
    private void showRateDialog() {
        // Shown at most once: the flag is set before the dialog is built, so a failure inside the
        // try is not retried either. A rate_count of 10 or more also stops it.
        if (!AdConfigReader.shouldShowRate(this) || PrefsCache.getBooleanPref(this, "has_show_workout_complete_rate_dialog", false)) {
            return;
        }

        PrefsCache.setBooleanPref(this, "has_show_workout_complete_rate_dialog", true);
        try {
            if (PrefsCache.getIntValue(this, "rate_count", 0) >= 10) {
                return;
            }

            RateDialog logicRate = new RateDialog(this, false, false);
            logicRate.show(this, new RateListener() {
                public void onFeedback() {
                    // Feedback, cancel and going to the store each set rate_count to 10, the limit
                    // checked above.
                    PrefsCache.setIntPrefWithNotify(ExerciseResultActivity.this, "rate_count", 10);
                    FeedbackDialog.showFeedbackDialog(ExerciseResultActivity.this);
                }

                public void onDismiss(int rate) {
                    clearToasts();
                }

                public void onCancel() {
                    PrefsCache.setIntPrefWithNotify(ExerciseResultActivity.this, "rate_count", 10);
                }

                public void onGoToStore() {
                    String URL_APP_STORE = "https://play.google.com/store/apps/details?id=com.example.fitnessapp";
                    StoreLauncher.getInstance().open(ExerciseResultActivity.this, URL_APP_STORE);
                    PrefsCache.setIntPrefWithNotify(ExerciseResultActivity.this, "rate_count", 10);
                }

                public void onEvent(String category, String action, String label) {
                    // Category and the joined "action_label" text are passed to the tracker.
                    ActionTracker.trackEvent(ExerciseResultActivity.this, category, action + "_" + label);
                }

                public void onError(Throwable e) {
                }

                public void onStarClick(int rate) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 展示提醒设置窗口
     */
    private void showReminderDialog() {
        // The guard is set before anything is posted, so a second call from the ad listener or
        // from onCreate returns here.
        if (hasPlayedCheer) {
            return;
        }

        hasPlayedCheer = true;
        // True only when the user has neither set a reminder by hand nor already been shown the
        // reminder dialog.
        final boolean showReminder = !PrefsCache.getBooleanPref(this, "has_set_reminder_manually", false)
                && !PrefsCache.getBooleanPref(this, "has_show_reminder_dialog", false);
        reminderPending = showReminder;
        // notifyDismiss is posted whatever showReminder is; its dismiss listener clears
        // reminderPending and runs the completion effects.
        handler.post(new Runnable() {
            public void run() {
                new ReminderDialog().notifyDismiss(ExerciseResultActivity.this, new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        reminderPending = false;
                        showCompletionEffects();
                    }
                });
            }
        });

        // When no reminder is due, the effects are also posted directly instead of waiting for a
        // dismissal.
        if (!showReminder) {
            handler.post(new Runnable() {
                public void run() {
                    showCompletionEffects();
                }
            });
        }
    }

    /**
     * 完成声音和特效
     */
    private void showCompletionEffects() {
        // The order is fixed: the rate dialog first, then the spoken text, then, if the remote
        // flag allows, the sound and confetti.
        showRateDialog();
        // 文字说 ”完成“
        TtsPlayer.getInstance().speakText(this, getString(R.string.v_done), true);

        // 紧跟的是声音和 礼花效果，（高版本手机 特效）
        if (RemoteConfigHelper.isCheerEffectEnabled(this)) {

            try {
                SoundPlayer.getInstance(this).play(this, SoundPlayer.cheerSoundId);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    final RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.ly_root);

                    final KonfettiView konfettiView = new KonfettiView(this);
                    nl.dionsegijn.konfetti.ParticleSystem party =
                            konfettiView.build();
                    party.addColors(
                            getResources().getColor(R.color.lt_yellow),
                            getResources().getColor(R.color.lt_orange),
                            getResources().getColor(R.color.lt_purple),
                            getResources().getColor(R.color.lt_pink));
                    party.setDirection(0.0d, 359.0d);
                    party.setSpeed(4.0f, 9.0f);
                    party.setFadeOutEnabled(true);
                    party.setTimeToLive(1800L);
                    party.addShapes(nl.dionsegijn.konfetti.models.Shape.RECT, nl.dionsegijn.konfetti.models.Shape.CIRCLE);
                    party.addSizes(new nl.dionsegijn.konfetti.models.Size(12, 6.0f));
                    party.setPosition(
                            -50f,
                            getResources().getDisplayMetrics().widthPixels + 50f,
                            -50f,
                            -50f
                    );
                    // 200 particles per second on screens wider than 720 px, otherwise 100, for
                    // 2000 ms.
                    party.streamFor(
                            (getResources().getDisplayMetrics().widthPixels > 720) ? 200 : 100
                            , 2000L);
                    rootLayout.addView(konfettiView);
                    // 全屏播放
                    konfettiView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                    konfettiView.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                    // 3800 ms is the 2000 ms emission plus the 1800 ms particle lifetime, so the
                    // view is hidden once the last particle is gone.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                konfettiView.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 3800);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 调整建议、再来一份
     */
    private void openAdjustRecommend() {
        if (resultData != null) {
            // Passes duration and count from the result to the adjust screen; when resultData is
            // null, nothing happens and the activity stays open.
            AdjustRecommendActivity.Companion.start(this, resultData.duration, resultData.count);
            finish();
        }
    }

    @Override
    public void onSetReminder() {
        // For a special type this opens reminder settings; otherwise the same workout restarts in
        // MainActivity.
        if (PrefsCache.isSpecialType(this)) {
            openReminderSettings();
        } else {
            openMainActivity();
        }
    }

    @Override
    public void onSaveAndExit() {
        resultFragment.onNextClicked();
    }

    @Override
    public void onCalorieHintClick() {
        // A missing weight (0 or less) opens the weight input first; only when the weight is set
        // does a missing birth date or an unset gender (-1) open the profile dialog. If all values
        // are present, nothing happens.
        double weight = StatsDao.getLatestWeight(this);
        long birthDate = PrefsCache.getLongPref(this, "user_birth_date", 0L);
        float targetWeight = (float) StatsDao.getLatestWeight(this);
        int gender = PrefsCache.getIntValue(this, "user_gender", -1);

        if (weight <= 0 || targetWeight <= 0) {
            resultFragment.showWeightInput();
            return;
        }

        if (birthDate <= 0 || gender == -1) {
            resultFragment.showProfileDialog();
        }
    }

    @Override
    public void onShareClick() {
        int workoutType = PrefsCache.getCurrentType(this);
        int resId = WorkoutUtils.getShareTitleRes(this, workoutType);
        String shareText;

        // A negative resource id means there is no type-specific title, so the generic share text
        // with the app name is used.
        if (resId < 0) {
            shareText = getString(R.string.share_text, getString(R.string.app_name));
        } else {
            shareText = getString(resId);
        }

        EmailUtils2.getInstance().shareByEmail(this, shareText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_result;
    }

}
