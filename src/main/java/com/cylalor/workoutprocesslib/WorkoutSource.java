/*
 * Abstract provider that a session reads once at creation: workout data plus a saved progress
 * percentage.
 */
package com.cylalor.workoutprocesslib;

import com.cylalor.workouthelper.vo.WorkoutData;

public abstract class WorkoutSource {
    public abstract WorkoutData getWorkout();

    public abstract int getProgress();
}
