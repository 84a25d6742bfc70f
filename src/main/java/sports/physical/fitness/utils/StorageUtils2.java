/*
 * Reports the free space on the device's data partition in megabytes, and gives 0 if the size
 * query throws.
 */
package sports.physical.fitness.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageUtils2 {
    public static final float getAvailableStorageMb() {
        // Stays 0 when the query fails before a size is read.
        float freeSpace = 0.0F;

        try {
            File dataDir = Environment.getDataDirectory();
            StatFs stat = new StatFs(dataDir.getPath());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long blockSize = stat.getBlockSizeLong();
                freeSpace = (float) stat.getFreeBlocksLong() * blockSize;
            } else {
                freeSpace = (float) stat.getAvailableBytes();
            }

            // Converts bytes to megabytes in two 1024 steps; for example, 524,288,000 bytes gives
            // 500.0.
            freeSpace = freeSpace / (float) 1024 / (float) 1024;
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }

        return freeSpace;
    }
}
