/*
 * Keeps a copy of chosen integer preferences in a properties file under the app's files directory,
 * so they can be put back if the preference goes missing. backupValue starts a new thread running
 * BackupWriteTask. That task loads the file, sets one key and rewrites the whole file through the
 * static accessors at the bottom. restoreBackup goes the other way: when the preference has no
 * value it reads the file and copies any value found into the preferences. For positive values it
 * also marks the matching 21-day challenge as started, then reports the restore.
 */
package sports.physical.fitness.utils;

import android.content.Context;

import com.obrobex.firebase_analytics.ActionTracker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import logging.core.AppLogger;
import sports.physical.fitness.data.PrefsCache;

/**
 * 备份管理器 - 提供关键数据的备份和恢复功能
 */
public final class BackupManager {

    private BackupManager() {}

    public static final BackupManager instance = new BackupManager();

    /**
     * Returns the "autoBackup" folder path even if creating the folder failed. Errors are only
     * printed, so any failure shows up later in the file operations.
     */
    private final String getBackupDir(Context context) {
        File autoBackupFile = new File(context.getFilesDir() + File.separator + "autoBackup");
        try {
            if (!autoBackupFile.exists()) {
                autoBackupFile.mkdirs();
                if (!autoBackupFile.isDirectory()) {
                    autoBackupFile.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return autoBackupFile.getAbsolutePath();
    }
    
    /**
     * Creates an empty backup.properties when absent, so a first read loads an empty set instead
     * of failing on a missing file.
     */
    private final String getBackupFile(Context context) {
        String filePath = getBackupDir(context) + File.separator + "backup.properties";
        try {
            File propFile = new File(filePath);
            if (!propFile.exists()) {
                propFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }
    
    /**
     * Always returns a Properties object. A missing or unreadable file yields an empty or partly
     * loaded set, which readBackupValue treats as no backup.
     */
    @Nullable
    private final synchronized Properties readPropertiesFile(Context context, String propertiesPath) {
        Properties properties = new Properties();
        try (FileInputStream input = new FileInputStream(propertiesPath)) {
            properties.load(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }
    
    /**
     * Replaces the file contents with the given set, since append is false. Callers must pass the
     * whole set they loaded, not just the changed key.
     */
    private final synchronized void writePropertiesFile(Context context, String propertiesPath, Properties properties) {
        try (OutputStream output = new FileOutputStream(propertiesPath, false)) {
            properties.store(output, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 备份重要配置值
     * @param context 上下文
     * @param tag 配置项标识
     * @param backupValue 需要备份的数值
     */
    public final synchronized void backupValue(@NotNull Context context, @NotNull String tag, int backupValue) {
        // Returns at once because the write runs on a new thread, so a read made straight
        // afterwards may not see the value yet.
        new Thread(new BackupWriteTask(context, tag, backupValue)).start();
    }

    /**
     * 读取备份的配置值
     * @param context 上下文
     * @param tag 配置项标识
     * @return 备份的数值，如果没有备份则返回-100
     */
    private final synchronized int readBackupValue(Context context, String tag) {
        // -100 is the "no backup" sentinel; it is also returned when the stored text is not an
        // integer.
        int value = -100;
        Properties properties = readPropertiesFile(context, getBackupFile(context));
        if (properties != null) {
            try {
                // BackupWriteTask stores each value as a string, so this cast succeeds for entries
                // it wrote.
                String storedValue = properties.get(tag) != null ? (String)properties.get(tag) : null;
                if (storedValue != null) {
                    value = Integer.parseInt(storedValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 恢复备份的配置值
     * @param context 上下文
     * @param tag 配置项标识
     */
    public final void restoreBackup(@NotNull Context context, @NotNull String tag) {
        // Using -100 as the default means a restore happens only when the key is absent or holds
        // -100, so an existing preference is never overwritten.
        int backupValue = PrefsCache.getSevenMinsPrefs(context).getInt(tag, -100);
        if (backupValue == -100) {
            int value = readBackupValue(context, tag);
            if (value != -100) {
                PrefsCache.getSevenMinsPrefs(context).edit().putInt(tag, value).apply();
                // Only positive values mark a challenge as started. Restoring
                // "21_days_challenge_current_day_index" as 4 also sets
                // "is_21_days_challenge_started", while 0 restores the index alone.
                if (value > 0) {
                    if ("21_days_challenge_current_day_index".equals(tag)) {
                        PrefsCache.getSevenMinsPrefs(context).edit().putBoolean("is_21_days_challenge_started", true).apply();
                    } else if ("21_days_challenge_current_day_index_lower_body".equals(tag)) {
                        PrefsCache.getSevenMinsPrefs(context).edit().putBoolean("is_21_days_challenge_started_lower_body", true).apply();
                    }
                }
                ActionTracker.trackEvent(context, "autoBackup", "restore," + tag + "=" + value);
                AppLogger.log("--@@autoBackup--restore," + tag + "=" + value);
            }
        }
    }

    /**
     * 获取备份文件路径
     */
    @NotNull
    public static final String getBackupFilePath(BackupManager manager, Context context) {
        // BackupWriteTask reaches the private file helpers through these three static accessors.
        return manager.getBackupFile(context);
    }

    @Nullable
    public static final Properties loadBackupProperties(BackupManager manager, Context context, String filePath) {
        return manager.readPropertiesFile(context, filePath);
    }

    public static final void saveBackupProperties(BackupManager manager, Context context, String filePath, @NotNull Properties properties) {
        manager.writePropertiesFile(context, filePath, properties);
    }
}
