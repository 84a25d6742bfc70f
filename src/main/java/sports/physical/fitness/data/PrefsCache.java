/*
 * Static helpers that read and write three SharedPreferences files: "SevenMins" for most settings
 * and progress, "sm_cache", and "exercise_cache". Writes to "SevenMins" usually also stamp a
 * "<key>_update" entry with the current time through markUpdated, and getUpdateTime reads that
 * entry back. The two 21-day challenge index keys get extra handling. Each write through
 * updateChallengeDay is backed up via BackupManager and reported as an analytics event, and each
 * read through getIntValue first asks BackupManager to restore that key. Many methods are static
 * synchronized and so share the class lock; an unsynchronized caller such as consumeNewUser takes
 * that lock separately for its read and for its write.
 */
package sports.physical.fitness.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import com.obrobex.firebase_analytics.ActionTracker;
import com.obrobex.firebase_analytics.AnalyticsEvents;
import logging.core.AppLogger;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.BackupManager;

public class PrefsCache {
    /**
     * Workout types whose first tap is tracked with an is_workout_clicked flag; isKnownType tests
     * membership, boxing its int argument for contains.
     */
    private static final List<Integer> ACTIVE_TYPES = Arrays.asList(
            22, 21);

    public static boolean isAppWallEnabled(Context c) {
        return getBooleanPref(c, "ENABLE_MOBVISTA_APPWALL_BOOL", true);
    }

    public static boolean isStretchEnabled(Context context) {
        return getBooleanPref(context, "do_stretch", false);
    }

    public static boolean isWarmUpEnabled(Context context) {
        return getBooleanPref(context, "do_warm_up", false);
    }

    /**
     * Returns true only on the first call, because the flag defaults to true, and then stores
     * false so later calls return false. apply updates the in-memory copy at once, so a second
     * call in the same process already sees false.
     */
    public static boolean consumeNewUser(Context context) {
        boolean result = getBooleanPref(context, "new_user", true);
        if (result) {
            setBooleanPref(context, "new_user", false);
        }
        return result;
    }

    public static boolean isKnownType(int type) {
        return ACTIVE_TYPES.contains(type);
    }

    public static boolean isSoundOn(Context context) {
        return getBooleanPref(context, "sound_on", true);
    }

    /**
     * True only when the stored current_type is 21 or 25; with nothing stored, the default 0 gives
     * false.
     */
    public static boolean isSpecialType(Context context) {
        int currentType = getIntValue(context, "current_type", 0);
        return currentType == 21 || currentType == 25;
    }

    private static boolean isWorkoutClicked(Context context, int type) {
        return PrefsCache.getBooleanPref(context, workoutClickedKey(type), false);
    }

    public synchronized static void removeExerciseKey(Context context, String key) {
        getExerciseCachePrefs(context).edit().remove(key).apply();
    }

    /**
     * Uses commit, so the clear reaches disk before returning, whereas removeExerciseKey only
     * schedules its write with apply.
     */
    public synchronized static void clearExerciseCache(Context context) {
        SharedPreferences.Editor editor = getExerciseCachePrefs(context).edit();
        editor.clear();
        editor.commit();
    }

    public static void setUserBirthDate(Context context, long birthDtn) {
        PrefsCache.setLongPref(context, "user_birth_date", birthDtn);
        AnalyticsEvents.logBirthday(context,birthDtn);
    }

    /**
     * The value is written asynchronously via apply, then markUpdated stamps "<key>_update" with
     * the current time in the same file.
     */
    public synchronized static void setBooleanPref(Context context, String key, boolean value) {
        getSevenMinsPrefs(context).edit().putBoolean(key, value).apply();
        markUpdated(context, key);
    }

    /**
     * Same as setBooleanPref except that the value itself is written with a blocking commit; the
     * timestamp from markUpdated still goes through apply.
     */
    public synchronized static void commitBooleanPref(Context context, String key, boolean value) {
        getSevenMinsPrefs(context).edit().putBoolean(key, value).commit();
        markUpdated(context, key);
    }

    /**
     * Writes to "sm_cache", not "SevenMins", and sets no timestamp; read it back with getIntPref,
     * since getIntValue looks in the other file.
     */
    public synchronized static void setIntPrefApply(Context context, String key, int value) {
        getCachePrefs(context).edit().putInt(key, value).apply();
    }

