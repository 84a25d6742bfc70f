/*
 * Tracks which version of each downloadable workout is on the device and which version the server
 * offers. Local versions live in a JSON preference that maps id strings to version strings and are
 * cached in localVersions. saveVersion records newly downloaded versions in a separate update
 * preference, and syncVersions folds them in, dropping entries whose files are incomplete and
 * deleting superseded version folders. Remote versions come from Firebase Remote Config or
 * WorkoutConfigReader, are saved as a fallback copy and are cached in remoteVersions. Static
 * synchronized methods and the synchronized blocks share the class lock.
 */
package com.cylalor.workouthelper.data;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo;
import com.zj.lib.zoe.ZoeUtils;
import com.cylalor.workouthelper.config.WorkoutUrls;
import com.cylalor.workouthelper.utils.DebugLogger;
import com.cylalor.workouthelper.utils.WorkoutConfigReader;
import com.cylalor.workouthelper.utils.WorkoutDataUtils;
import com.cylalor.workouthelper.utils.WorkoutFileUtil;
import com.cylalor.workouthelper.utils.WorkoutPrefs;
import com.cylalor.workouthelper.vo.WorkoutItem;
import com.obrobex.firebase_analytics.ActionTracker;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutVersionStore {
    /**
     * Created when the class first loads and bound to that thread's looper; getHandler exposes it.
     */
    private static Handler handler = new Handler();
    /**
     * Filled lazily by getLocalVersions and replaced by syncVersions; callers receive this map
     * itself, not a copy.
     */
    private static Map<Long, Integer> localVersions;
    /**
     * Null until refreshRemoteConfig's callback or getRemoteVersion assigns it.
     */
    private static Map<Long, Integer> remoteVersions;

    /**
     * Records a pending version in the update preference rather than the local config, so
     * syncVersions applies it later. Example: stored {"12":"3"} and saveVersion(ctx, 12, 4) leave
     * {"12":"4"}; stored text that is not JSON is discarded and a new object is started.
     */
    public static synchronized void saveVersion(Context context, long workoutId, int workoutVersionId) {
        String updateConfigStr = WorkoutPrefs.getUpdateConfig(context, "{}");
        JSONObject updateConfig = null;
        try {
            updateConfig = new JSONObject(updateConfigStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (updateConfig == null) {
                updateConfig = new JSONObject();
            }
            updateConfig.put(workoutId + "", workoutVersionId + "");
            WorkoutPrefs.saveUpdateConfig(context, updateConfig.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each given entry into the cached local map, overwriting the same ids, then persists
     * the whole map. Returns false, changing nothing, when either argument is null.
     */
    public static synchronized boolean mergeLocalVersions(Context context, Map<Long, Integer> versions) {
        if (versions != null && context != null) {
            Map<Long, Integer> stored = getLocalVersions(context);
            for (Long workoutId : versions.keySet()) {
                stored.put(workoutId, versions.get(workoutId));
            }
            saveVersions(context, stored);
            return true;
        }
        return false;
    }

    /**
     * Always reads the preference and bypasses the cache. A key or value that isn't an integer
     * skips just that entry; text that isn't JSON yields an empty map.
     */
    public static Map<Long, Integer> loadVersions(Context context) {
        Map<Long, Integer> versions = new ConcurrentHashMap<>();
        String configStr = WorkoutPrefs.getWorkoutConfig(context);
        try {
            JSONObject configJson = new JSONObject(configStr);
            Iterator iterator = configJson.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = configJson.getString(key);
                try {
                    versions.put(Long.valueOf(Long.parseLong(key)), Integer.valueOf(Integer.parseInt(value)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return versions;
    }

    /**
     * Same parsing as loadVersions but from a given string; empty or null input returns an empty
     * map without parsing.
     */
    private static Map<Long, Integer> parseVersions(String configStr) {
        Map<Long, Integer> versions = new ConcurrentHashMap<>();
        if (!TextUtils.isEmpty(configStr)) {
            try {
                JSONObject configJson = new JSONObject(configStr);
                Iterator<String> iterator = configJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        versions.put(Long.valueOf(Long.parseLong(key)), Integer.valueOf(Integer.parseInt(configJson.getString(key))));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return versions;
    }

    /**
     * A non-empty parse is saved as the latest remote config. An empty one, whether from empty
     * text, bad JSON or no valid entries, falls back to the last saved copy. With a null context
     * neither the save nor the fallback happens.
     */
    private static synchronized Map<Long, Integer> loadRemoteVersions(Context context, String remoteVersionStr) {
        Map<Long, Integer> remoteConfig;
        synchronized (WorkoutVersionStore.class) {
            remoteConfig = parseVersions(remoteVersionStr);
            if (context != null) {
                if (remoteConfig.size() > 0) {
                    WorkoutPrefs.saveRemoteConfig(context, remoteVersionStr);
                } else {
                    remoteConfig = parseVersions(WorkoutPrefs.getRemoteConfig(context));
                }
            }
        }
        return remoteConfig;
    }

    // Merges pending update versions into the local config, then drops incomplete entries and outdated version folders.
    public static void syncVersions(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The whole sync is skipped, and the update preference is left as is, unless both
                // preferences hold non-empty text that parses as JSON.
                if (context != null) {
                    String localVersionsStr = WorkoutPrefs.getWorkoutConfig(context);
                    String remoteVersionsStr = WorkoutPrefs.getUpdateConfig(context, "");
                    if (!TextUtils.isEmpty(localVersionsStr) && !TextUtils.isEmpty(remoteVersionsStr)) {
                        JSONObject localVersions = null;
                        JSONObject remoteVersions = null;
                        try {
                            localVersions = new JSONObject(localVersionsStr);
                            remoteVersions = new JSONObject(remoteVersionsStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (localVersions != null && remoteVersions != null) {
                            // Only ids present locally are considered; an id found only in the
                            // update preference is not carried over, and that preference is reset
                            // to {} below. Example: local {"5":"2"} with update {"5":"3","9":"1"}
                            // gives newVersions {5=3}, and 9 is not kept.
                            Map<Integer, Integer> newVersions = new HashMap();
                            Iterator<String> localKeys = localVersions.keys();
                            while (localKeys.hasNext()) {
                                String workoutIdStr = localKeys.next();
                                try {
                                    // getInt also accepts numeric strings, which is how versions
                                    // are stored; ids that don't fit an int fail in
                                    // Integer.valueOf and are skipped by the catch.
                                    int version = localVersions.getInt(workoutIdStr);
                                    if (remoteVersions.has(workoutIdStr)) {
                                        int downloadVersion = remoteVersions.getInt(workoutIdStr);
                                        // Keeps the higher version; when the local one is equal or
                                        // newer, the id still enters newVersions, so its other
                                        // version folders are cleaned up too.
                                        if (downloadVersion > version) {
                                            newVersions.put(Integer.valueOf(workoutIdStr), Integer.valueOf(downloadVersion));
                                        } else {
                                            newVersions.put(Integer.valueOf(workoutIdStr), Integer.valueOf(version));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            for (Integer workoutId : newVersions.keySet()) {
                                try {
                                    localVersions.put(workoutId + "", newVersions.get(workoutId) + "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                Set<String> nonLocalIds = new HashSet<>();
                                Iterator<String> keys = localVersions.keys();
                                while (keys.hasNext()) {
                                    String id_str = keys.next();
                                    int version = 0;
                                    boolean isdownloaded = false;
                                    try {
                                        version = localVersions.getInt(id_str);
                                        // An entry whose id or version can't be read counts as not
                                        // downloaded, because isdownloaded stays false.
                                        isdownloaded = WorkoutFileUtil.isDataComplete(context, Integer.valueOf(id_str).intValue(), version);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!isdownloaded) {
                                        nonLocalIds.add(id_str);
                                        // Logs each dropped entry as id_version, e.g. 5_3.
                                        ActionTracker.trackEvent(context, "workout_fileerror_delete", id_str + "_" + version);
                                    }
                                }
                                for (String workoutIdStr : nonLocalIds) {
                                    localVersions.remove(workoutIdStr);
                                    try {
                                        Integer tempId = Integer.valueOf(workoutIdStr);
                                        // Dropped ids also leave newVersions, so the cleanup below
                                        // does not touch their folders.
                                        if (newVersions.containsKey(tempId)) {
                                            newVersions.remove(tempId);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Persists the pruned config and reloads the cache from it under the
                            // class lock, so readers of localVersions get the new map in one step.
                            synchronized (WorkoutVersionStore.class) {
                                WorkoutPrefs.saveWorkoutConfig(context, localVersions.toString());
                                WorkoutVersionStore.localVersions = loadVersions(context);
                            }
                            // Cleared only after the merge is saved; the earlier exits leave it
                            // intact for the next sync.
                            WorkoutPrefs.saveUpdateConfig(context, "{}");
                            if (newVersions.size() > 0) {
                                for (Integer id : newVersions.keySet()) {
                                    try {
                                        File workoutDir = new File(WorkoutFileUtil.getWorkoutDirPath(context, id.intValue()));
                                        Integer dVersion = newVersions.get(id);
                                        // Deletes every entry in the workout folder whose name
                                        // differs from the kept version; a name that isn't an
                                        // integer fails Integer.valueOf and is skipped by the
                                        // inner catch. Example: folders 2 and 3 with kept version
                                        // 3 delete only 2.
                                        for (String fileName : workoutDir.list()) {
                                            try {
                                                if (!TextUtils.equals(fileName, dVersion + "")) {
                                                    WorkoutFileUtil.deletePath(WorkoutFileUtil.getLevelDirPath(context, id.intValue(), Integer.valueOf(fileName)));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }).start();
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * Reads the cached remote map directly: it must already be loaded and contain the id, because
     * the stored Integer is unboxed without checks.
     */
    public static int getVersion(long workoutId) {
        return remoteVersions.get(Long.valueOf(workoutId)).intValue();
    }

    /**
     * Delivers the remote version JSON through callback. The debug fetch runs in the background
     * and activates on completion, so the value read below is whatever was active before. An empty
     * value starts WorkoutConfigReader on a new thread, and callback then runs on that thread;
     * otherwise it runs on the caller's thread. Any throwable here makes callback receive an empty
     * string, which loadRemoteVersions answers with its saved copy.
     */
    public static void fetchRemoteConfig(final Context context, boolean isDebug, final OnSuccessListener<String> callback) {
        try {
            OnCompleteListener<Void> completeCallback = new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    FirebaseRemoteConfigInfo config = FirebaseRemoteConfig.getInstance().getInfo();
                    DebugLogger.log("workout fetchTimeMillis:" + config.getFetchTimeMillis());
                    DebugLogger.log("workout LastFetchStatus:" + config.getLastFetchStatus());
                    FirebaseRemoteConfig.getInstance().activate();
                }
            };
            if (isDebug) {
                // An interval of 0 asks Firebase for a fresh fetch instead of reusing recently
                // fetched values.
                FirebaseRemoteConfig.getInstance().fetch(0).addOnCompleteListener(completeCallback);
            }
            String configStr = FirebaseRemoteConfig.getInstance().getString(WorkoutUrls.getConfigKey());
            if (TextUtils.isEmpty(configStr)) {
                DebugLogger.log("fireBase config is empty, fetch it from server!");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String config = WorkoutConfigReader.readWorkoutConfig(context);
                        DebugLogger.log("fetched config from server!");
                        callback.onSuccess(config);
                    }
                }).start();
                return;
            }
            callback.onSuccess(configStr);
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onSuccess("");
            }
        }
    }

    /**
     * Decrypts the file named workout under the level folder for this id and version and parses
     * it; any failure yields an empty list.
     */
    public static synchronized List<WorkoutItem> loadWorkouts(Context context, long workoutId, int workoutVersionId, boolean loadVisible) {
        List<WorkoutItem> workouts = new ArrayList<>();
        try {
            workouts = WorkoutDataUtils.parseWorkouts(ZoeUtils.decrypt(WorkoutFileUtil.getLevelDirPath(context, workoutId, workoutVersionId) + "workout"), loadVisible);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return workouts;
    }

    /**
     * Loads from the preference once; later calls return the same shared map until syncVersions
     * replaces it.
     */
    public static synchronized Map<Long, Integer> getLocalVersions(Context context) {
        synchronized (WorkoutVersionStore.class) {
            if (localVersions == null) {
                localVersions = loadVersions(context);
            }
            return localVersions;
        }
    }

    public static boolean hasVersion(Context context, long workoutId) {
        if (getLocalVersions(context).containsKey(Long.valueOf(workoutId))) {
            return true;
        }
        return false;
    }

    /**
     * Reparses the given string on every call and replaces the cached remote map, so
     * isUpdateAvailable and getVersion see this result. Returns -1 when the id is absent.
     */
    public static synchronized int getRemoteVersion(Context context, long workoutId, String remoteVersionStr) {
        synchronized (WorkoutVersionStore.class) {
            remoteVersions = loadRemoteVersions(context, remoteVersionStr);
            if (remoteVersions.containsKey(Long.valueOf(workoutId))) {
                return remoteVersions.get(Long.valueOf(workoutId)).intValue();
            }
            return -1;
        }
    }

    /**
     * True only when the remote version is strictly higher. Example: remote 5 with current 4 gives
     * true, and current 5 gives false; before any remote load the result is false.
     */
    public static synchronized boolean isUpdateAvailable(long workoutId, int currentVersionId) {
        boolean available;
        synchronized (WorkoutVersionStore.class) {
            if (remoteVersions == null || !remoteVersions.containsKey(Long.valueOf(workoutId)) || remoteVersions.get(Long.valueOf(workoutId)).intValue() <= currentVersionId) {
                available = false;
            } else {
                available = true;
            }
        }
        return available;
    }

    /**
     * Values are written as strings, e.g. {12=3} becomes {"12":"3"}, the form that loadVersions
     * and syncVersions read back.
     */
    private static synchronized void saveVersions(Context context, Map<Long, Integer> workoutVersions) {
        synchronized (WorkoutVersionStore.class) {
            JSONObject configJson = new JSONObject();
            for (Long workoutId : workoutVersions.keySet()) {
                try {
                    configJson.put(workoutId + "", String.valueOf(workoutVersions.get(workoutId)) + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            WorkoutPrefs.saveWorkoutConfig(context, configJson.toString());
        }
    }

    /**
     * Runs during init; the callback may arrive on a background thread, so the assignment takes
     * the class lock.
     */
    public static void refreshRemoteConfig(final Context context) {
        fetchRemoteConfig(context, false, new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String result) {
                synchronized (WorkoutVersionStore.class) {
                    remoteVersions = WorkoutVersionStore.loadRemoteVersions(context, result);
                }
            }
        });
    }
}
