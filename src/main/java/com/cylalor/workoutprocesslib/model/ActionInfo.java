package com.cylalor.workoutprocesslib.model;

import com.cylalor.workoutprocesslib.WorkoutConstants;

import java.io.Serializable;

/**
 * Fields stay empty strings, zero or false until buildActionInfos fills them.
 */
public class ActionInfo implements Serializable {
    public String name = "";
    public String type = "";
    public String category = "";
    public int workoutId;
    //how much calories one rep contains
    public double caloriesPerRep = 0;
    public boolean completed = false;
    // The title fits one line.
    public boolean singleLine = false;

    public ActionInfo() {
        int delayTimeMs = WorkoutConstants.DEFAULT_DELAY_MS;
    }
}
