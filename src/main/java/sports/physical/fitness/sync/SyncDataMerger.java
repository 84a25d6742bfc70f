/*
 * Merges a local and a remote JSON copy of the user's workout data and settings into one JSON
 * string, and writes the winning values back into local stores. buildLocalJson collects history,
 * weight records, plan data and settings, with a key_UPT timestamp beside each scalar setting;
 * merge reads those same key names. merge parses both strings into the shared localData and
 * remoteData fields and fills mergedData. Lists and nested objects go to HistoryMerger,
 * WeightMerger and the other mergers. Scalar settings go through mergeValue, where the newer
 * timestamp wins, and flag keys through isTrueInEither. startSync hands the whole exchange to
 * SyncManager with UserDataWorker.
 */
package sports.physical.fitness.sync;

import android.content.Context;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import caldarex.core.login.FirebaseUserHelper;
import caldarex.core.lg.sync.SyncFailedException;
import caldarex.core.lg.sync.SyncManager;
import logging.core.AppLogger;
import com.obrobex.firebase_analytics.ActionTracker;
import sports.physical.fitness.R;
import sports.physical.fitness.data.AdjustDiffUtil;
import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.data.DateFormatUtils;
import sports.physical.fitness.data.DiffDataVersionUtil;
import sports.physical.fitness.data.PlanChangeTimeUtil;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.SessionCache;
import sports.physical.fitness.data.StatsDao;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.model.BodyRecord;
import sports.physical.fitness.model.WorkoutHistory;
import sports.physical.fitness.reminder.ReminderManager;
import sports.physical.fitness.utils.ActionDataUtil;
import sports.physical.fitness.utils.WorkoutUtils;

public class SyncDataMerger {
    private static SyncDataMerger instance;

    /**
     * merge replaces localData and remoteData on each call. mergedData is created once with the
     * instance and only ever has keys put into it. A later merge on the same instance therefore
     * overwrites the keys it writes and keeps any others.
     */
    private JSONObject localData = new JSONObject(),
            remoteData = new JSONObject(),
            mergedData = new JSONObject();

    private SyncDataMerger() {
    }

    /** Starts a sync of the signed-in user's data, reporting through SyncCallback. */
    public static void init(Context context) {
        startSync(context, new SyncCallback(context));
    }

    /**
     * Returns without calling the callback when login is disabled, so no start, success or failure
     * event fires in that case. The sync downloads the remote backup, merges it with the local data
     * (UserDataWorker) and uploads the result; the user's data is kept.
     */
    public static void startSync(final Context context, final SyncManager.Callback callbackParam) {
        if (!FirebaseUserHelper.isLoginEnabled()) {
            return;
        }

        SyncManager.Callback callback = callbackParam;

        try {
            // A SyncFailedException thrown by syncUserData is passed to the same callback's
            // onFailure, so callers see it as an ordinary sync failure.
            SyncManager.INSTANCE.syncUserData(context, UserDataWorker.class, callback);
        } catch (SyncFailedException e) {
            callback.onFailure(e);
        }
    }

    /**
     * Creates the one shared instance on first call. Because the JSON fields live on that
     * instance, every caller of getInstance works on the same localData, remoteData and
     * mergedData.
     */
    public static SyncDataMerger getInstance() {
        if (instance == null) {
            instance = new SyncDataMerger();
        }

        return instance;
    }

    // get google or facebook
    public static String getSignInType() {
        // Any login type other than GOOGLE or FACEBOOK falls out of the switch and yields an empty
        // string. SyncCallback then logs that as an empty prefix.
        switch (FirebaseUserHelper.getLoginType()) {
            case GOOGLE:
                return "google";
            case FACEBOOK:
                return "facebook";
        }

        return "";
    }

