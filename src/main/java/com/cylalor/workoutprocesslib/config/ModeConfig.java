/*
 * Config whose mode starts from DEFAULT_MODE, 0, set apart from the timed (1) and reps (2)
 * constants.
 */
package com.cylalor.workoutprocesslib.config;

public class ModeConfig extends BaseConfig{
    public static int MODE_TIMED = 1;
    public static int MODE_REPS = 2;

    public static int DEFAULT_MODE = 0;

    public int mode = DEFAULT_MODE;
}
