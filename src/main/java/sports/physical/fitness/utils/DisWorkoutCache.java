/*
 * Keeps a process-wide map from workout id to LevelInfo. The map is loaded once from a JSON array
 * in preferences, and the whole map is written back after each addition. getWorkout builds a
 * fallback for unknown ids without storing it. addWorkout converts incoming ids to legacy ids
 * before keying them.
 */
package sports.physical.fitness.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.cylalor.explore.base.WorkoutData;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.model.LevelInfo;

public class DisWorkoutCache {
    private HashMap<Integer, LevelInfo> workouts = new HashMap<>();

    private static DisWorkoutCache instance;

    private Context appContext;

    private DisWorkoutCache(Context context) {
        // Only the application context is kept, because the instance lives in a static field.
        appContext = context.getApplicationContext();
        loadWorkouts();
    }

    private void loadWorkouts() {
        try {
            // The default of an empty array means a first run loads nothing. A malformed string is
            // caught below, which keeps whatever entries were parsed before the error.
            String workoutStr = PrefsCache.getStringPref(appContext, "dis_workout_info", "[]");
            JSONArray workoutsArrayStr = new JSONArray(workoutStr);
            for (int i = 0; i < workoutsArrayStr.length(); i++) {
                JSONObject info = workoutsArrayStr.optJSONObject(i);
                if (info != null) {
                    LevelInfo levelInfo = new LevelInfo(info);
                    // Entries that share an id overwrite earlier ones, so the last one in the
                    // array wins.
                    workouts.put(levelInfo.getId(), levelInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DisWorkoutCache getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored.
        if (instance == null) {
            instance = new DisWorkoutCache(context);
        }
        return instance;
    }

    private void saveWorkouts() {
        JSONArray jsonArray = new JSONArray();
        if (workouts != null && workouts.size() > 0) {
            Set<Integer> keys = workouts.keySet();
            for (Integer id : keys) {
                LevelInfo info = workouts.get(id);
                jsonArray.put(info.toJson());
            }
        }

        PrefsCache.setStringPrefNotify(appContext, "dis_workout_info", jsonArray.toString());
    }

    public LevelInfo getWorkout(int id) {
        LevelInfo info = workouts.get(id);
        if (info == null) {
            // The fallback takes its localized title from WorkoutUtils and has an empty level
            // string.
            info = new LevelInfo(id, WorkoutUtils.getWorkoutTitle(appContext, id), "");
        }

        return info;
    }

    public void addWorkout(WorkoutData workoutData) {
        if (workoutData != null) {
            // Keys are legacy ids, so adding the same workout twice replaces the earlier entry.
            int id = ActionIdMapper.toLegacyId((int) workoutData.getId());
            String name = workoutData.getName();
            LevelInfo info = new LevelInfo(id, name, workoutData.getLevelString());
            workouts.put(id, info);
            saveWorkouts();
        }
    }
}
