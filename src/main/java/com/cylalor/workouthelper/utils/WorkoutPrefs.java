/*
 * Wraps the private SharedPreferences file "workouthelper_sp" for three config strings, adding the
 * current workout mode to each key so every mode keeps separate values. All access holds the class
 * lock, and because Java monitors are reentrant the nested synchronized calls do not deadlock.
 * Workout and update configs are saved with commit, the remote config with apply.
 */
package com.cylalor.workouthelper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylalor.workouthelper.config.WorkoutMode;

/**
 * SharedPreferences 统一操作
 */
public class WorkoutPrefs {


    /**
     * Checks live action, then 3D, then Lottie and appends the first match, e.g.
     * "service_workout_config" becomes "service_workout_config_3d" in 3D mode; with no match the
     * key is unchanged.
     */
    public static String suffixedKey(final String key) {
        if (WorkoutMode.isLiveAction()) {
            return key + "_liveaction";
        } else if (WorkoutMode.is3D()) {
            return key + "_3d";
        } else if (WorkoutMode.isLottie()) {
            return key + "_lottie";
        }
        return key;
    }

    /**
     * 获取SharedPreferences
     */
    private static SharedPreferences getPrefs(Context context) {
        synchronized (WorkoutPrefs.class) {
            return context.getSharedPreferences("workouthelper_sp", Context.MODE_PRIVATE);
        }
    }


    public static String getWorkoutConfig(Context context) {
        synchronized (WorkoutPrefs.class) {
            return getString(context, suffixedKey("service_workout_config"), "");
        }

    }

    public static String getRemoteConfig(Context context) {
        synchronized (WorkoutPrefs.class) {
            return getString(context, suffixedKey("service_workout_remoteconfig"), "");
        }
    }

    /**
     * Unlike the other getters, the caller supplies the fallback for a missing key.
     */
    public static String getUpdateConfig(Context context, String defaultConfig) {
        synchronized (WorkoutPrefs.class) {
            return getString(context, suffixedKey("service_workout_update_config"), defaultConfig);
        }
    }


    public static String getString(Context context, String key, String def) {
        synchronized (WorkoutPrefs.class) {
            return getPrefs(context).getString(key, def);
        }
    }

    public static void saveWorkoutConfig(Context context, String workoutConfig) {
        synchronized (WorkoutPrefs.class) {
            putStringSync(context, suffixedKey("service_workout_config"), workoutConfig);
        }
    }

    public static void saveRemoteConfig(Context context, String remoteConfig) {
        synchronized (WorkoutPrefs.class) {
            putStringAsync(context, suffixedKey("service_workout_remoteconfig"), remoteConfig);
        }
    }

    public static void saveUpdateConfig(Context context, String updateConfig) {
        synchronized (WorkoutPrefs.class) {
            putStringSync(context, suffixedKey("service_workout_update_config"), updateConfig);
        }
    }


    /**
     * 保存String类型的值
     *
     * @param context 上下文
     * @param key     键
     * @param value   保存的值
     */
    public static void putStringAsync(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so the call returns
        // before the write finishes and reports no failure.
        synchronized (WorkoutPrefs.class) {
            getPrefs(context).edit().putString(key, value).apply();
        }
    }

    /**
     * 保存String类型的值
     *
     * @param context 上下文
     * @param key     键
     * @param value   保存的值
     */
    public static void putStringSync(Context context, String key, String value) {
        synchronized (WorkoutPrefs.class) {
            // commit writes on the calling thread and returns whether it succeeded, a result
            // dropped here; it blocks, so a main-thread caller waits for disk I/O.
            getPrefs(context).edit().putString(key, value).commit();
        }
    }
}
