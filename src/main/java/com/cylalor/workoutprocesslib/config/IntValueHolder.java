/*
 * Mutable int box whose value comes from the first constructor argument.
 */
package com.cylalor.workoutprocesslib.config;

public class IntValueHolder {
    public int value;

    public IntValueHolder(int newVal, int defaultVal) {
        this.value = newVal;
    }
}
