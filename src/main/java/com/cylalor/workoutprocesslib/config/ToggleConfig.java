/*
 * Config with two mutable booleans, both true by default; the two-argument constructor sets each
 * one explicitly.
 */
package com.cylalor.workoutprocesslib.config;

public class ToggleConfig extends BaseConfig{
    public boolean first = true;
    public boolean second = true;

    public ToggleConfig() {
    }

    public ToggleConfig(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
