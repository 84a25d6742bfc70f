/*
 * Mutable boolean box, false unless the constructor argument sets it.
 */
package com.cylalor.workoutprocesslib.config;

public class FlagHolder {
    public boolean flag = false;

    public FlagHolder() {
    }

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }


}