    /**
     * A side that lacks the key counts as false, so a true on the other side still wins.
     */
    private boolean isTrueInEither(String key) {
        try {
            // getBoolean throws on a value it cannot read as a boolean. The catch then returns
            // false for the whole check, even when the other side holds true.
            boolean local = localData.has(key) && localData.getBoolean(key);
            boolean remote = remoteData.has(key) && remoteData.getBoolean(key);

            return local || remote;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private <T> T mergeValue(Context context, String key, Class<T> t) {
        try {
            // optLong gives 0 when the _UPT entry is missing or not a number, so a side without a
            // timestamp loses to any positive time.
            long localUpdateTime = localData.optLong(key + "_UPT");
            long remoteUpdateTime = remoteData.optLong(key + "_UPT");

            // Only a strictly newer local time wins. A tie goes to remote, including the case
            // where both times are missing and optLong gives 0. For example, local 1000 against
            // remote 900 keeps the local value and writes 1000 as the merged _UPT. A side that
            // lacks the key loses to a side that has it.
            if ((localUpdateTime > remoteUpdateTime && localData.has(key)) || !remoteData.has(key)) {
                // The winning side's timestamp is written into mergedData here, before the value
                // is read. That is how every key merged through this method carries its _UPT into
                // the result; callers put only the value.
                mergedData.put(key + "_UPT", localUpdateTime);
                // Only String, Integer, Long, Boolean and Float are handled. Any other class falls
                // through every branch and returns null, yet still writes the _UPT entry.
                if (String.class.equals(t)) {
                    return (T) localData.getString(key);
                } else if (Integer.class.equals(t)) {
                    return (T) (new Integer(localData.getInt(key)));
                } else if (Long.class.equals(t)) {
                    return (T) (new Long(localData.getLong(key)));
                } else if (Boolean.class.equals(t)) {
                    return (T) (new Boolean(localData.getBoolean(key)));
                } else if (Float.class.equals(t)) {
                    // Float values are read with getDouble and narrowed to float, because
                    // JSONObject has no float getter.
                    return (T) (new Float(localData.getDouble(key)));
                }
            } else {
                mergedData.put(key + "_UPT", remoteUpdateTime);

                if (String.class.equals(t)) {
                    return (T) remoteData.getString(key);
                } else if (Integer.class.equals(t)) {
                    return (T) (new Integer(remoteData.getInt(key)));
                } else if (Long.class.equals(t)) {
                    return (T) (new Long(remoteData.getLong(key)));
                } else if (Boolean.class.equals(t)) {
                    return (T) (new Boolean(remoteData.getBoolean(key)));
                } else if (Float.class.equals(t)) {
                    return (T) (new Float(remoteData.getDouble(key)));
                }
            }
        } catch (JSONException e) {
            // A key missing on both sides lands here, and the method returns null. Callers
            // that assign the result to int, long, float or boolean then throw on unboxing, and
            // merge's outer catch turns that into an empty result.
            try {
                ActionTracker.trackEvent(context, "mergeDataWithUpdateTime error",
                        e.getClass() + " " + e.getMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            e.printStackTrace();
        }

        return null;
    }

    /**
     * Writes key_UPT from PrefsCache's stored update time. A failure is swallowed and leaves the
     * key without a timestamp, which mergeValue then reads as 0.
     */
    private void putUpdateTime(Context context, JSONObject jsonObject, String key) {
        try {
            jsonObject.put(key + "_UPT",
                    PrefsCache.getUpdateTime(context, key));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the merged JSON string. It returns remoteDataStr unchanged when the local string is
     * empty, and "" when any step throws. Along the way it writes each changed setting into local
     * stores in the order below, so a failure partway through leaves the earlier writes in place.
     */
    public String merge(Context context, String localDataStr, String remoteDataStr) {
        try {
            ActionTracker.trackEvent(context,"merge","start");

            // With no local data there is nothing to merge: no preference is touched and
            // mergedData is left as it was.
            if (TextUtils.isEmpty(localDataStr)) return remoteDataStr;

            // A string that is not a JSON object fails to parse here, and the outer catch returns
            // "".
            localData = new JSONObject(localDataStr);
            remoteData = new JSONObject(remoteDataStr);

            // Each merger's result is stored under the same key buildLocalJson uses, so the merged
            // string has the same shape as a local one.
            mergedData.put("history",
                    HistoryMerger.getInstance().mergeHistoryJson(context, localData, remoteData));
            mergedData.put("weight", WeightMerger.getInstance().mergeWeights(context, localData, remoteData));
            mergedData.put("userPlan", UserPlanMerger.getInstance().mergeUserPlans(context, localData, remoteData));
            mergedData.put("diffVersion", DiffVersionMerger.INSTANCE.mergeDiffVersions(localData, remoteData));
            mergedData.put("planChangeTime", PlanChangeTimeMerger.INSTANCE.mergePlanChangeTimes(localData, remoteData));
            mergedData.put("last_exercise_time_all", LastExerciseTimeMerger.INSTANCE.mergeLastExerciseTimes(context, localData, remoteData));

            final String KEY_REMINDERS = "reminders";
            // If neither side has "reminders", the result is null. JSONObject.put with a null
            // value removes the key from mergedData rather than storing null.
            String remindersString = mergeValue(context, KEY_REMINDERS, String.class);
            mergedData.put(KEY_REMINDERS, remindersString);
            String localRemindersStr = PrefsCache.getStringPref(context, KEY_REMINDERS, "");
            // The preference is rewritten, and reminders rescheduled, only when the merged list
            // differs from what is stored. An unchanged list causes no refresh.
            if (!TextUtils.equals(remindersString, localRemindersStr)) {
                PrefsCache.setStringPrefNotify(context, KEY_REMINDERS, remindersString);
                ReminderManager.getInstance().refreshReminders(context);
            }

            final String KEY_LAST_INPUT_HEIGHT = "last_input_height";
            float lastInputHeight = mergeValue(context, KEY_LAST_INPUT_HEIGHT, Float.class);
            mergedData.put(KEY_LAST_INPUT_HEIGHT, lastInputHeight);
            // Every mergeValue key below follows the same pattern. The merged value is compared
            // with what the local store reports now, and written only on a difference. The default
            // used in that comparison decides whether an unset local value counts as equal.
            if (lastInputHeight != PrefsCache.getLastInputHeight(context)) {
                PrefsCache.setFloatPref(context, KEY_LAST_INPUT_HEIGHT, lastInputHeight);
            }

            final String KEY_HAS_CHANGE_DEFAULT_UNIT = "has_change_default_unit";
            // 对于是非型的key，只要有一方是true，就组装为true
            {
                // isTrueInEither writes no _UPT entry into mergedData, so flag keys carry only
                // their value forward.
                boolean changeDefaultUnitEither = isTrueInEither(KEY_HAS_CHANGE_DEFAULT_UNIT);
                mergedData.put(KEY_HAS_CHANGE_DEFAULT_UNIT, changeDefaultUnitEither);
                if (changeDefaultUnitEither != PrefsCache.getBooleanPref(context, KEY_HAS_CHANGE_DEFAULT_UNIT, false)) {
                    PrefsCache.setBooleanPref(context, KEY_HAS_CHANGE_DEFAULT_UNIT, changeDefaultUnitEither);
                }
            }


            final String KEY_HAS_SET_REMINDER_MANUALLY = "has_set_reminder_manually";
            // 对于是非型的key，只要有一方是true，就组装为true
            {
                boolean setReminderManuallyEither = isTrueInEither(KEY_HAS_SET_REMINDER_MANUALLY);
                mergedData.put(KEY_HAS_SET_REMINDER_MANUALLY, setReminderManuallyEither);
                if (setReminderManuallyEither != PrefsCache.getBooleanPref(context, KEY_HAS_SET_REMINDER_MANUALLY, false)) {
                    PrefsCache.setBooleanPref(context, KEY_HAS_SET_REMINDER_MANUALLY, setReminderManuallyEither);
                }
            }

            final String KEY_HAS_SHOW_REMINDER_DIALOG = "has_show_reminder_dialog";
            // 对于是非型的key，只要有一方是true，就组装为true
            {
                boolean showReminderDialogEither = isTrueInEither(KEY_HAS_SHOW_REMINDER_DIALOG);
                mergedData.put(KEY_HAS_SHOW_REMINDER_DIALOG, showReminderDialogEither);
                if (showReminderDialogEither != PrefsCache.getBooleanPref(context, KEY_HAS_SHOW_REMINDER_DIALOG, false)) {
                    PrefsCache.setBooleanPref(context, KEY_HAS_SHOW_REMINDER_DIALOG, showReminderDialogEither);
                }
            }

            final String KEY_WEIGHT_UNIT = "weight_unit";
            int weightUnit = mergeValue(context, KEY_WEIGHT_UNIT, Integer.class);
            mergedData.put(KEY_WEIGHT_UNIT, weightUnit);
            if (weightUnit != PrefsCache.getWeightUnit(context)) {
                PrefsCache.setIntPrefWithNotify(context, KEY_WEIGHT_UNIT, weightUnit);
            }

            final String KEY_LAST_INPUT_WEIGHT = "last_input_weight";
            float lastInputWeight = mergeValue(context, KEY_LAST_INPUT_WEIGHT, Float.class);
            mergedData.put(KEY_LAST_INPUT_WEIGHT, lastInputWeight);
            if (lastInputWeight != PrefsCache.getLastInputWeight(context)) {
                PrefsCache.setFloatPref(context, KEY_LAST_INPUT_WEIGHT, lastInputWeight);
            }

            final String KEY_HEIGHT_UNIT = "height_unit";
            int heightUnit = mergeValue(context, KEY_HEIGHT_UNIT, Integer.class);
            mergedData.put(KEY_HEIGHT_UNIT, heightUnit);
            if (heightUnit != PrefsCache.getHeightUnit(context)) {
                PrefsCache.setIntPrefWithNotify(context, KEY_HEIGHT_UNIT, heightUnit);
            }

            final String KEY_USER_GENDER = "user_gender";
            int userGender = mergeValue(context, KEY_USER_GENDER, Integer.class);
            mergedData.put(KEY_USER_GENDER, userGender);
            // The default of 1 matches the one buildLocalJson uses. An unset local gender
            // therefore compares equal to a merged 1, and nothing is written.
            if (userGender != PrefsCache.getIntValue(context, KEY_USER_GENDER, 1)) {
                PrefsCache.setIntPrefWithNotify(context, KEY_USER_GENDER, userGender);
            }

            final String KEY_USER_BIRTH_DATE = "user_birth_date";
            long userBirthDate = mergeValue(context, KEY_USER_BIRTH_DATE, Long.class);
            mergedData.put(KEY_USER_BIRTH_DATE, userBirthDate);
            // Calendar months are zero-based, so this is 1 January 1990 at local midnight.
            // buildLocalJson builds the same default, so an unset birth date compares equal to the
            // value it reported.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, 1990);
            c.set(Calendar.MONTH, 0);
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            long defaultUserBirthDate = DateFormatUtils.truncateToDay(c.getTimeInMillis());
            if (userBirthDate != PrefsCache.getLongPref(context, KEY_USER_BIRTH_DATE, defaultUserBirthDate)) {
                PrefsCache.setLongPref(context, KEY_USER_BIRTH_DATE, userBirthDate);
            }

            final String KEY_LAST_EXERCISE_TIME = "last_exercise_time";
            long lastExerciseTime = mergeValue(context, KEY_LAST_EXERCISE_TIME, Long.class);
            mergedData.put(KEY_LAST_EXERCISE_TIME, lastExerciseTime);
            if (lastExerciseTime != PrefsCache.getLongPref(context, KEY_LAST_EXERCISE_TIME, 0L)) {
                PrefsCache.setLongPref(context, KEY_LAST_EXERCISE_TIME, lastExerciseTime);
            }

            final String KEY_HAS_SET_DEF_REMINDER = "has_set_def_reminder";
            // 对于是非型的key，只要有一方是true，就组装为true
            {
                boolean setDefReminderEither = isTrueInEither(KEY_HAS_SET_DEF_REMINDER);
                mergedData.put(KEY_HAS_SET_DEF_REMINDER, setDefReminderEither);
                if (setDefReminderEither != PrefsCache.getBooleanPref(context, KEY_HAS_SET_DEF_REMINDER, false)) {
                    PrefsCache.setBooleanPref(context, KEY_HAS_SET_DEF_REMINDER, setDefReminderEither);
                }
            }

            final String KEY_HAS_SHOW_RATE_DIALOG = "has_show_workout_complete_rate_dialog";
            // 对于是非型的key，只要有一方是true，就组装为true
            {
                boolean showRateDialogEither = isTrueInEither(KEY_HAS_SHOW_RATE_DIALOG);
                mergedData.put(KEY_HAS_SHOW_RATE_DIALOG, showRateDialogEither);
                if (showRateDialogEither != PrefsCache.getBooleanPref(context, KEY_HAS_SHOW_RATE_DIALOG, false)) {
                    PrefsCache.setBooleanPref(context, KEY_HAS_SHOW_RATE_DIALOG, showRateDialogEither);
                }
            }

            // The JSON key name comes from a string resource. buildLocalJson reads the same
            // resource, so both sides agree on the key.
            final String KEY_ADJUST_DIFF_DATA = context.getString(R.string.adjust_diff_data);
            int adjustDiffData = mergeValue(context, KEY_ADJUST_DIFF_DATA, Integer.class);
            mergedData.put(KEY_ADJUST_DIFF_DATA, adjustDiffData);
            // When the difficulty changes, the diff update time is stamped with the current clock
            // rather than the merged _UPT. That fresh time drives the action-data clearing at the
            // end of merge.
            if (AdjustDiffUtil.getCurrDiff() != adjustDiffData) {
                AdjustDiffUtil.DiffSettings diffSettings = AdjustDiffUtil.DiffSettings.instance;
                diffSettings.setDiff(adjustDiffData);
                diffSettings.setDiffUpdateTime(System.currentTimeMillis());
            }

            final String KEY_21_DAYS_CHALLENGE_CURRENT_DAY_INDEX = "21_days_challenge_current_day_index";
            int currentDay = mergeValue(context, KEY_21_DAYS_CHALLENGE_CURRENT_DAY_INDEX, Integer.class);
            mergedData.put(KEY_21_DAYS_CHALLENGE_CURRENT_DAY_INDEX, currentDay);
            if (currentDay != BaseChallenge.getCurrentDayIndex(context, 21)) {
                // lastExerciseIndex is set on the shared SessionCache before the new day index is
                // written. The same two steps repeat for the _lower_body key.
                SessionCache.getInstance(context).lastExerciseIndex = 2;
                BaseChallenge.setCurrentDayIndex(context, currentDay, 21);
            }

            final String KEY_21_DAYS_CHALLENGE_CURRENT_DAY_INDEX_LOWER_BODY = "21_days_challenge_current_day_index_lower_body";
            currentDay = mergeValue(context, KEY_21_DAYS_CHALLENGE_CURRENT_DAY_INDEX_LOWER_BODY, Integer.class);
            mergedData.put(KEY_21_DAYS_CHALLENGE_CURRENT_DAY_INDEX_LOWER_BODY, currentDay);
            // Keys ending in _lower_body pair with id 25 and the others with 21, the same pairing
            // buildLocalJson uses.
            if (currentDay != BaseChallenge.getCurrentDayIndex(context, 25)) {
                SessionCache.getInstance(context).lastExerciseIndex = 2;
                BaseChallenge.setCurrentDayIndex(context, currentDay, 25);
            }

            final String KEY_21_DAYS_CHALLENGE_STARTED = "is_21_days_challenge_started";
            // 对于是非型的key，只要有一方是true，就组装为true
            {
                boolean challengeStartedEither = isTrueInEither(KEY_21_DAYS_CHALLENGE_STARTED);
                mergedData.put(KEY_21_DAYS_CHALLENGE_STARTED, challengeStartedEither);
                // The local started flag is only ever switched on here; a merged false never
                // clears it. The check reads BaseChallenge.isChallengeStarted rather than the raw
                // preference.
                if (challengeStartedEither && !BaseChallenge.isChallengeStarted(context, 21)) {
                    PrefsCache.setBooleanPref(context, KEY_21_DAYS_CHALLENGE_STARTED, true);
                }
            }

            final String KEY_21_DAYS_CHALLENGE_STARTED_LOWER_BODY = "is_21_days_challenge_started_lower_body";
            {
                boolean challengeStartedEitherLower = isTrueInEither(KEY_21_DAYS_CHALLENGE_STARTED_LOWER_BODY);
                mergedData.put(KEY_21_DAYS_CHALLENGE_STARTED_LOWER_BODY, challengeStartedEitherLower);
                if (challengeStartedEitherLower && !BaseChallenge.isChallengeStarted(context, 25)) {
                    PrefsCache.setBooleanPref(context, KEY_21_DAYS_CHALLENGE_STARTED_LOWER_BODY, true);
                }
            }

            final String KEY_EXERCISE_GOAL = "exercise_goal";
            int exerciseGoal = mergeValue(context, KEY_EXERCISE_GOAL, Integer.class);
            mergedData.put(KEY_EXERCISE_GOAL, exerciseGoal);
            if (exerciseGoal != PrefsCache.getIntValue(context, KEY_EXERCISE_GOAL, -1)) {
                PrefsCache.setIntPrefWithNotify(context, KEY_EXERCISE_GOAL, exerciseGoal);
            }

            final String KEY_EXERCISE_GOAL_START_DAY_OF_WEEK = "exercise_goal_start_day_of_week";
            int exerciseGoalStartDayOfWeek = mergeValue(context, KEY_EXERCISE_GOAL_START_DAY_OF_WEEK, Integer.class);
            mergedData.put(KEY_EXERCISE_GOAL_START_DAY_OF_WEEK, exerciseGoalStartDayOfWeek);
            if (exerciseGoalStartDayOfWeek != PrefsCache.getIntValue(context, KEY_EXERCISE_GOAL_START_DAY_OF_WEEK, -1)) {
                PrefsCache.setIntPrefWithNotify(context, KEY_EXERCISE_GOAL_START_DAY_OF_WEEK, exerciseGoalStartDayOfWeek);
            }

            final String KEY_REST_TIME = "rest_time";
            int restTime = mergeValue(context, KEY_REST_TIME, Integer.class);
            mergedData.put(KEY_REST_TIME, restTime);
            if (restTime != PrefsCache.getRestTime(context)) {
                PrefsCache.setIntPrefWithNotify(context, KEY_REST_TIME, restTime);
            }

            final String KEY_COUNTIN_TIME = "countin_time";
            int countinTime = mergeValue(context, KEY_COUNTIN_TIME, Integer.class);
            mergedData.put(KEY_COUNTIN_TIME, countinTime);
            if (countinTime != PrefsCache.getCountinTime(context)) {
                // countin_time is written through its own PrefsCache setter rather than the
                // generic int setter.
                PrefsCache.setCountinTime(context, countinTime);
            }

            final String KEY_KEEP_SCREEN_ON = "keep_screen_on";
            boolean keepScreenOn = mergeValue(context, KEY_KEEP_SCREEN_ON, Boolean.class);
            mergedData.put(KEY_KEEP_SCREEN_ON, keepScreenOn);
            // keep_screen_on treats an unset local value as true, the same default buildLocalJson
            // reports.
            if (keepScreenOn != PrefsCache.getBooleanPref(context, KEY_KEEP_SCREEN_ON, true)) {
                PrefsCache.setBooleanPref(context, KEY_KEEP_SCREEN_ON, keepScreenOn);
            }

            final String KEY_HAS_SHOW_PUSH_UP_LEVEL_DIALOG21 = "has_show_push_up_level_dialog21";
            // Unlike the flag keys above, these dialog flags go through mergeValue. The newer
            // timestamp wins, so a newer false on one side overrides an older true on the other.
            boolean hasShowPushUpLevelDialog21 = mergeValue(context, KEY_HAS_SHOW_PUSH_UP_LEVEL_DIALOG21, Boolean.class);
            mergedData.put(KEY_HAS_SHOW_PUSH_UP_LEVEL_DIALOG21, hasShowPushUpLevelDialog21);
            if (hasShowPushUpLevelDialog21 != WorkoutUtils.isPushUpLevelDialogShown(context, 21)) {
                PrefsCache.setBooleanPref(context, KEY_HAS_SHOW_PUSH_UP_LEVEL_DIALOG21,
                        hasShowPushUpLevelDialog21);
            }

            final String KEY_HAS_SHOW_PUSH_UP_LEVEL_DIALOG11 = "has_show_push_up_level_dialog11";
            boolean hasShowPushUpLevelDialog11 = mergeValue(context, KEY_HAS_SHOW_PUSH_UP_LEVEL_DIALOG11, Boolean.class);
            mergedData.put(KEY_HAS_SHOW_PUSH_UP_LEVEL_DIALOG11, hasShowPushUpLevelDialog11);
            if (hasShowPushUpLevelDialog11 != WorkoutUtils.isPushUpLevelDialogShown(context, 11)) {
                PrefsCache.setBooleanPref(context, KEY_HAS_SHOW_PUSH_UP_LEVEL_DIALOG11,
                        hasShowPushUpLevelDialog11);
            }

            final String KEY_PUSH_UP_LEVEL21 = "push_up_level21";
            int pushUpLevel21 = mergeValue(context, KEY_PUSH_UP_LEVEL21, Integer.class);
            mergedData.put(KEY_PUSH_UP_LEVEL21, pushUpLevel21);
            if (pushUpLevel21 != WorkoutUtils.getPushUpLevel(context, 21)) {
                PrefsCache.setIntPrefWithNotify(context, KEY_PUSH_UP_LEVEL21, pushUpLevel21);
            }

            final String KEY_PUSH_UP_LEVEL11 = "push_up_level11";
            int pushUpLevel11 = mergeValue(context, KEY_PUSH_UP_LEVEL11, Integer.class);
            mergedData.put(KEY_PUSH_UP_LEVEL11, pushUpLevel11);
            if (pushUpLevel11 != WorkoutUtils.getPushUpLevel(context, 11)) {
                PrefsCache.setIntPrefWithNotify(context, KEY_PUSH_UP_LEVEL11, pushUpLevel11);
            }

            // 统计信息
            List<WorkoutHistory> all = WorkoutStore.getWorkouts(context, true);
            long totalMis = 0;
            int totalWorkouts = 0;
            if (all != null) {
                for (WorkoutHistory workout : all) {
                    if (workout != null) {
                        totalMis += workout.calculateDuration();
                        totalWorkouts += workout.getSessions().size();
                    }
                }
            }
            // These three totals are written on every successful merge whether or not they
            // changed, and total_cal is always set to 0.
            PrefsCache.setLongPref(context, "total_exercise_time", totalMis);
            PrefsCache.setIntPrefWithNotify(context, "total_workout", totalWorkouts);
            PrefsCache.setFloatPref(context, "total_cal", 0);

            // clear action data last updated before the diff update time
            long diffLastUpdateTime = AdjustDiffUtil.DiffSettings.instance.getDiffUpdateTime();
            // For plan 21, action indices 0 to 27 are checked. An action whose last update is
            // earlier than the diff update time has its data cleared. For example, if the
            // difficulty changed above and was stamped at 5000, an action updated at 4000 is
            // cleared and one updated at 6000 is kept.
            for (int i = 0; i < 28; i++) {
                long lastUpdateTime = ActionDataUtil.getLastUpdateTime(context, 21, i);
                if (lastUpdateTime < diffLastUpdateTime) {
                    ActionDataUtil.clearDataForAction(context, 21, i);
                }
            }

        } catch (Exception e) {
            try {
                ActionTracker.trackEvent(context, "merge error",
                        e.getClass() + " " + e.getMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            e.printStackTrace();

            return "";
        }

        return mergedData.toString();
    }

    /**
     * Builds the local JSON under the same key names merge reads. Each scalar setting is put
     * together with its key_UPT timestamp, so mergeValue can compare times.
     */
    public String buildLocalJson(Context context) {
        // get local workouts and convert to json
        // get weight list and convert to json
        JSONObject jsonObject = new JSONObject();
        List<WorkoutHistory> workouts = WorkoutStore.getWorkouts(context, true);
        JSONArray historyJsonArray = new JSONArray();

        try {
            // A null workout list throws inside this loop and is caught, leaving the history array
            // empty. A toJson failure stops the loop but keeps the entries already added. The
            // weight loop below behaves the same way.
            for (WorkoutHistory w : workouts) {
                if (w == null) continue;

                JSONObject historyJsonObj = w.toJson();
                historyJsonArray.put(historyJsonObj);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        List<BodyRecord> stats = StatsDao.getAllStats(context);
        JSONArray statJsonArray = new JSONArray();
        try {
            for (BodyRecord record : stats) {
                if (record == null) continue;

                JSONObject recordJsonObj = record.toJson();
                statJsonArray.put(recordJsonObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("history", historyJsonArray);
            jsonObject.put("weight", statJsonArray);
            jsonObject.put("userPlan", ActionDataUtil.readAllPrefsJson(context));

            try {
                // Stored as a JSON string with "{}" as the default. Each of these three nested
                // reads has its own try, so a parse failure drops only that key and building
                // continues.
                jsonObject.put("diffVersion", new JSONObject(DiffDataVersionUtil.DiffDataVersionPref.INSTANCE.getPreferences().getString("diff_version", "{}")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("planChangeTime", new JSONObject(PlanChangeTimeUtil.PlanChangeTimeSp.INSTANCE.getPreferences().getString("plan_change_time", "{}")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("last_exercise_time_all", LastExerciseTimeMerger.INSTANCE.readLocalLastExerciseTimes(context));
            } catch (Exception e) {
                e.printStackTrace();
            }

            jsonObject.put("reminders", PrefsCache.getStringPref(context, "reminders", ""));
            // Each value is followed by its stored update time, which becomes the _UPT entry
            // mergeValue compares.
            putUpdateTime(context, jsonObject, "reminders");

            jsonObject.put("last_input_height", PrefsCache.getLastInputHeight(context));
            putUpdateTime(context, jsonObject, "last_input_height");

            jsonObject.put("has_change_default_unit", PrefsCache.getBooleanPref(context, "has_change_default_unit", false));
            putUpdateTime(context, jsonObject, "has_change_default_unit");

            jsonObject.put("has_set_reminder_manually", PrefsCache.getBooleanPref(context, "has_set_reminder_manually", false));
            putUpdateTime(context, jsonObject, "has_set_reminder_manually");

            jsonObject.put("has_show_reminder_dialog", PrefsCache.getBooleanPref(context, "has_show_reminder_dialog", false));
            putUpdateTime(context, jsonObject, "has_show_reminder_dialog");

            jsonObject.put("weight_unit", PrefsCache.getWeightUnit(context));
            putUpdateTime(context, jsonObject, "weight_unit");

            jsonObject.put("last_input_weight", PrefsCache.getLastInputWeight(context));
            putUpdateTime(context, jsonObject, "last_input_weight");

            jsonObject.put("height_unit", PrefsCache.getHeightUnit(context));
            putUpdateTime(context, jsonObject, "height_unit");

            jsonObject.put("user_gender", PrefsCache.getIntValue(context, "user_gender", 1));
            putUpdateTime(context, jsonObject, "user_gender");

            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, 1990);
            c.set(Calendar.MONTH, 0);
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            long defaultUserBirthDate = DateFormatUtils.truncateToDay(c.getTimeInMillis());
            jsonObject.put("user_birth_date",
                    PrefsCache.getLongPref(context, "user_birth_date", defaultUserBirthDate));
            putUpdateTime(context, jsonObject, "user_birth_date");

            jsonObject.put("last_exercise_time", PrefsCache.getLongPref(context, "last_exercise_time", 0L));
            putUpdateTime(context, jsonObject, "last_exercise_time");

            jsonObject.put("has_set_def_reminder", PrefsCache.getBooleanPref(context, "has_set_def_reminder", false));
            putUpdateTime(context, jsonObject, "has_set_def_reminder");

            jsonObject.put("has_show_workout_complete_rate_dialog", PrefsCache.getBooleanPref(context, "has_show_workout_complete_rate_dialog", false));
            putUpdateTime(context, jsonObject, "has_show_workout_complete_rate_dialog");

            String adjustDiffDataKey = context.getString(R.string.adjust_diff_data);
            AdjustDiffUtil.DiffSettings diffSettings = AdjustDiffUtil.DiffSettings.instance;
            jsonObject.put(adjustDiffDataKey, diffSettings.getDiff());
            // The difficulty's timestamp comes from DiffSettings itself rather than PrefsCache.
            // That is the same time merge stamps when it changes the difficulty.
            jsonObject.put(adjustDiffDataKey + "_UPT", diffSettings.getDiffUpdateTime());

            // 21 days challenge
            jsonObject.put("21_days_challenge_current_day_index",
                    BaseChallenge.getCurrentDayIndex(context, 21));
            putUpdateTime(context, jsonObject, "21_days_challenge_current_day_index");
            jsonObject.put("21_days_challenge_current_day_index_lower_body",
                    BaseChallenge.getCurrentDayIndex(context, 25));
            putUpdateTime(context, jsonObject, "21_days_challenge_current_day_index_lower_body");
            jsonObject.put("is_21_days_challenge_started",
                    BaseChallenge.isChallengeStarted(context, 21));
            putUpdateTime(context, jsonObject, "is_21_days_challenge_started");
            jsonObject.put("is_21_days_challenge_started_lower_body",
                    BaseChallenge.isChallengeStarted(context, 25));
            putUpdateTime(context, jsonObject, "is_21_days_challenge_started_lower_body");

            // Unset values are reported with these defaults: goal 4, and Calendar.SUNDAY as the
            // start day of week.
            jsonObject.put("exercise_goal", PrefsCache.getIntValue(context, "exercise_goal", 4));
            putUpdateTime(context, jsonObject, "exercise_goal");
            jsonObject.put("exercise_goal_start_day_of_week", PrefsCache.getIntValue(context, "exercise_goal_start_day_of_week", Calendar.SUNDAY));
            putUpdateTime(context, jsonObject, "exercise_goal_start_day_of_week");

            jsonObject.put("rest_time", PrefsCache.getRestTime(context));
            putUpdateTime(context, jsonObject, "rest_time");
            jsonObject.put("countin_time", PrefsCache.getCountinTime(context));
            putUpdateTime(context, jsonObject, "countin_time");
            jsonObject.put("keep_screen_on", PrefsCache.getBooleanPref(context, "keep_screen_on", true));
            putUpdateTime(context, jsonObject, "keep_screen_on");

            // push up level
            jsonObject.put("push_up_level21",
                    WorkoutUtils.getPushUpLevel(context, 21));
            putUpdateTime(context, jsonObject, "push_up_level21");
            jsonObject.put("push_up_level11",
                    WorkoutUtils.getPushUpLevel(context, 11));
            putUpdateTime(context, jsonObject, "push_up_level11");

            // push up level dialog shown
            jsonObject.put("has_show_push_up_level_dialog21",
                    WorkoutUtils.isPushUpLevelDialogShown(context, 21));
            putUpdateTime(context, jsonObject, "has_show_push_up_level_dialog21");
            jsonObject.put("has_show_push_up_level_dialog11",
                    WorkoutUtils.isPushUpLevelDialogShown(context, 11));
            putUpdateTime(context, jsonObject, "has_show_push_up_level_dialog11");

            // Logs the full local JSON through AppLogger before returning it.
            AppLogger.log("localdata=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
