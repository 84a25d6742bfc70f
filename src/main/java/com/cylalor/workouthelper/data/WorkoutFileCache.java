/*
 * Holds the workout lists shipped as encrypted assets: addPaths registers an asset path per
 * workout id, and loadWorkouts decrypts and parses that asset once, keeping the result in memory
 * for later calls.
 */
package com.cylalor.workouthelper.data;

import android.content.Context;
import android.os.Handler;

import com.zj.lib.zoe.ZoeUtils;
import com.cylalor.workouthelper.utils.WorkoutDataUtils;
import com.cylalor.workouthelper.vo.WorkoutItem;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WorkoutFileCache {
    private static Map<Long, String> paths = new ConcurrentHashMap();
    private static Map<Long, ArrayList<WorkoutItem>> workouts = new ConcurrentHashMap();

    static {
        new Handler();
    }

    /**
     * Returns the cached list itself, so callers share it, and the loadDetails flag of the first
     * successful load decides its content. A null context yields an empty list; a decrypt or parse
     * failure also yields one but caches nothing, so the next call retries.
     */
    public static ArrayList<WorkoutItem> loadWorkouts(Context context, long workoutId, boolean loadDetails) {
        ArrayList<WorkoutItem> items = new ArrayList<>();
        if (context == null) {
            return items;
        }
        if (workouts.containsKey(workoutId)) {
            return workouts.get(workoutId);
        }
        if (paths != null && paths.containsKey(workoutId)) {
            try {
                items = WorkoutDataUtils.parseWorkouts(ZoeUtils.decryptAsset(context.getAssets(), paths.get(workoutId)), loadDetails);
                workouts.put(workoutId, items);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    public static boolean contains(long workoutId) {
        return paths != null && paths.containsKey(workoutId);
    }

    /**
     * Entries for ids already present are overwritten; ConcurrentHashMap rejects null keys or
     * values.
     */
    public static void addPaths(Map<Long, String> newPaths) {
        paths.putAll(newPaths);
    }
}
