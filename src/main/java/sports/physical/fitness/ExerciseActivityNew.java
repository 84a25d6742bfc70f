/*
 * Runs one guided workout on top of CommonDoActionActivity. onCreate resolves the workout and its
 * return data from the intent, or rebuilds them from the cached current type and day, builds a
 * WorkoutRecord round and then hands control to the base activity. The base activity drives the
 * fragments and reports each step back through onSwitchFragEvent, which opens and closes
 * WorkoutSession and PauseRecord timers; endExercise adds the open session to the round and saves
 * it into that day's WorkoutHistory. A finished workout arrives through setControlsEnabled and a
 * quit through onQuitExerciseEvent; both may show an interstitial before opening a result or
 * feedback screen. currentExercise, currentPause and round survive recreation through
 * onSaveInstanceState.
 */
package sports.physical.fitness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zj.lib.tts.TtsManager;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.explore.util.WorkoutRepository;
import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workouthelper.vo.WorkoutData;
import com.cylalor.workoutprocesslib.FeatureFlags;
import com.cylalor.workoutprocesslib.WorkoutSource;
import com.cylalor.workoutprocesslib.config.BaseConfig;
import com.cylalor.workoutprocesslib.config.CountConfig;
import com.cylalor.workoutprocesslib.config.LockConfig;
import com.cylalor.workoutprocesslib.config.PauseConfig;
import com.cylalor.workoutprocesslib.config.ProgressConfig;
import com.cylalor.workoutprocesslib.config.FlagHolder;
import com.cylalor.workoutprocesslib.config.RestConfig;
import com.cylalor.workoutprocesslib.config.SkipConfig;
import com.cylalor.workoutprocesslib.config.SpeedConfig;
import com.cylalor.workoutprocesslib.config.ToggleConfig;
import com.cylalor.workoutprocesslib.ui.ActionInfoFragment;
import com.cylalor.workoutprocesslib.ui.BaseActionFragment;
import com.cylalor.workoutprocesslib.ui.CommonDoActionActivity;
import com.cylalor.workoutprocesslib.ui.RestFragment;
import com.cylalor.workoutprocesslib.utils.TtsPlayer;
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;
import com.obrobex.firebase_analytics.ActionTracker;
import com.obrobex.firebase_analytics.AnalyticsEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.bumptech.glide.Glide;
import logging.core.AppLogger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sports.physical.fitness.ads.AbstractInterstitialAds;
import sports.physical.fitness.ads.AdViewManager;
import sports.physical.fitness.ads.InterstitialAdManager2;
import sports.physical.fitness.ads.NativeAdManager2;
import sports.physical.fitness.challenge.WorkoutAction;
import sports.physical.fitness.data.AdjustDiffUtil;
import sports.physical.fitness.data.AppState;
import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.data.DateFormatUtils;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.SessionCache;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.event.BaseEvent;
import sports.physical.fitness.frag.DoActionFragment;
import sports.physical.fitness.frag.DoActionFragment2;
import sports.physical.fitness.frag.InfoFragment;
import sports.physical.fitness.frag.ReadyFragment;
import sports.physical.fitness.model.ExerciseStat;
import sports.physical.fitness.model.PauseRecord;
import sports.physical.fitness.model.WorkoutHistory;
import sports.physical.fitness.model.WorkoutRecord;
import sports.physical.fitness.model.WorkoutSession;
import sports.physical.fitness.reminder.ReminderNotifier;
import sports.physical.fitness.sync.SyncDataMerger;
import sports.physical.fitness.utils.ActionIdMapper;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.GoogleFitHelper;
import sports.physical.fitness.utils.LikeAndDislikeHelper;
import sports.physical.fitness.utils.LocaleUtils;
import sports.physical.fitness.utils.MiscUtils;
import sports.physical.fitness.utils.ProgressStore;
import sports.physical.fitness.utils.RemoteConfigHelper;
import sports.physical.fitness.utils.SoundPlayer;
import sports.physical.fitness.utils.StatusBarUtils;
import sports.physical.fitness.utils.WorkoutExerciseMapper;
import sports.physical.fitness.utils.WorkoutUtils;
import sports.physical.fitness.utils.CloudDataManager;

