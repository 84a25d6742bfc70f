/*
 * Config subtype with nothing added on top of BaseConfig.
 */
package com.cylalor.workoutprocesslib.config;

public class RestConfig extends BaseConfig{
}
