package com.cylalor.workouthelper.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One day (or level) of a workout: its action list.
 */
public class WorkoutItem implements Serializable {
    public List<ActionItem> actions = new ArrayList<>();
}
