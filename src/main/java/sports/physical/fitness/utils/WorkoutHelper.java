/*
 * Builds the WorkoutData shown for a workout from an action id and a day. buildWorkout converts
 * the action id to the legacy id that WorkoutUtils and ActionIdMapper.isCardioAction use. It then
 * takes the cover, title and lock flags from buildWorkoutTypeInfo and stores the id converted back
 * with toStandardId. The lock flags depend only on whether the workout is a cardio action.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.util.Log;

import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.util.ExploreFileUtils;

import sports.physical.fitness.R;

public class WorkoutHelper {

    public static WorkoutData buildWorkout(Context context, int actionId, int day) {

        // Every lookup below uses this legacy id; only setId converts it back.
        int workoutId = ActionIdMapper.toLegacyId(actionId);
        
        // Use common method to get workout type info
        WorkoutTypeInfo typeInfo = buildWorkoutTypeInfo(context, workoutId);
        
        WorkoutData data = new WorkoutData();
        data.setId(ActionIdMapper.toStandardId(workoutId));
        data.setDay(day);
        data.setIapLockType(typeInfo.locked);
        data.setVideoLockType(typeInfo.premium);
        data.setCoverImage(ExploreFileUtils.getResourceUrl(context, typeInfo.coverResId));
        data.setName(typeInfo.name);
        // The level label depends on the legacy id alone: 32 gives advanced, 31 intermediate and
        // any other id beginner.
        if (workoutId == 32) {
            data.setLevelString(context.getString(R.string.advanced));
        } else if (workoutId == 31) {
            data.setLevelString(context.getString(R.string.intermediate));
        } else {
            data.setLevelString(context.getString(R.string.beginner));
        }
        
        return data;
    }

    /**
     * Holds the values buildWorkout copies into WorkoutData; locked and premium are 0 or 1 flags.
     */
    static class WorkoutTypeInfo {
        public int coverResId;
        public String name;
        public int locked;
        public int premium;

        public WorkoutTypeInfo(int coverResId, String name, int locked, int premium) {
            this.coverResId = coverResId;
            this.name = name;
            this.locked = locked;
            this.premium = premium;
        }
    }

    public static WorkoutTypeInfo buildWorkoutTypeInfo(Context context, int workoutId) {
        // Logs every call at error level under this tag.
        Log.e("--workout type--", workoutId + "---");
        int coverResId = WorkoutUtils.getCoverResId(context, workoutId);
        String name = WorkoutUtils.getWorkoutTitle(context, workoutId);
        
        boolean isCardioAction = ActionIdMapper.isCardioAction(workoutId);
        // Cardio actions get 1 for both the IAP lock and the video lock, and all others get 0 for
        // both.
        int locked = isCardioAction ? 1 : 0;
        int premium = isCardioAction ? 1 : 0;
        
        return new WorkoutTypeInfo(coverResId, name, locked, premium);
    }
}
