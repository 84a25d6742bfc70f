/*
 * Reports which of four workout kinds the private mode value selects: 0 normal, 1 Lottie, 2 3D, 3
 * live action.
 */
package com.cylalor.workouthelper.config;

public class WorkoutMode {
    private static int mode = 0;

    public static boolean is3D() {
        return mode == 2;
    }

    public static boolean isNormal() {
        return mode == 0;
    }

    public static boolean isLiveAction() {
        return mode == 3;
    }

    public static boolean isLottie() {
        return mode == 1;
    }
}
