/*
 * Holds process-wide static flags and a counter that other classes read and write directly.
 */
package sports.physical.fitness;

public class AppFlags {

    public static boolean unlockAllDays;

    public static boolean isFirstLaunch;

    public static boolean isTrialMode;

    public static int count;

    public static boolean isRated;
}
