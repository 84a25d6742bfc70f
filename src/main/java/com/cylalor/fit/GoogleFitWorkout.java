/*
 * Mutable value object for one workout: an id, start and end times in milliseconds, calories, and
 * fitName and fitType strings. equals, hashCode and toString cover all six fields, and toString
 * prints the times as readable dates.
 */
package com.cylalor.fit;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.zaldadex.workout.commonutils.locale.LanguageManager;

public final class GoogleFitWorkout {

    public GoogleFitWorkout(long id, long startTime, long endTime, double calories, String fitName, String fitType) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.calories = calories;
        this.fitName = fitName;
        this.fitType = fitType;
    }

    /**
     * Defaults are id -1, both times 0, calories 0.0, and null fitName and fitType.
     */
    public GoogleFitWorkout() {
        this(-1L, 0L, 0L, 0.0, null, null);
    }

    /**
     * Creates a new SimpleDateFormat on each call, so no formatter is shared between threads. It
     * uses the app's current locale and the device's default time zone; for example, 0 in a UTC
     * zone gives 1970-01-01 00:00:00.
     */
    private final String formatTime(long curTimes) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LanguageManager.getCurrentLocale());
        Date date = new Date();
        date.setTime(curTimes);
        return sdf.format(date);
    }

    public final double getCalories() {
        return this.calories;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final String getFitName() {
        return this.fitName;
    }

    public final String getFitType() {
        return this.fitType;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final void setCalories(double calories) {
        this.calories = calories;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setFitName(String fitName) {
        this.fitName = fitName;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String toString() {
        return "GoogleFitWorkout(id=" + this.id + ", startTime=" + formatTime(this.startTime) + ", endTime=" + formatTime(this.endTime) + ", calories=" + this.calories + ", fitName=" + this.fitName + ", fitType=" + this.fitType + ")";
    }

    /**
     * Compares every field. Double.compare treats NaN calories as equal to NaN and 0.0 as
     * different from -0.0, which matches the bit-based hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof GoogleFitWorkout) {
                GoogleFitWorkout other = (GoogleFitWorkout) o;
                if (this.id == other.id && this.startTime == other.startTime && this.endTime == other.endTime
                        && Double.compare(this.calories, other.calories) == 0
                        && (this.fitName == null ? other.fitName == null : this.fitName.equals(other.fitName))
                        && (this.fitType == null ? other.fitType == null : this.fitType.equals(other.fitType))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Folds each long with x ^ (x >>> 32) and combines the fields with factor 31 in the same order
     * as equals, counting null strings as 0. Any setter changes the hash, so a workout should not
     * be mutated while it is a key in a hash-based collection.
     */
    @Override
    public int hashCode() {
        long caloriesBits = Double.doubleToLongBits(this.calories);
        int result = (((((int) (this.id ^ this.id >>> 32) * 31 + (int) (this.startTime ^ this.startTime >>> 32)) * 31
                + (int) (this.endTime ^ this.endTime >>> 32)) * 31 + (int) (caloriesBits ^ caloriesBits >>> 32)) * 31
                + (this.fitName != null ? this.fitName.hashCode() : 0)) * 31;
        return result + (this.fitType != null ? this.fitType.hashCode() : 0);
    }

    private long id;
    private long startTime;
    private long endTime;
    private double calories;
    private String fitName;
    /**
     * Has no setter; it is set only through the constructor.
     */
    private String fitType;

}