    public static void setCountdownSoundOn(Context context, boolean value) {
        PrefsCache.setBooleanPref(context, "countdown_sound_on", value);
    }

    /**
     * The stored value is 5 less than the given one, and getCountinTime adds 5 back. Passing 15
     * stores 10 and reads back as 15; with nothing stored, the default 10 reads back as 15.
     */
    public synchronized static void setCountinTime(Context context, int value) {
        value = value - 5;
        PrefsCache.setIntPrefWithNotify(context, "countin_time", value);
    }

    public static void setCurrDataFilePath(Context context, String filePath) {
        PrefsCache.setStringPrefNotify(context, "curr_data_file_path", filePath);
    }

    public static void setCurrentDay(Context context, int value) {
        PrefsCache.setIntPrefWithNotify(context, "current_day", value);
    }

    /**
     * The new type is stored only while both warm-up and stretch are off; otherwise the call
     * changes nothing.
     */
    public static void setCurrentType(Context context, int value) {
        if (!isWarmUpEnabled(context) && !isStretchEnabled(context)) {
            PrefsCache.setIntPrefWithNotify(context, "current_type", value);
        }
    }

    public static void setAppWallEnabled(Context context, boolean value) {
        commitBooleanPref(context, "ENABLE_MOBVISTA_APPWALL_BOOL", value);
    }

    public static void setFanAdEnabled(Context context, boolean value) {
        commitBooleanPref(context, "ENABLE_FAN_AD_BOOL", value);
    }

    /**
     * Writes to "exercise_cache" without a timestamp; setExerciseStringValue does exactly the
     * same.
     */
    public synchronized static void setExerciseString(Context context, String key, String value) {
        getExerciseCachePrefs(context).edit().putString(key, value).apply();
    }

    public synchronized static void setExerciseStringValue(Context context, String key, String value) {
        getExerciseCachePrefs(context).edit().putString(key, value).apply();
    }

    public synchronized static void setFloatPref(Context context, String key, float value) {
        getSevenMinsPrefs(context).edit().putFloat(key, value).apply();
        markUpdated(context, key);
    }

    public static void setUserGender(Context context, int value) {
        PrefsCache.setIntPrefWithNotify(context, "user_gender", value);
        AnalyticsEvents.logGender(context, AnalyticsHelper.getGenderName(value));
    }

    public static void setHeightUnit(Context c, int unit) {
        getSevenMinsPrefs(c).edit().putInt("height_unit", unit).apply();
        markUpdated(c, "height_unit");
    }

    /**
     * True for a type in ACTIVE_TYPES whose clicked flag is still unset; once ensureWorkoutClicked
     * sets that flag, this returns false for the type.
     */
    public static boolean needsWorkoutPrompt(Context context, int type) {
        return isKnownType(type) && !PrefsCache.isWorkoutClicked(context, type);
    }

    /**
     * Goes through updateChallengeDay with updateTime true, so every int written here gets the
     * challenge-key backup and logging as well as a timestamp.
     */
    public synchronized static void setIntPrefWithNotify(Context context, String key, int value) {
        updateChallengeDay(context, key, value, true);
    }

    /**
     * All three totals default to zero, so this stays false until total time, calories or workout
     * count is stored as a positive value.
     */
    public static boolean hasAnyProgress(Context context) {
        long time = PrefsCache.getLongPref(context, "total_exercise_time", 0l);
        float cal = PrefsCache.getFloatPref(context, "total_cal", 0f);
        int days = PrefsCache.getIntValue(context, "total_workout", 0);
        return time > 0 || Float.compare(cal, 0f) > 0 || days > 0;
    }

