/*
 * Config with a mutable locked flag, false by default or set through the constructor.
 */
package com.cylalor.workoutprocesslib.config;

public class LockConfig extends BaseConfig{
    public boolean locked = false;

    public LockConfig() {
    }

    public LockConfig(boolean locked) {
        this.locked = locked;
    }
}
