/*
 * Member-free BaseConfig subtype, usable only as a distinct config type.
 */
package com.cylalor.workoutprocesslib.config;

public class SkipConfig extends BaseConfig{
}
