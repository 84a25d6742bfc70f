/*
 * Mutable holder of a seconds count, taken from the first constructor argument.
 */
package com.cylalor.workoutprocesslib.config;

public class TimedValue {
    public int seconds = 0;

    public TimedValue(int seconds, boolean finished) {
        this.seconds = seconds;
    }
}
