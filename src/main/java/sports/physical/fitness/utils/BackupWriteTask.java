/*
 * Performs one backup write off the caller's thread. It loads the current backup properties, sets
 * the tag to the value's decimal text and writes the full set back, so other saved keys are kept.
 * Any failure is printed, and the value is then simply not saved.
 */
package sports.physical.fitness.utils;

import android.content.Context;

import java.util.Properties;

final class BackupWriteTask implements Runnable {
    final Context context;
    final String tag;
    final int value;

    BackupWriteTask(Context context, String tag, int value) {
        this.context = context;
        this.tag = tag;
        this.value = value;
    }

    public final void run() {
        try {
            BackupManager instance = BackupManager.instance;
            Properties loaded = BackupManager.loadBackupProperties(instance, context, BackupManager.getBackupFilePath(instance, context));
            Properties properties = loaded;
            if (loaded == null) {
                properties = new Properties();
            }

            // Stored as text because readBackupValue casts the entry to String before parsing it.
            properties.put(tag, String.valueOf(value));
            BackupManager.saveBackupProperties(instance, context, BackupManager.getBackupFilePath(instance, context), properties);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
