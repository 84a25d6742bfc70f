/*
 * BaseConfig subtype that declares no fields or methods of its own.
 */
package com.cylalor.workoutprocesslib.config;

public class ProgressConfig extends BaseConfig{
}