    /**
     * Only the two challenge index keys get the backup and logging block; every key is then stored
     * and, when updateTime is true, stamped.
     */
    public synchronized static void updateChallengeDay(Context context, String key, int value, boolean updateTime) {
        if (TextUtils.equals(key, "21_days_challenge_current_day_index")
                || TextUtils.equals(key, "21_days_challenge_current_day_index_lower_body")) {
            // The backup is taken before the old value is read and before the preference itself is
            // written.
            BackupManager.instance.backupValue(context, key, value);
            // This getIntValue call also triggers BackupManager.restoreBackup for the key. The
            // default -100 stands for no stored value, so a first write is logged as -100->value.
            int oldValue = getIntValue(context, key, -100);
            try {
                int fromExerciseID = SessionCache.getInstance(context).lastExerciseIndex;
                // For example, moving the main challenge key from 3 to 4 with lastExerciseIndex 7,
                // from a context class named MainActivity, gives
                // "21_days_challenge_current_day_index_3->4_from=7_MainActivity".
                String extraKey = key + "_" + oldValue + "->" + value + "_from=" + fromExerciseID + "_" + context.getClass().getSimpleName();
                ActionTracker.trackEvent(context, "week_progress", extraKey);
                AppLogger.log("--@@challenge_progress_change--" + extraKey + "");
                // A second event records changes that do not move forward, such as 4->4 or 4->3.
                if (oldValue >= value) {
                    ActionTracker.trackEvent(context, "week_progress_e", extraKey);
                }
                // Resetting to -1 keeps a later change from being attributed to the same exercise.
                SessionCache.getInstance(context).lastExerciseIndex = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getSevenMinsPrefs(context).edit().putInt(key, value).apply();
        if (updateTime) {
            markUpdated(context, key);
        }
    }

    public synchronized static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        return getSevenMinsPrefs(context).getBoolean(key, defaultValue);
    }

    public synchronized static void setIntPrefCommit(Context context, String key, int value) {
        commitIntPref(context, key, value, true);
    }

    public synchronized static SharedPreferences getCachePrefs(Context c) {
        return c.getSharedPreferences("sm_cache", Context.MODE_PRIVATE);
    }

    /**
     * Writes the value with a blocking commit; reminding decides whether a timestamp is stamped.
     * Unlike setIntPrefWithNotify, it skips the challenge backup and logging, even for the
     * challenge keys.
     */
    public synchronized static void commitIntPref(Context context, String key, int value, boolean reminding) {
        getSevenMinsPrefs(context).edit().putInt(key, value).commit();
        if (reminding) {
            markUpdated(context, key);
        }
    }

    /**
     * Reads "sm_cache", the file setIntPrefApply writes, not "SevenMins".
     */
    public synchronized static int getIntPref(Context context, String key, int defaultValue) {
        return getCachePrefs(context).getInt(key, defaultValue);
    }

    /**
     * Stored directly rather than through setFloatPref, then stamped by hand and sent to analytics
     * as its decimal string.
     */
    public static void setLastInputHeight(Context context, float value) {
        getSevenMinsPrefs(context).edit().putFloat("last_input_height", value).apply();
        markUpdated(context, "last_input_height");
        AnalyticsEvents.logHeight(context, value + "");
    }

    public synchronized static int getCountinTime(Context context) {
        int src = getIntValue(context, "countin_time", 10);
        return src + 5;
    }

    public static void setLastInputWeight(Context context, float value) {
        getSevenMinsPrefs(context).edit().putFloat("last_input_weight", value).apply();
        markUpdated(context, "last_input_weight");
    }

    public static int getCurrentDay(Context context) {
        return PrefsCache.getIntValue(context, "current_day", 0);
    }

    /**
     * The boxed value is unboxed for putLong, so it must not be null.
     */
    public synchronized static void setLongPref(Context c, String key, Long value) {
        getSevenMinsPrefs(c).edit().putLong(key, value).apply();
        markUpdated(c, key);
    }

    public static int getCurrentType(Context context) {
        return PrefsCache.getIntValue(context, "current_type", 0);
    }

    public static void setExerciseStartDay(Context context, int value) {
        PrefsCache.setIntPrefWithNotify(context, "exercise_goal_start_day_of_week", value);

    }

    public synchronized static SharedPreferences getExerciseCachePrefs(Context c) {
        return c.getSharedPreferences("exercise_cache", Context.MODE_PRIVATE);
    }

    public synchronized static void setStringPrefNotify(Context context, String key, String value) {
        PrefsCache.setStringPrefWithNotify(context, key, value, true);
    }

    public synchronized static String getExerciseString(Context context, String key, String defaultValue) {
        return getExerciseCachePrefs(context).getString(key, defaultValue);
    }

    public synchronized static void setStringPrefWithNotify(Context context, String key, String value, boolean updateTime) {
        getSevenMinsPrefs(context).edit().putString(key, value).apply();
        if (updateTime) {
            markUpdated(context, key);
        }
    }

    public synchronized static String getExerciseStringOrDefault(Context cKey, String key, String defaultValue) {
        return getExerciseCachePrefs(cKey).getString(key, defaultValue);
    }

    /**
     * The stamp key is the preference key plus "_update", e.g. "weight_unit_update", and it holds
     * milliseconds since the epoch.
     */
    public synchronized static void markUpdated(Context c, String key) {
        getSevenMinsPrefs(c).edit().putLong(key + "_update", System.currentTimeMillis()).apply();
    }

    public synchronized static float getFloatPref(Context context, String key, float defaultValue) {
        return getSevenMinsPrefs(context).getFloat(key, defaultValue);
    }

    public static void setWeightUnit(Context c, int unit) {
        getSevenMinsPrefs(c).edit().putInt("weight_unit", unit).apply();
        markUpdated(c, "weight_unit");
    }

    public static int getUserGender(Context context) {
        return PrefsCache.getIntValue(context, "user_gender", 1);
    }

    /**
     * Sets the clicked flag once for a type in ACTIVE_TYPES; repeated calls and unknown types
     * write nothing.
     */
    public static void ensureWorkoutClicked(Context context, int type) {
        if (isKnownType(type) && !PrefsCache.isWorkoutClicked(context, type)) {
            PrefsCache.setBooleanPref(context, PrefsCache.workoutClickedKey(type), true);
        }
    }

    /**
     * Read directly from "SevenMins" without going through getIntValue; defaults to 3 when never
     * set.
     */
    public static int getHeightUnit(Context context) {
        return PrefsCache.getSevenMinsPrefs(context).getInt("height_unit", 3);
    }

    /**
     * restoreBackup is called before each read of the two challenge keys; all other keys are read
     * directly.
     */
    public synchronized static int getIntValue(Context context, String key, int defaultValue) {
        if (TextUtils.equals(key, "21_days_challenge_current_day_index")
                || TextUtils.equals(key, "21_days_challenge_current_day_index_lower_body")) {
            BackupManager.instance.restoreBackup(context, key);
        }
        return getSevenMinsPrefs(context).getInt(key, defaultValue);
    }

    /**
     * Type 22 gives "is_workout_clicked_prefix_22".
     */
    private static String workoutClickedKey(int type) {
        return "is_workout_clicked_prefix_" + type;
    }

    public static float getLastInputHeight(Context context) {
        return getSevenMinsPrefs(context).getFloat("last_input_height", 0f);
    }

    public static float getLastInputWeight(Context context) {
        return getSevenMinsPrefs(context).getFloat("last_input_weight", 0f);
    }

    /**
     * The boxed default is unboxed for getLong, so it must not be null.
     */
    public synchronized static Long getLongPref(Context c, String key, Long defaultValue) {
        return getSevenMinsPrefs(c).getLong(key, defaultValue);

    }

    public static int getRestTime(Context context) {
        return PrefsCache.getSevenMinsPrefs(context).getInt("rest_time",
                25);
    }

    public synchronized static SharedPreferences getSevenMinsPrefs(Context c) {
        return c.getSharedPreferences("SevenMins", Context.MODE_PRIVATE);
    }

    public static int getExerciseStartDay(Context context) {
        return PrefsCache.getIntValue(context, "exercise_goal_start_day_of_week", 1);
    }

    public synchronized static String getStringPref(Context context, String key, String defaultValue) {
        return getSevenMinsPrefs(context).getString(key, defaultValue);
    }

    public static int getTaskRound(Context context) {
        return PrefsCache.getIntValue(context, "task_round", 1);
    }

    /**
     * Returns the time set by markUpdated for the key, or 0 when the key was never stamped.
     */
    public synchronized static Long getUpdateTime(Context context, String key) {
        return getSevenMinsPrefs(context).getLong(key + "_update", 0);
    }

    public static int getWeightUnit(Context c) {
        return getSevenMinsPrefs(c).getInt("weight_unit",
                0);
    }
}
