/*
 * Config marker type with no members beyond those of BaseConfig.
 */
package com.cylalor.workoutprocesslib.config;

public class PauseConfig extends BaseConfig{
}
