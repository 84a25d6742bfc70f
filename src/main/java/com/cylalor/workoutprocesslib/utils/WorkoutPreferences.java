/*
 * Keeps one integer, stored under the add-rest-time-count key, in the private SharedPreferences
 * file named WorkoutPreference. Reads default to 0 when nothing is stored, and writes go through
 * apply(), which does not wait for the disk write.
 */
package com.cylalor.workoutprocesslib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class WorkoutPreferences {
    private static SharedPreferences getWorkoutPreferences(Context context) {
        return context.getSharedPreferences("WorkoutPreference", Context.MODE_PRIVATE);
    }

    public static int getAddRestTimeCount(Context context) {
        return getWorkoutPreferences(context).getInt("cache_add_rest_time_count", 0);
    }

    public static void setAddRestTimeCount(Context context, int count) {
        getWorkoutPreferences(context)
                .edit()
                .putInt("cache_add_rest_time_count", count)
                .apply();
    }
}