public class ExerciseActivityNew extends CommonDoActionActivity {
    /**
     * Read from PrefsCache in onCreate; passed to the feedback screen and used to decide whether
     * an interstitial may be shown at the end.
     */
    public int currentType;
    /**
     * The selected challenge day index for special types, 0 for every other type.
     */
    public int currentDay;
    private Handler handler = new Handler();
    /**
     * The session open right now. PauseConfig, SkipConfig and SpeedConfig events each replace it,
     * and only the session open when endExercise runs is added to round.exercises.
     */
    private WorkoutSession currentExercise;
    /**
     * The pause open right now; endPause stamps its end and attaches it to currentExercise.
     */
    private PauseRecord currentPause;
    private WorkoutData workout;
    /**
     * Describes where to return after a quit; finishWithResult does nothing while it is null.
     */
    private ExerciseStat backData;
    /**
     * Everything recorded for this run; it is persisted by saveExerciseRecord and carried across
     * recreation under STATE_CURR_ROUND.
     */
    public WorkoutRecord round; // current round
    /**
     * When true, getProgress resumes the workout at the stored snooze index instead of at 0.
     */
    private boolean fromNotification;
    private boolean soundOn;
    /**
     * When true, a quit just closes this screen and opens no result or feedback screen.
     */
    private boolean backToCome;
    /**
     * Makes launchResultActivity run once, even when the ad close listener and onResume both try
     * to call it.
     */
    private boolean resultLaunched;
    /**
     * Set when an interstitial was actually shown; onResume clears it and opens the feedback
     * screen.
     */
    private boolean pendingAdFinish;
    /**
     * Set only by onQuitExerciseEvent; launchResultActivity uses it to choose between quit (1) and
     * completion (3) mode.
     */
    private boolean quitByUser = false;

    /**
     * Stamps the start with elapsedRealtime, which keeps counting while the device sleeps and
     * ignores wall-clock changes, so durations stay correct. The id is the base manager's current
     * action index.
     */
    private void startNewExercise() {
        currentExercise = new WorkoutSession();
        currentExercise.start = SystemClock.elapsedRealtime();
        currentExercise.id = workoutManager.getIndex();
        AppLogger.log("startNewExercise id = %s", currentExercise.id);
    }

    private void startNewPause() {
        AppLogger.log("startNewPause");
        currentPause = new PauseRecord();
        currentPause.start = SystemClock.elapsedRealtime();
    }

