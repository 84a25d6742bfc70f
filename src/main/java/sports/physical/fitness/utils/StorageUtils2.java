package sports.physical.fitness.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageUtils2 {
    /**
     * Returns free space on the data partition in MB, or 0 if StatFs or the size calls throw.
     */
    public static final float getAvailableStorageMb() {
        float f = 0.0F;

        try {
            File e = Environment.getDataDirectory();
            StatFs stat = new StatFs(e.getPath());
            if (Build.VERSION.SDK_INT < 18) {
                long blockSize = stat.getBlockSizeLong();
                f = (float) stat.getFreeBlocksLong() * blockSize;
            } else {
                f = (float) stat.getAvailableBytes();
            }

            // Converts bytes to MB, e.g. 2,147,483,648 bytes gives 2048.0.
            float megabytes = f / (float) 1024 / (float) 1024;
            f = megabytes;
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }

        return f;
    }
}
