package sports.physical.fitness.utils;

import android.content.Context;

import com.obrobex.baseadlib.cache.AdCacheReader;

public class DiskSpaceConfig {
    /** Free storage in MB at or below which the app counts storage as low (remote value, else 10). */
    public static int getDiskSpaceLowThreshold(Context context) {
        try {
            return Integer.parseInt(AdCacheReader.getString(context, "disk_space_low_threshold", "10"));
        } catch (NumberFormatException e) {
            return 10;
        }
    }
}
