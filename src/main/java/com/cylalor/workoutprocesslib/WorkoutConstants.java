/*
 * Holds a shared, reassignable default delay in milliseconds, starting at 1000.
 */
package com.cylalor.workoutprocesslib;

public class WorkoutConstants {
    public static int DEFAULT_DELAY_MS=1000;

}
