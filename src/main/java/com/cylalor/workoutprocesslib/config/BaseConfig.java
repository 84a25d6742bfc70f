/*
 * Empty common base class that several config types extend.
 */
package com.cylalor.workoutprocesslib.config;

public class BaseConfig {

    public BaseConfig() {
    }
}
