/*
 * Config type that inherits everything from BaseConfig and adds nothing.
 */
package com.cylalor.workoutprocesslib.config;

public class SpeedConfig extends BaseConfig{
}
