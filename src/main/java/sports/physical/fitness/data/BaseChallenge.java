/*
 * Tracks progress through a 28-day challenge in preferences and finds each day's exercise data.
 * Current and selected day indexes are 0-based and stored through PrefsCache. Type 25, when it is
 * not a stretch workout, uses its own "_lower_body" keys so its progress stays separate, and every
 * getter and setter applies that same test to pick a key. A day's data is found by a key made of a
 * type- and level-dependent path prefix, "d_" with the 1-based day number, and the subclass
 * suffix. That key is looked up in the cache map or, when absent, loaded through
 * ExerciseDataLoader.
 */
package sports.physical.fitness.data;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sports.physical.fitness.R;
import sports.physical.fitness.challenge.ChallengeDay;
import sports.physical.fitness.challenge.WorkoutAction;
import sports.physical.fitness.utils.ActionIdMapper;
import sports.physical.fitness.utils.ExerciseDataLoader;
import sports.physical.fitness.utils.WorkoutUtils;

public abstract class BaseChallenge {

    private static final int TOTAL_DAYS = 28;
    // Days whose content path depends on the level for type 21
    private static final int[] TRAINING_DAYS = {1, 4, 7, 10, 13, 16, 19, 22, 25, 28};

    /**
     * Keyed by the full path string built in getCacheKey, so subclasses with different suffixes
     * never collide.
     */
    protected Map<String, ChallengeDay> cache = new HashMap<>();

    protected abstract String getCacheSuffix();

    /**
     * Type 25 reads its own started flag unless it counts as a stretch workout; every other type
     * shares one flag, and both default to false.
     */
    public static boolean isChallengeStarted(Context context, int currentType) {
        if (isLowerBodyType(currentType) && !isLowerBodyDay(currentType)) {
            return PrefsCache.getBooleanPref(context, "is_21_days_challenge_started_lower_body", false);
        }

        return PrefsCache.getBooleanPref(context, "is_21_days_challenge_started", false);
    }

    /**
     * Does nothing unless PrefsCache reports the special type, and writes only while unstarted, to
     * the same key isChallengeStarted reads for this type.
     */
    public static void markChallengeStarted(final Context context, int currentType) {
        if (PrefsCache.isSpecialType(context)) {
            if (!isChallengeStarted(context, currentType)) {
                //不同类型的进度不同保存
                if (isLowerBodyType(currentType) && !isLowerBodyDay(currentType)) {
                    PrefsCache.setBooleanPref(context, "is_21_days_challenge_started_lower_body", true);
                } else {
                    PrefsCache.setBooleanPref(context, "is_21_days_challenge_started", true);
                }
            }
        }
    }

    /**
     * Returns an empty list when no day data is found, so callers can iterate without a null
     * check.
     */
    private List<WorkoutAction> loadExercises(Context context, int dayNumber, int currentType) {
        ChallengeDay challengeDay = getCachedDayData(context, dayNumber, currentType);

        if (challengeDay != null) {
            return challengeDay.getActions();
        }

        return new ArrayList<>();
    }

    // 训练日判断
    public boolean containsDay(int day, int[] trainingDays) {
        // A null array counts as containing no day.
        if (trainingDays == null) return false;
        for (int trainingDay : trainingDays) {
            if (trainingDay == day) return true;
        }
        return false;
    }

    public static boolean isLowerBodyType(int type) {
        return type == 25;
    }

    public static boolean isLowerBodyDay(int currentType) {
        return WorkoutUtils.isStretchWorkout(currentType);
    }

    /**
     * The index defaults to 0 when it was never saved; getDayNumber adds 1 to get the 1-based
     * number used in cache keys.
     */
    public static int getCurrentDayIndex(Context context, final int currentType) {
        if (!isLowerBodyDay(currentType) && isLowerBodyType(currentType)) {
            return PrefsCache.getIntValue(context, "21_days_challenge_current_day_index_lower_body", 0);
        }

        return PrefsCache.getIntValue(context, "21_days_challenge_current_day_index", 0);
    }

    /**
     * Gives -1 while the current index is still 0.
     */
    public static int getPreviousDayIndex(Context context, final int currentType) {
        return getCurrentDayIndex(context, currentType) - 1;
    }

    public static int getDayNumber(Context context, final int currentType) {
        return getCurrentDayIndex(context, currentType) + 1;
    }

    public static int getSelectedDayNumber(Context context, final int currentType) {
        return getSelectedDayIndex(context, currentType) + 1;
    }

    public static int getSelectedDayIndex(Context context, final int currentType) {
        if (!isLowerBodyDay(currentType) && isLowerBodyType(currentType)) {
            return PrefsCache.getIntValue(context, "current_selected_day_index_lower_body", 0);
        }

        return PrefsCache.getIntValue(context, "current_selected_day_index", 0);
    }

    /**
     * Example: with the index at 10, 28 - 10 leaves 18.
     */
    public static int getRemainingDays(Context context, final int currentType) {
        return getTotalDays() - getCurrentDayIndex(context, currentType);
    }

    public static int getTotalDays() {
        return TOTAL_DAYS;
    }

    /**
     * Example: index 10 gives 1000 / 28 = 35.71, rounded to 36; index 28 gives 100.
     */
    public static int getProgressPercent(Context context, final int currentType) {
        int currentIndex = getCurrentDayIndex(context, currentType);
        float progressPercent = currentIndex * 100f / getTotalDays();
        return Math.round(progressPercent);
    }

    public static int getLastDayIndex() {
        return getTotalDays() - 1;
    }