    /**
     * The load runs asynchronously; the callback opens MainActivity with the loaded workout and
     * closes this screen. round.day is 1-based, so day 1 asks for cover index 0. Only exceptions
     * thrown while starting the load are caught here.
     */
    private void finishWithResult() {
        if (backData == null) {
            return;
        }
        try {
            WorkoutUtils.loadCoverImage(this, (int) workout.getId(), round.day - 1,
                    new WorkoutRepository.WorkoutCallback() {

                @Override
                public void onWorkoutLoaded(com.cylalor.explore.base.WorkoutData exploreWorkout) {
                    // If workout is gone by the time the load returns, the callback does nothing
                    // and this screen stays open.
                    if (workout != null) {
                        // Non-strength workouts get their id remapped to the custom id space
                        // before being handed to MainActivity.
                        if (!ActionIdMapper.isStrengthAction((int) workout.getId())) {
                            exploreWorkout.setId(ActionIdMapper.toCustomId((int) exploreWorkout.getId()));
                        }
                        MainActivity.startWithWorkout(ExerciseActivityNew.this, backData.exercise, backData.sets,
                                exploreWorkout, backData.reps, true);
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Language index -1 is the default when no language was ever chosen. The TTS engine is started
     * with the resolved locale, and its reporter forwards engine events to ActionTracker.
     */
    private void setupLanguageAndTts() {
        // The result of this call is not kept; only the locale from the next line reaches the TTS
        // engine.
        LocaleUtils.getLocale(getApplicationContext(), PrefsCache.getIntValue(this, "langage_index", -1));
        Locale locale = LocaleUtils.getLocale(this, PrefsCache.getIntValue(this, "langage_index", -1));
        TtsManager.getInstance().init(this, locale, null, new TtsManager.Reporter() {
            @Override
            public void onReport(String eventName, String label) {
                ActionTracker.trackEvent(ExerciseActivityNew.this, eventName, label);
            }
        });
    }

    /**
     * The round is saved even when no session is open, so its endTime and earlier sessions are
     * still persisted.
     */
    private void endExercise() {
        AppLogger.log("endExercise");
        if (currentExercise != null) {
            currentExercise.end = SystemClock.elapsedRealtime();
            round.exercises.add(currentExercise);
        }
        saveExerciseRecord();
    }

    /**
     * Needs currentExercise to be non-null whenever a pause is open, because the pause is added to
     * that session's list.
     */
    private void endPause() {
        AppLogger.log("endPause");
        if (currentPause != null) {
            currentPause.end = SystemClock.elapsedRealtime();
            currentExercise.pauses.add(currentPause);
        }
    }

    /**
     * Builds the same extras as start, for callers that launch the intent themselves.
     */
    public static Intent createIntent(Context context, WorkoutData workout, ExerciseStat backData) {
        Intent intent = new Intent(context, ExerciseActivityNew.class);
        intent.putExtra("tag_workout", workout);
        intent.putExtra("tag_back_data", backData);
        return intent;
    }

    /**
     * After a quit, the round and action indices come from SessionCache, where onQuitExerciseEvent
     * stored them just before. After completion, both are -1 and forceBack is 3. The screen closes
     * right after the feedback activity is started.
     */
    private void launchResultActivity() {
        if (resultLaunched) {
            return;
        }
        resultLaunched = true;
        int kind;
        int currentDayIndex;
        int forceBack;
        if (quitByUser) {
            forceBack = 1;
            currentDayIndex = SessionCache.getInstance(this).roundIndex;
            kind = SessionCache.getInstance(this).exerciseIndex;
        } else {
            forceBack = 3;
            kind = -1;
            currentDayIndex = -1;
        }

        AdjustDiffFeedBackActivity.Starter.start(this,
                currentType, currentDay, WorkoutExerciseMapper.INSTANCE.convertToExercises(workout), backData,
                forceBack
                , currentDayIndex, kind);
        finish();
    }

    private void initRound(Bundle savedInstanceState) {
        // Reset on every create; onQuitExerciseEvent later allows an interstitial only when this
        // counter equals 2.
        SessionCache.getInstance(this).elapsedSeconds = 0;
        if (savedInstanceState != null) {
            round = (WorkoutRecord) savedInstanceState.getSerializable("STATE_CURR_ROUND");
        } else {
            round = new WorkoutRecord();
            // For a fresh round, ids are the positions of the actions; five actions give [0, 1, 2,
            // 3, 4]. An empty or null list leaves ids unset.
            List<ActionItem> actions = workout.getActionItems();
            if (actions != null && actions.size() > 0) {
                ArrayList<Integer> acts = new ArrayList<>();
                for (int i = 0; i < actions.size(); i++) {
                    acts.add(i);
                }
                round.ids = acts;
            }

            round.startTime = System.currentTimeMillis();
            round.type = ActionIdMapper.toLegacyId((int) workout.getId());
            // Special types record the day the user selected; every other type counts as day 1.
            if (WorkoutUtils.isSpecialType(round.type)) {
                round.day = BaseChallenge.getSelectedDayNumber(this, round.type);
            } else {
                round.day = 1;
            }
        }

        // Runs on restore as well as on a fresh start, so the last-exercise time is refreshed on
        // every create.
        WorkoutUtils.setLastExerciseTime(this, round.type, System.currentTimeMillis());

        fromNotification = getIntent().getBooleanExtra("from_notification", false);
        BaseChallenge.markChallengeStarted(this, PrefsCache.getCurrentType(this));
        AdViewManager.getInstance().loadFirstAd(this);

        SessionCache.getInstance(this).isSaved = true;
        AppState.getInstance().enabled = true;
        soundOn = PrefsCache.isSoundOn(this);
    }

    /**
     * Reads only on recreation. onCreate calls it after super.onCreate, so the open session and
     * pause survive a configuration change.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentExercise = (WorkoutSession) savedInstanceState.getSerializable("STATE_CURR_EXERCISE");
            currentPause = (PauseRecord) savedInstanceState.getSerializable("STATE_CURR_PAUSE");
        }
    }

    /**
     * Histories are keyed by the round's start time cut to the day. If the day already has a
     * history whose first session has this round's start time, that entry is replaced; otherwise
     * the round is appended. A newly built history applies the same check to its last entry.
     */
    private void saveExerciseRecord() {
        long startTime = DateFormatUtils.truncateToDay(round.startTime);
        WorkoutHistory history = WorkoutStore.getWorkoutByDate(this, startTime);
        if (history != null) {
            if (history.sessions.size() > 0 && history.sessions.get(0).startTime == round.startTime) {
                history.sessions.remove(0);
                history.sessions.add(round);
            } else {
                history.sessions.add(round);
            }
        } else {
            int uid = PrefsCache.getIntValue(this, "uid", 0);
            history = new WorkoutHistory(this, -1, uid, startTime, null);
            if (history.sessions.size() > 0 && history.sessions.get(history.sessions.size() - 1)
                    .startTime == round.startTime) {
                history.sessions.remove(history.sessions.size() - 1);
                history.sessions.add(round);
            } else {
                history.sessions.add(round);
            }
        }
        WorkoutStore.saveWorkout(this, history);
        // The running total grows by the current session's duration on every save with an open session.
        if (currentExercise != null) {
            long totalTime = PrefsCache.getLongPref(this, "total_exercise_time", 0L);
            totalTime += currentExercise.getDuration();
            PrefsCache.setLongPref(this, "total_exercise_time", totalTime);
        }
    }

    /**
     * Builds a key of type, day index, action index and action id; type 21, day 3, action 4 and
     * action id 17 give "21-3-4-17". If the action index is outside the list, get throws and every
     * report after it is skipped.
     */
    private void reportAnalytics() {
        int currentType = PrefsCache.getCurrentType(this);
        int actionIndex = workoutManager.getIndex();
        List<WorkoutAction> actions = WorkoutUtils.getExerciseList(this, currentType);
        try {
            WorkoutAction el = actions.get(actionIndex);
            // 跳出率统计
            EventLogger2.logEventWithParams(this, "跳出率统计",
                    PrefsCache.getCurrentType(this) + "-" + BaseChallenge.getCurrentDayIndex(this, currentType) + "-" +
                            actionIndex + "-" + el.getActionId(), "");
            ActionTracker.trackExerciseQuit(this,
                    PrefsCache.getCurrentType(this) + "-" + BaseChallenge.getCurrentDayIndex(this, currentType) + "-" +
                            actionIndex + "-" + el.getActionId());
            AnalyticsEvents.logExerciseJumpOut(this, AnalyticsHelper.getExerciseTypeName(this, currentType),
                    workoutManager.getIndex());
            ExploreAnalytics.trackWorkoutBack(this, ActionIdMapper.toStandardId(currentType), workoutManager.getIndex());
            int currentDay = BaseChallenge.getCurrentDayIndex(this, PrefsCache.getCurrentType(this));
            int pushUpLevel = WorkoutUtils.getPushUpLevel(this, currentType);
            boolean isNew = RemoteConfigHelper.isNewUser(this);
            // Type 21 also sends its own event, which adds the push-up level and the new-user flag
            // to the key.
            if (currentType == 21) {
                // 7x4 plan A/B test
                ActionTracker.trackEvent(this, "7x4_plan_ab",
                        WorkoutUtils.getWorkoutTag(currentType) + "_" + currentDay
                                + "_" + workoutManager.getIndex()
                                + "_pushUpLevel=" + pushUpLevel
                                + "_isNew=" + isNew);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the screen directly from another activity, with the same extras that createIntent
     * builds.
     */
    public static void start(Activity activity, WorkoutData workout, ExerciseStat backData) {
        Intent intent = new Intent(activity, ExerciseActivityNew.class);
        intent.putExtra("tag_workout", workout);
        intent.putExtra("tag_back_data", backData);
        activity.startActivity(intent);
    }

    /**
     * Each finished action adds one to the stored total_workout counter, after the base class has
     * handled the action.
     */
    @Override
    protected void onActionFinished() {
        super.onActionFinished();
        int finishedActionCount = PrefsCache.getIntValue(this, "total_workout", 0);
        PrefsCache.setIntPrefWithNotify(this, "total_workout", finishedActionCount + 1);
    }

    /**
     * The source gives the base manager the workout and a starting progress percentage. From a
     * notification with 10 actions and a snooze index of 3, it gives 30. An index past the end is
     * capped at 100, and an empty list gives 0.
     */
    @Override
    protected com.cylalor.workoutprocesslib.model.WorkoutSession createWorkoutManager() {
        return com.cylalor.workoutprocesslib.model.WorkoutSession.create(this, new WorkoutSource() {
            @Override
            public WorkoutData getWorkout() {
                return workout;
            }

            @Override
            public int getProgress() {
                if (fromNotification && workout != null && workout.getActionItems() != null) {
                    int max = workout.getActionItems().size();
                    int index = PrefsCache.getIntValue(ExerciseActivityNew.this, "snooze_workout_index", 0);
                    int percent = max == 0 ? 0 : index * 100 / max;
                    return percent > 100 ? 100 : percent;
                }
                return 0;
            }
        });
    }

    @Override
    protected BaseActionFragment createDoActionFragment() {
        // Remote config chooses between the two action UIs.
        if (RemoteConfigHelper.useNewActionUi(this)) {
            return new DoActionFragment2();
        } else {
            return new DoActionFragment();
        }
    }

    @Override
    protected ActionInfoFragment createInfoFragment() {
        return new InfoFragment();
    }

    @Override
    protected com.cylalor.workoutprocesslib.ui.ReadyFragment createReadyFragment() {
        return new ReadyFragment();
    }

    @Override
    protected RestFragment createRestFragment() {
        return new sports.physical.fitness.frag.ExerciseRestFragment();
    }

    @Override
    protected boolean isVoiceEnabled() {
        // Coach voice tips are on unless the user turned them off.
        return PrefsCache.getBooleanPref(this, "enable_coach_tip", true);
    }

    @Override
    protected boolean isCountdownEnabled() {
        return false;
    }

    /**
     * The round's end is stamped and saved whatever the argument is; only true goes on to the
     * completion steps. With an eligible interstitial, the feedback screen opens from the close
     * listener, from the show callback, or from onResume, and resultLaunched keeps it to one
     * launch. Otherwise the result screen opens and this activity closes.
     */
    @Override
    protected void setControlsEnabled(boolean enable) {
        round.endTime = System.currentTimeMillis();
        endExercise();
        if (enable) {
            AnalyticsHelper.logDefExeFinishAll(this, currentType);
            BaseChallenge.updateDayProgress(this);
            if (RemoteConfigHelper.isInterstitialEnabled(this) && ActionIdMapper.isInSpecialList(currentType)) {
                InterstitialAdManager2.getInstance().setListener(new AbstractInterstitialAds.InterstitialCloseListener() {
                    @Override
                    public void onAdClosed() {
                        try {
                            launchResultActivity();
                            InterstitialAdManager2.getInstance().setListener(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // If no ad could be shown, the feedback screen opens at once; if one was shown,
                // the flag defers the launch to onResume.
                InterstitialAdManager2.getInstance().showInterstitial(this, new InterstitialMediation.ShowCallback() {
                    @Override
                    public void onResult(boolean showed) {
                        try {
                            if (showed) {
                                pendingAdFinish = true;
                            } else {
                                launchResultActivity();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                MiscUtils.openResultScreen(ExerciseActivityNew.this, backData);
                finish();
            }
        }
    }

    /**
     * The context is wrapped before the base attaches it, so every resource lookup in this screen
     * uses the chosen language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = LocaleUtils.wrapContext(newBase,
                PrefsCache.getIntValue(newBase, "langage_index", -1));
        super.attachBaseContext(context);
    }

    /**
     * The hide, show and ready hooks all pass false; only the rest hook passes true.
     */
    @Override
    protected void hideSystemUi() {
        MiscUtils.setFullScreen(this, false);
    }

    @Override
    protected void showSystemUi() {
        MiscUtils.setFullScreen(this, false);
    }

    @Override
    protected void hideSystemUiForReady() {
        MiscUtils.setFullScreen(this, false);
    }

    @Override
    protected void showSystemUiForRest() {
        MiscUtils.setFullScreen(this, true);
    }

    /**
     * When the screen launched with code 3231 returns OK with exit set, the same quit path runs as
     * for a user quit. The base class still receives the result afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3231 && resultCode == Activity.RESULT_OK && data != null) {
            boolean exit = data.getBooleanExtra("exit", false);
            if (exit) {
                FlagHolder quitExerciseEvent = new FlagHolder();
                onQuitExerciseEvent(quitExerciseEvent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The order matters. The workout and back data must be resolved before initRound reads the
     * workout, and restoreState runs after super.onCreate.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        LikeAndDislikeHelper.Companion.clearLikes();
        currentType = PrefsCache.getCurrentType(this);
        if (WorkoutUtils.isSpecialType(currentType)) {
            currentDay = BaseChallenge.getSelectedDayIndex(this, currentType);
        } else {
            currentDay = 0;
        }

        LocaleUtils.getLocale(getApplicationContext(), PrefsCache.getIntValue(this, "langage_index", -1));
        LocaleUtils.getLocale(this, PrefsCache.getIntValue(this, "langage_index", -1));
        setupLanguageAndTts();

        // Copies the app's unlock-all-days setting into the workout library's global flag before
        // the base class starts.
        FeatureFlags.enabled = AppFlags.unlockAllDays;
        workout = (WorkoutData) getIntent().getSerializableExtra("tag_workout");
        backData = (ExerciseStat) getIntent().getSerializableExtra("tag_back_data");
        backToCome = getIntent().getBooleanExtra("tag_back_to_come", false);

        if (workout == null || backData == null) {
            try {
                if (workout == null) {
                    workout = CloudDataManager.getSharedInstance().getWorkout(ExerciseActivityNew.this,
                            currentType, PrefsCache.getCurrentDay(ExerciseActivityNew.this));
                }
                if (backData == null) {
                    // Fallback return data is rebuilt from the current type and day, with reps 1.
                    backData = new ExerciseStat();
                    backData.duration = currentType;
                    backData.count = PrefsCache.getCurrentDay(ExerciseActivityNew.this);
                    backData.reps = 1;
                }
                if (workout == null || backData == null) {
                    try {
                        // super.onCreate must run before finish, because Android throws when an
                        // activity returns from onCreate without calling it.
                        super.onCreate(savedInstanceState);
                        startActivity(new Intent(ExerciseActivityNew.this, MainActivity.class));
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                    // Without a workout the screen closes either way.
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Shares the resolved workout through SessionCache for other screens of the session.
        SessionCache.getInstance(this).workoutInfo = workout;
        initRound(savedInstanceState);

        super.onCreate(savedInstanceState);

        restoreState(savedInstanceState);

        SoundPlayer.getInstance(getApplicationContext());

        // Posting defers the interstitial load until onCreate has returned and the main looper
        // handles the queue.
        handler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdManager2.getInstance().loadInterstitial(ExerciseActivityNew.this, null);
            }
        });

        // The workout has started, so any pending reminders are dropped and the watch-video flag
        // is reset.
        new ReminderNotifier(this).cancelAllNotifications();
        PrefsCache.setBooleanPref(this, "has_show_watch_video_back_full", false);
        PrefsCache.setLongPref(this, "last_exercise_time", System.currentTimeMillis());
        SessionCache.getInstance(this).isReset = false;
        SessionCache.getInstance(this).isWarmUp = false;
    }

    @Override
    protected void onDestroy() {
        AdViewManager.getInstance().reset(this);
        Glide.get(this).clearMemory();

        DensityUtils.setAdjust(this, false);

        // The reached action index is stored for the current type only when the base reports the
        // workout ready; otherwise no progress is recorded.
        if (isWorkoutReady()) {
            ProgressStore.getInstance(this).recordProgress(this,
                    PrefsCache.getCurrentType(this), workoutManager.getIndex());
        }
        super.onDestroy();
    }

    /**
     * Any BaseEvent delivered on the main thread closes the workout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the intent first lets later getIntent reads see the new extras, such as
        // from_notification.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * The order matters: quitByUser and both SessionCache indices are set before any path can
     * reach launchResultActivity, which reads them. With backToCome, the screen only closes.
     * Otherwise an eligible interstitial defers the feedback screen, or finishWithResult returns
     * to MainActivity.
     */
    @Override
    public void onQuitExerciseEvent(FlagHolder snoozeEvent) {
        SyncDataMerger.init(this);
        if (PrefsCache.getBooleanPref(this, "google_fit_option", false)) {
            GoogleFitHelper.syncFitData(this);
        }
        quitByUser = true;
        // stop tts
        TtsPlayer.getInstance().speakText(getApplicationContext(), " ", true);

        reportAnalytics();
        SessionCache.getInstance(this).roundIndex = workoutManager.actionInfo.workoutId;
        SessionCache.getInstance(this).exerciseIndex = workoutManager.getIndex();

        // A snooze also stores the type, the 0-based day (round.day - 1) and the action index,
        // which getProgress reads when the reminder reopens this screen.
        if (snoozeEvent.flag) {
            new ReminderNotifier(this).scheduleSnooze();
            Toast.makeText(this, getString(R.string.snooze_reminder),
                    Toast.LENGTH_LONG).show();
            // 同步 Snooze 信息
            if (round != null && isWorkoutReady()) {
                PrefsCache
                        .setIntPrefWithNotify(this, "snooze_workout_type", round.type);
                PrefsCache
                        .setIntPrefWithNotify(this, "snooze_workout_day", round.day - 1);
                PrefsCache.setIntPrefWithNotify(this, "snooze_workout_index",
                        workoutManager.getIndex());
            }
        }

        // 统计 workout 次数
        if (actionCount > 0) {
            // Quitting after at least one action also counts as a workout.
            int finishedActionCount = PrefsCache.getIntValue(this, "total_workout", 0);
            PrefsCache.setIntPrefWithNotify(this, "total_workout", finishedActionCount + 1);
        }

        if (backToCome) {
            this.finish();
        } else {
            // 是否请求插屏广告
            if (RemoteConfigHelper.isInterstitialEnabled(this)
                    && SessionCache.getInstance(this).elapsedSeconds == 2
                    && AdjustDiffUtil.getCurrDiff() != -8
                    && ActionIdMapper.isInSpecialList(ActionIdMapper.toLegacyId(currentType))) {
                InterstitialAdManager2.getInstance().setListener(new AbstractInterstitialAds.InterstitialCloseListener() {
                    @Override
                    public void onAdClosed() {
                        try {
                            launchResultActivity();
                            InterstitialAdManager2.getInstance().setListener(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                InterstitialAdManager2.getInstance().showInterstitial(this, new InterstitialMediation.ShowCallback() {
                    @Override
                    public void onResult(boolean showed) {
                        try {
                            if (showed) {
                                pendingAdFinish = true;
                            } else {
                                launchResultActivity();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                finishWithResult();
            }
        }
    }

    /**
     * The keep-screen-on setting is applied again on every resume, so a change made on another
     * screen takes effect. A launch that was deferred while an ad covered the screen happens here.
     */
    @Override
    protected void onResume() {
        applyKeepScreenOn();
        SessionCache.getInstance(this).isLoaded = true;
        if (pendingAdFinish) {
            pendingAdFinish = false;
            launchResultActivity();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read by initRound and restoreState.
        outState.putSerializable("STATE_CURR_EXERCISE", currentExercise);
        outState.putSerializable("STATE_CURR_ROUND", round);
        outState.putSerializable("STATE_CURR_PAUSE", currentPause);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onResume, so isLoaded is true only while the screen is visible.
        SessionCache.getInstance(this).isLoaded = false;
    }

    /**
     * Events are ignored until the base reports the workout ready. Start events (PauseConfig,
     * SkipConfig, SpeedConfig) open a new session. RestConfig and LockConfig open a pause, and
     * CountConfig and ProgressConfig close it. ToggleConfig plays sound 1, and PauseConfig and
     * SkipConfig play sound 0.
     */
    @Override
    public void onSwitchFragEvent(BaseConfig event) {
        super.onSwitchFragEvent(event);
        if (!isWorkoutReady()) {
            return;
        }

        if (event instanceof PauseConfig) {
            if (soundOn) {
                SoundPlayer.getInstance(this).play(this, 0);
            }
            startNewExercise();
        } else if (event instanceof ToggleConfig) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdViewManager.getInstance().loadSecondAd(ExerciseActivityNew.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500L);

            if (soundOn) {
                SoundPlayer.getInstance(this).play(this, 1);
            }
            // Preloads the native ad at the second-to-last action; with 8 actions, that happens at
            // index 6.
            if (isWorkoutReady() && workoutManager.getIndex() == workoutManager.actions.size() - 2) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NativeAdManager2.getInstance().loadAd(ExerciseActivityNew.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000L);
            }
        } else if (event instanceof RestConfig) {
            startNewPause();
        } else if (event instanceof SkipConfig) {
            if (soundOn) {
                SoundPlayer.getInstance(this).play(this, 0);
            }
            startNewExercise();
        } else if (event instanceof CountConfig) {
            endPause();
        } else if (event instanceof SpeedConfig) {
            startNewExercise();
        } else if (event instanceof ProgressConfig) {
            endPause();
        } else if (event instanceof LockConfig) {
            startNewPause();
        }
    }

    /**
     * Exposes the base class's current fragment to outside code.
     */
    public Fragment getFragment() {
        return currentFragment;
    }

    public void applyKeepScreenOn() {
        // The setting is on by default. Turning it off clears only the keep-screen-on bit and
        // keeps the other window flags.
        if (PrefsCache.getBooleanPref(this, "keep_screen_on", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(layoutParams);
        }
    }
}
