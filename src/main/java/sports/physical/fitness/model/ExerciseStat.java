/*
 * Serializable holder pairing a workout list with count, sets, reps and duration numbers.
 */
package sports.physical.fitness.model;

import java.io.Serializable;

public class ExerciseStat implements Serializable {

    public com.cylalor.explore.base.WorkoutList exercise;
    public int count;
    public int sets;
    public int reps;
    public int duration;

}
