/*
 * Pairs a category name with its WorkoutItem list, both set once in the constructor; the list
 * reference is stored and returned as given, not copied.
 */
package com.cylalor.explore.base;

import java.util.List;

public class WorkoutCategory {
    private String name;
    private List<WorkoutItem> workouts;

    public WorkoutCategory(String name, List<WorkoutItem> workouts) {
        this.name = name;
        this.workouts = workouts;
    }

    public String getName() {
        return name;
    }

    public List<WorkoutItem> getWorkouts() {
        return workouts;
    }
}
