/*
 * Exposes a success flag together with a list of GoogleFitWorkout entries.
 */
package com.cylalor.fit;

import java.util.List;

public interface GoogleFitWorkoutsCallback {
    boolean isSuccessful();

    List<GoogleFitWorkout> getWorkouts();
}
