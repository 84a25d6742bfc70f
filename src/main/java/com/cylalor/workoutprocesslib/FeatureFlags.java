/*
 * Holds one global boolean switch that starts false and any code can reassign.
 */
package com.cylalor.workoutprocesslib;

public class FeatureFlags {

    public static boolean enabled = false;

}
