/*
 * A process-wide cache for the workout lists: explore workout data keyed by id and the recent
 * workout records, both held in static fields. loadData starts two independent loads:
 * WorkoutMapCallback for the explore map, and RecentListLoader on a background thread. Each load
 * sets its part and its flag. Whichever finishes second finds isReady true, clears loading, calls
 * every listener and clears the listener list, so a listener must be added before or during a load
 * to be called. The other methods build display text, image ids and names for workouts from ids
 * mapped through ActionIdMapper.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.cylalor.explore.ExploreManager;
import com.cylalor.explore.base.WorkoutData;
import kotlin.concurrent.ThreadsKt;
import sports.physical.fitness.R;
import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.model.LevelInfo;
import sports.physical.fitness.model.WorkoutRecord;

public final class WorkoutCache {

    /**
     * Copy-on-write, so notifyListeners iterates a snapshot while the loaders clear the list,
     * possibly from another thread.
     */
    private static CopyOnWriteArrayList<CacheListener> listeners = new CopyOnWriteArrayList<>();
    private static Map<Long, ? extends WorkoutData> workoutDataMap = new HashMap<>();
    private static ArrayList<WorkoutRecord> recentWorkouts = new ArrayList<>();

    /**
     * loading stops loadData from starting a second load while one is in flight; the two loaded
     * flags record each half, and isReady needs both.
     */
    private static boolean loading;
    private static boolean workoutsLoaded;
    private static boolean recentLoaded;

    public final static WorkoutCache INSTANCE = new WorkoutCache();

    private WorkoutCache() {
    }

    /**
     * The argument is not used; this returns the single static listener list.
     */
    public final static CopyOnWriteArrayList getListeners(final WorkoutCache cache) {
        return listeners;
    }

    /**
     * Builds "N mins • level" or "N mins • D workouts" from the explore data for workoutId, and
     * returns "" when the id is not in the map. For example, getTimes() 900 gives 15 mins, so "15
     * mins • Beginner". Minutes use integer division, so under 60 seconds shows no time part. When
     * both are present, the level string wins over the day count.
     */
    private final String getWorkoutSubtitle(Context context, int workoutId) {
        // The map is keyed by Long, so the int id is widened before the lookup; a boxed Integer
        // key would not match.
        WorkoutData workout = workoutDataMap.containsKey((long) workoutId) ? workoutDataMap.get((long) workoutId) : null;
        if (workout == null) {
            return "";
        }
        int mins = 0;
        if (workout.getTimes() > 0) {
            mins = workout.getTimes() / 60;
        }
        int day = 0;
        if (workout.getSportsDataList() != null) {
            try {
                // The day count is the entry of the sports data list at the workout's day index; a
                // bad index or a non-number leaves it at 0.
                day = ((Number) workout.getSportsDataList().get(workout.getDay())).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String subtext = "";
        if (mins > 0) {
            subtext = String.valueOf(mins) + " " + context.getString(R.string.mins);
        }

        if (!TextUtils.isEmpty(workout.getLevelString())) {
            if (!TextUtils.isEmpty(subtext)) {
                subtext = subtext + " \u2022 ";
            }

            subtext = subtext + workout.getLevelString();
        } else if (day > 0) {
            if (!TextUtils.isEmpty(subtext)) {
                subtext = subtext + " \u2022 ";
            }

            subtext = subtext + String.valueOf(day) + " " + context.getString(R.string.workouts);
        }

        return subtext;
    }

    private final int getDrawableId(Context context, String imgName) {
        return context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
    }

    final int getMinutes(Context context, int workoutId) {
        Log.e("--during--", workoutId + "--");
        // Ids are turned into legacy ids before matching; any legacy id not listed gives 0
        // minutes.
        int id = ActionIdMapper.toLegacyId(workoutId);

        switch (id) {
            case 11:
                // Legacy id 11 depends on the stored push-up level: levels 0, 1 and 2 give 8, 10
                // and 12 minutes, and any other level gives 0.
                switch (WorkoutUtils.getPushUpLevel(context, id)) {
                    case 0:
                        return 8;
                    case 1:
                        return 10;
                    case 2:
                        return 12;
                    default:
                        return 0;
                }
            case 12:
                return 16;
            case 13:
                return 20;
            case 14:
                return 22;
            case 15:
                return 31;
            case 16:
                return 38;
            case 17:
            case 18:
            case 19:
                return 21;
            case 22:
                return 28;
            case 23:
                return 44;
            case 24:
                return 57;
            case 26:
                return 22;
            case 27:
                return 28;
            case 28:
                return 34;
            case 30:
                return 10;
            case 31:
                return 13;
            case 32:
                return 19;
            case 10078:
                return 10;
            case 10079:
                return 13;
            case 10080:
                return 19;
            default:
                return 0;
        }
    }

    /**
     * Difficulty cycles 0, 1, 2 across consecutive ids in each group of three (11 to 13, 14 to 16
     * and so on), so 12 is 1 and 13 is 2. Unknown ids also give 0, which is shown as beginner.
     */
    private final int getDifficulty(int workoutId) {
        int id = ActionIdMapper.toLegacyId(workoutId);

        switch (id) {
            case 11:
                return 0;
            case 12:
                return 1;
            case 13:
                return 2;
            case 14:
                return 0;
            case 15:
                return 1;
            case 16:
                return 2;
            case 17:
                return 0;
            case 18:
                return 1;
            case 19:
                return 2;
            case 22:
                return 0;
            case 23:
                return 1;
            case 24:
                return 2;
            case 26:
                return 0;
            case 27:
                return 1;
            case 28:
                return 2;
            case 30:
                return 0;
            case 31:
                return 1;
            case 32:
                return 2;
            case 10078:
                return 0;
            case 10079:
                return 1;
            case 10080:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Null listeners are ignored; duplicates are kept, and each copy is called once.
     */
    public final void addListener(CacheListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Strength workouts of the special type show the days left in a 28-day plan. Other strength
     * workouts show minutes and difficulty, and everything else uses the explore subtitle.
     */
    public final String getWorkoutSummary(Context context, int workoutId) {
        int standard = ActionIdMapper.toStandardId(workoutId);
        if (ActionIdMapper.isStrengthAction(standard)) {
            int legacyId = ActionIdMapper.toLegacyId(standard);
            if (WorkoutUtils.isSpecialType(legacyId)) {
                int currentDay = BaseChallenge.getDayNumber(context, legacyId);
                // Day 1 gives 28 days left with the plural string; day 28 gives 1 and the singular
                // string, which is also used for any value below 1.
                int leftDays = 28 - currentDay + 1;
                String dayText;
                if (leftDays > 1) {
                    dayText = context.getString(R.string.xx_days_left, String.valueOf(leftDays));
                } else {
                    dayText = context.getString(R.string.xx_day_left, String.valueOf(leftDays));
                }

                return dayText;
            } else {
                int minutes = getMinutes(context, standard);
                String diffStr = "";
                int diff = getDifficulty(standard);
                switch (diff) {
                    case 0:
                        diffStr = context.getString(R.string.beginner);
                        break;
                    case 1:
                        diffStr = context.getString(R.string.intermediate);
                        break;
                    case 2:
                        diffStr = context.getString(R.string.advanced);
                }

                // No space goes between the number and the mins text, unlike in
                // getWorkoutSubtitle. For legacy id 12 the result is 16, the mins string, a
                // bullet, then the intermediate string.
                return minutes + context.getString(R.string.mins) + " \u2022 " + diffStr;
            }
        } else {
            return getWorkoutSubtitle(context, standard);
        }
    }

    public final int getRecentImageId(Context context, int workoutId) {
        // Falls back to the shared default drawable when no per-workout one exists; getIdentifier
        // gives 0 when neither name is found.
        int resId = getDrawableId(context, "recent_dis_" + workoutId);
        if (resId == 0) {
            resId = getDrawableId(context, "recent_dis_default");
        }

        return resId;
    }

    /**
     * Copies at most limit records, in stored order, into a new list. The size check stops only at
     * an exact match, so a limit of 0 or less returns every record.
     */
    public final ArrayList<WorkoutRecord> getRecentWorkouts(int limit) {
        ArrayList<WorkoutRecord> listToShow = new ArrayList<>();
        if (recentWorkouts != null && !recentWorkouts.isEmpty()) {
            Iterator<WorkoutRecord> ir = recentWorkouts.iterator();

            while (true) {
                if (!ir.hasNext()) {
                    break;
                }

                WorkoutRecord next = ir.next();
                listToShow.add(next);
                if (listToShow.size() == limit) {
                    break;
                }
            }
        }

        return listToShow;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by callers show up in the cache.
     */
    public final ArrayList<WorkoutRecord> getRecentList() {
        return recentWorkouts;
    }

    public final String getWorkoutName(Context context, int workoutId) {
        String name = "";
        if (ActionIdMapper.isStrengthAction(workoutId)) {
            name = WorkoutUtils.getWorkoutTitle(context, workoutId);
        } else {
            LevelInfo workoutInfo = DisWorkoutCache.getInstance(context).getWorkout(workoutId);
            if (workoutInfo != null) {
                name = workoutInfo.getName();
            }
        }

        return name;
    }

    /**
     * Does nothing while a load is in flight. If both parts are already loaded, loading stays
     * false, nothing is started and no listener is notified.
     */
    public final void loadData(Context context) {
        if (!loading) {
            if (!this.isReady()) {
                loading = true;
            }

            if (!workoutsLoaded) {
                ExploreManager.saveItems(context, null, new WorkoutMapCallback());
            }

            if (!recentLoaded) {
                // Loads the recent list on a background thread
                ThreadsKt.thread(true, false, null, null, -1, new RecentListLoader(context));
            }
        }
    }

    public final boolean isReady() {
        return workoutsLoaded && recentLoaded;
    }

    public final void notifyListeners() {
        if (listeners != null && !listeners.isEmpty()) {
            Iterator<CacheListener> ir = listeners.iterator();

            while (ir.hasNext()) {
                ir.next().onChanged();
            }
        }
    }

    /**
     * Forces the next loadData call to reload the recent list; isReady stays false until that load
     * ends.
     */
    public final void markRecentStale() {
        recentLoaded = false;
    }

    public final void setWorkoutsLoaded(boolean loaded) {
        workoutsLoaded = loaded;
    }

    public final void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    public final void setRecentList(ArrayList<WorkoutRecord> list) {
        recentWorkouts = list;
    }

    public final void setRecentLoaded(boolean loaded) {
        recentLoaded = loaded;
    }

    public final void setWorkoutDataMap(Map<Long, ? extends WorkoutData> map) {
        workoutDataMap = map;
    }

    public interface CacheListener {
        void onChanged();
    }
}
