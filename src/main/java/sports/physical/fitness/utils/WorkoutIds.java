package sports.physical.fitness.utils;

/**
 * Workout types of the body-part plans, grouped in the order of WorkoutUtils.getBodyPartNames.
 */
public class WorkoutIds {
    public static final int[][] workoutIdGroups = {
            {11, 33, 34, 12, 13},
            {14, 15, 16},
            {26, 27, 28},
            {17, 18, 19},
            {22, 23, 24}};

    public static final int[] allWorkoutIds = {11, 33, 34, 12, 13, 14, 15, 16, 26, 27, 28, 17, 18, 19, 22, 23, 24};
}
