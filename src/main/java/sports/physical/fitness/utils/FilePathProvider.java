package sports.physical.fitness.utils;

import android.content.Context;

/**
 * Utility class for managing file paths based on remote config flags
 */
public class FilePathProvider {

    /**
     * Returns the appropriate lower body file path based on remote config
     */
    public static String getLowerFilePath(Context context) {
        // All four getters test the same isNewPlanEnabled flag. Changing the flag switches the
        // lower and upper plan files together.
        return RemoteConfigHelper.isNewPlanEnabled(context) ? "file/lower_new" : "file/lower";
    }

    /**
     * Returns the appropriate upper body file path based on remote config and level
     */
    public static String getUpperBeginnerFilePath(Context context) {
        return RemoteConfigHelper.isNewPlanEnabled(context) ? "file/7__4_beginner" : "file/upper_1";
    }

    public static String getUpperIntermediateFilePath(Context context) {
        return RemoteConfigHelper.isNewPlanEnabled(context) ? "file/7__4_intermediate" : "file/upper_2";
    }

    public static String getUpperAdvanceFilePath(Context context) {
        return RemoteConfigHelper.isNewPlanEnabled(context) ? "file/7__4_advance" : "file/upper_3";
    }
}