    /**
     * Advances the current day after a workout, only for the special type and only for the type
     * PrefsCache reports as current.
     */
    public static void updateDayProgress(Context context) {

        if (!PrefsCache.isSpecialType(context)) {
            return;
        }

        int currentType = PrefsCache.getCurrentType(context);

        int currentDayIndex = getCurrentDayIndex(context, currentType);
        int selectedDayIndex = getSelectedDayIndex(context, currentType);
        // Once the index reaches 28 the challenge is over and further progress is ignored.
        if (currentDayIndex >= getTotalDays()) {
            return;
        }

        // Only finishing the current day or a later one advances; e.g. current 3 and selected 3
        // set current to 4, while replaying selected 1 changes nothing.
        if (selectedDayIndex >= currentDayIndex) {

            // Resets the shared session field lastExerciseIndex to 1 whenever the day advances.
            SessionCache.getInstance(context).lastExerciseIndex = 1;

            setCurrentDayIndex(context, selectedDayIndex + 1, currentType);

        }
    }

    public static void setCurrentDayIndex(Context context, int index, final int currentType) {
        saveDayIndex(context, index, currentType, true);
    }

    /**
     * Picks the key with the same test as getCurrentDayIndex, so the value written here is what
     * that getter reads back.
     */
    public static void saveDayIndex(final Context context, final int nextDayIndex, int currentType, boolean commit) {
        String key = "21_days_challenge_current_day_index";

        if (!isLowerBodyDay(currentType) && isLowerBodyType(currentType)) {
            key = "21_days_challenge_current_day_index_lower_body";
        }

        PrefsCache.updateChallengeDay(context, key, nextDayIndex, commit);
    }

    /**
     * Indexes past the end are clamped to 27, the last day; negative values pass through
     * unchanged.
     */
    public static void setSelectedDayIndex(Context context, int index, int currentType) {
        if (index >= getTotalDays()) {
            index = getLastDayIndex();
        }

        String key = "current_selected_day_index";
        if (!isLowerBodyDay(currentType) && isLowerBodyType(currentType)) {
            key = "current_selected_day_index_lower_body";
        }

        PrefsCache.setIntPrefWithNotify(context, key, index);
    }

    /**
     * Position -1 gives "". For Ukrainian, day 1 and days 10 to 85 use dayx1 and days 2 to 9 use
     * dayx2, so any other day leaves "" (position 85 is day 86). Other languages use dayx, and a
     * failed lookup is caught and also yields "".
     */
    public static String getDayTitle(Context context, int position) {

        if (position == -1) {
            return "";
        }

        String dayTitle = "";
        try {
            Locale currentLocale = context.getResources().getConfiguration().locale;
            if (TextUtils.equals(currentLocale.getLanguage(), "uk")) {
                int currentDay = position + 1;
                if (currentDay == 1 || (currentDay >= 10 && currentDay <= 85)) {
                    dayTitle = context.getString(R.string.dayx1, currentDay + "");
                } else if (currentDay >= 2 && currentDay <= 9) {
                    dayTitle = context.getString(R.string.dayx2, currentDay + "");
                }
            } else {
                dayTitle = context.getString(R.string.dayx, (position + 1) + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dayTitle;
    }

    /**
     * Uses the selected day, not the current one, so browsing an earlier day shows that day's
     * exercises.
     */
    public List<WorkoutAction> getDayExercises(Context context, int currentType) {
        int dayNumber = getSelectedDayNumber(context, currentType);
        return loadExercises(context, dayNumber, currentType);
    }

    /**
     * When the key is not in the map, the key string itself is the path handed to
     * ExerciseDataLoader; a null result makes loadExercises return an empty list.
     */
    private ChallengeDay getCachedDayData(Context context, int dayNumber, int currentType) {
        String cacheKey = getCacheKey(context, dayNumber, currentType);
        if (!cache.containsKey(cacheKey)) {
            String pathPrefix = getCacheKey(context, dayNumber, currentType);
            return ExerciseDataLoader.loadExerciseData(
                    context, pathPrefix, ChallengeDay.class);
        }
        return cache.get(cacheKey);
    }

    /**
     * Produces the same string as getCacheKey for the selected day number.
     */
    public String getDayCacheKey(Context context, int currentType) {
        int dayNumber = getSelectedDayNumber(context, currentType);
        String suffix = getCacheSuffix();
        String cacheKey = "d_" + dayNumber + (TextUtils.isEmpty(suffix) ? "" : suffix);
        String pathPrefix = getPathPrefix(context, currentType, dayNumber);
        return pathPrefix + cacheKey;
    }

    /**
     * Example: type 25, day 3, empty suffix gives "l/d_3"; type 21, day 4 with push-up level 1
     * gives "l1/u/d_4".
     */
    public String getCacheKey(Context context, int dayNumber, int currentType) {
        String suffix = getCacheSuffix();
        String cacheKey = "d_" + dayNumber + (TextUtils.isEmpty(suffix) ? "" : suffix);
        String pathPrefix = getPathPrefix(context, currentType, dayNumber);
        return pathPrefix + cacheKey;
    }

    /**
     * Type 25 gives "l/". Type 21 on a TRAINING_DAYS day gives "l0/u/" or "l1/u/" by push-up
     * level. Anything else, including other levels or type 21's remaining days, gives "u/".
     */
    public String getPathPrefix(Context context, int currentType, int dayNumber) {
        String pathPrefix = "u/";

        if (currentType != 21) {
            if (currentType != 25) {
                return "u/";
            }
            return "l/";
        }

        if (containsDay(dayNumber, TRAINING_DAYS)) {
            int level = WorkoutUtils.getPushUpLevel(context, currentType);
            if (level == 0) {
                pathPrefix = "l0/u/";
            } else if (level == 1) {
                pathPrefix = "l1/u/";
            }
        }

        return pathPrefix;
    }
}
