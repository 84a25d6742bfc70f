/*
 * Scans the body-part groups in WorkoutIds for workoutType and collects the ids to suggest. toList
 * turns each id into a RecommendWorkout, with summary, title, icon URI and duration read through
 * WorkoutCache and WorkoutUtils.
 */
package sports.physical.fitness.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sports.physical.fitness.model.RecommendWorkout;

/**
 * Workouts to do next: the other levels of the body part just trained, or for a plan outside the
 * body parts the first level of each body part.
 */
public final class WorkoutRecommender {
    public static final WorkoutRecommender INSTANCE = new WorkoutRecommender();

    private WorkoutRecommender() {
    }

    public final List<RecommendWorkout> getRecommendWorkouts(Context context, int diffCount, int workoutType, int day) {
        List<Integer> types = new ArrayList<>();
        // Example: for 15, the first group adds 11, then the second group matches and the result
        // is [14, 16]. For an id in no group, such as 40, the result is [11, 14, 26, 17, 22].
        for (int[] group : WorkoutIds.workoutIdGroups) {
            for (int type : group) {
                if (type == workoutType) {
                    // Drops the first ids collected from earlier groups before listing the matched
                    // group's other levels.
                    types.clear();
                    for (int other : group) {
                        if (other != workoutType) types.add(other);
                    }
                    return toList(context, types);
                }
            }
            types.add(group[0]);
        }
        return toList(context, types);
    }

    private List<RecommendWorkout> toList(Context context, List<Integer> types) {
        List<RecommendWorkout> list = new ArrayList<>();
        for (int type : types) {
            int imageId = WorkoutCache.INSTANCE.getRecentImageId(context, type);
            // An image id of 0 gives an empty icon. Any other id becomes an android.resource URI
            // in this package.
            String icon = imageId == 0 ? "" : "android.resource://" + context.getPackageName() + "/" + imageId;
            // Minutes are read for the type's standard id and passed on as seconds, e.g. 12
            // becomes 720.
            int minutes = WorkoutCache.INSTANCE.getMinutes(context, ActionIdMapper.toStandardId(type));
            list.add(new RecommendWorkout(type, WorkoutCache.INSTANCE.getWorkoutSummary(context, type),
                    WorkoutUtils.getWorkoutTitle(context, type), icon, 0, minutes * 60));
        }
        return list;
    }
}
