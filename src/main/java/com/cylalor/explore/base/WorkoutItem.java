/*
 * Wraps either a single WorkoutData (type 1) or a WorkoutList (type 0), identified by type plus
 * id. The has* checks require both the matching type and a non-null payload. getKey joins type and
 * id into one string. The setters return the item so calls can be chained.
 */
package com.cylalor.explore.base;

import java.io.Serializable;

public class WorkoutItem implements Serializable {

    private int type;
    private long id;
    private WorkoutData workout;
    private WorkoutList workoutList;

    private boolean selected;

    /**
     * A payload that does not match the type counts as no content; for example, a type-0 item
     * holding only a workout returns false.
     */
    public boolean hasContent() {
        return hasWorkout() || hasWorkoutList();
    }

    public boolean hasWorkout() {
        return isWorkoutType() && getWorkout() != null;
    }

    public boolean hasWorkoutList() {
        return isListType() && getWorkoutList() != null;
    }

    public long getId() {
        return id;
    }

    /**
     * For example, type 1 with id 42 gives "1_42", so the same id under different types yields
     * distinct keys.
     */
    public String getKey() {
        return type + "_" + id;
    }

    public WorkoutData getWorkout() {
        return workout;
    }

    public WorkoutList getWorkoutList() {
        return workoutList;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isWorkoutType() {
        return type == 1;
    }

    public boolean isListType() {
        return type == 0;
    }

    /**
     * Only the payload changes, not type, so hasWorkout() still depends on the type being 1.
     */
    public WorkoutItem setWorkout(WorkoutData workout) {
        this.workout = workout;
        return this;
    }

    public WorkoutItem setWorkoutList(WorkoutList workoutList) {
        this.workoutList = workoutList;
        return this;
    }
}
