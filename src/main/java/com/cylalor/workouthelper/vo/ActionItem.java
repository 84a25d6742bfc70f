package com.cylalor.workouthelper.vo;

import java.io.Serializable;

/**
 * One exercise of a workout day: the action, its time or count in unit, and the rest after it.
 */
public class ActionItem implements Serializable {
    public int actionId;
    public int originalActionId;
    public int time;
    public String unit;
    public int rest;
}
