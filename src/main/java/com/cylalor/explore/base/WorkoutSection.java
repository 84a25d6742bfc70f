/*
 * Serializable section holding an index and WorkoutItem array, returned as stored through getters.
 */
package com.cylalor.explore.base;

import java.io.Serializable;

public class WorkoutSection implements Serializable {
    private int index;
    private WorkoutItem[] items;

    public int getIndex() {
        return index;
    }

    public WorkoutItem[] getItems() {
        return items;
    }
}
