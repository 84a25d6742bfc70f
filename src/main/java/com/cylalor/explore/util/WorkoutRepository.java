/*
 * Builds workout items and workout lists from the "workouts" and "workoutlists" sections of the
 * style JSON held by ExploreManager's config. Each field is a nested JSON object that
 * JsonValueParser resolves using the config name as explore key and the config's extra object. The
 * public getters first wait on the UI-test latch and then on the init latch, then check the config
 * and parse. Lists refer to workouts by id, so getWorkoutLists needs a workout map, normally the
 * one getWorkouts returned. The map getters must run off the main thread, while the async variants
 * must be called on the main thread and post their results back to it through a Handler.
 */
package com.cylalor.explore.util;

import android.content.Context;
import android.os.Handler;

import com.cylalor.explore.ExploreManager;
import com.cylalor.explore.base.ExploreItemInfo;
import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.base.WorkoutList;
import com.cylalor.explore.module.DetailLink;
import com.cylalor.explore.style.BaseStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutRepository {
    /**
     * Created on the first getInstance call; the parse and merge helpers are static and do not use
     * it.
     */
    private static WorkoutRepository instance = null;

    /**
     * Every JSON key is optional, and a missing key leaves that WorkoutData field at its default.
     * Any exception outside the two inner try blocks abandons the whole item and returns null,
     * which parseWorkouts then skips.
     */
    private static WorkoutData parseWorkout(Context context, long id, JSONObject jsonObject, String exploreKey, JSONObject extra) {
        WorkoutData workoutData = new WorkoutData();
        try {
            workoutData.setId(id);
            if (jsonObject.has("icon")) {
                workoutData.setIcon((new JsonValueParser<String>()).parseValue(context, jsonObject.getJSONObject("icon"), exploreKey, extra));
                try {
                    if (jsonObject.getJSONObject("icon").has("bgcolor")) {
                        // A malformed bgcolor is caught on its own, so it costs only the
                        // background colour and keeps the icon and the rest of the workout.
                        workoutData.setIconBgColor(BaseStyle.parseGradient(jsonObject.getJSONObject("icon").getString("bgcolor")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject.has("coverimage")) {
                workoutData.setCoverImage((new JsonValueParser<String>()).parseValue(context, jsonObject.getJSONObject("coverimage"), exploreKey, extra));
            }
            if (jsonObject.has("thumbnail")) {
                workoutData.setThumbnail((new JsonValueParser<String>()).parseValue(context, jsonObject.getJSONObject("thumbnail"), exploreKey, extra));
            }
            if (jsonObject.has("name")) {
                workoutData.setName((new JsonValueParser<String>()).parseValue(context, jsonObject.getJSONObject("name"), exploreKey, extra));
            }
            if (jsonObject.has("content")) {
                workoutData.setContent((new JsonValueParser<String>()).parseValue(context, jsonObject.getJSONObject("content"), exploreKey, extra));
            }
            if (jsonObject.has("shortcontent")) {
                workoutData.setShortContent((new JsonValueParser<String>()).parseValue(context, jsonObject.getJSONObject("shortcontent"), exploreKey, extra));
            }
            if (jsonObject.has("time")) {
                workoutData.setTimes((new JsonValueParser<Integer>()).parseValue(context, jsonObject.getJSONObject("time"), exploreKey, extra));
            }
            if (jsonObject.has("minute")) {
                workoutData.setMinute((new JsonValueParser<Integer>()).parseValue(context, jsonObject.getJSONObject("minute"), exploreKey, extra));
            }
            if (jsonObject.has("day")) {
                workoutData.setDay((new JsonValueParser<Integer>()).parseValue(context, jsonObject.getJSONObject("day"), exploreKey, extra));
            }
            if (jsonObject.has("partid")) {
                workoutData.setPartId((new JsonValueParser<Integer>()).parseValue(context, jsonObject.getJSONObject("partid"), exploreKey, extra));
            }
            // The tag comes from TagCache by the id set above, not from the JSON, so every parsed
            // workout gets one looked up.
            workoutData.setTag(TagCache.getWorkoutEntry(workoutData.getId()));
            if (jsonObject.has("sportsdata")) {
                workoutData.setSportsDataList((new JsonValueParser<List>()).parseValue(context, jsonObject.getJSONObject("sportsdata"), exploreKey, extra));
            }
            if (jsonObject.has("level")) {
                workoutData.setLevelString((new JsonValueParser<String>()).parseValue(context, jsonObject.getJSONObject("level"), exploreKey, extra));
                try {
                    // The level type is read straight from the level object's int "datalabel",
                    // apart from the parsed string; a missing or non-int value leaves only the
                    // string set.
                    workoutData.setLevelType(jsonObject.getJSONObject("level").getInt("datalabel"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject.has("lock")) {
                workoutData.setLockTypes((new JsonValueParser<String>()).parseValue(context, jsonObject.getJSONObject("lock"), exploreKey, extra));
            }
            if (jsonObject.has("detaillink")) {
                workoutData.setDetailLink((new JsonValueParser<DetailLink>()).parseValue(context, jsonObject.getJSONObject("detaillink"), exploreKey, extra));
            }
            if (jsonObject.has("categoryid")) {
                workoutData.setCategoryId((new JsonValueParser<Integer>()).parseValue(context, jsonObject.getJSONObject("categoryid"), exploreKey, extra));
            }
            if (jsonObject.has("workoutlistids")) {
                // The ids arrive as Integer and are widened to Long, so [3, 7] becomes [3L, 7L].
                // If the parsed list is null, the loop throws and the outer catch turns the whole
                // workout into null.
                List<Integer> ids = (new JsonValueParser<List<Integer>>()).parseValue(context, jsonObject.getJSONObject("workoutlistids"), exploreKey, extra);
                List<Long> idsLong = new ArrayList<>();
                for (Integer listId : ids) {
                    idsLong.add(Long.valueOf(listId.longValue()));
                }
                workoutData.setWorkoutListIds(idsLong);
            }
            if (jsonObject.has("modimage")) {
                workoutData.setUnusedString((new JsonValueParser<String>()).parseValue(context, jsonObject.getJSONObject("modimage"), exploreKey, extra));
            }
            return workoutData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each key of the workouts object is an id in decimal text, and it becomes the Long map key. A
     * key that is not a number, or a value that is not an object, throws out of the loop. The
     * workouts parsed so far are returned, and keys later in iteration order are dropped.
     */
    private static Map<Long, WorkoutData> parseWorkouts(Context context, JSONObject jsonObject, String exploreKey, JSONObject extra) {
        Map<Long, WorkoutData> workouts = new HashMap<>();
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                WorkoutData workoutData = parseWorkout(context, Long.valueOf(key).longValue(), jsonObject.getJSONObject(key), exploreKey, extra);
                if (workoutData != null) {
                    workouts.put(Long.valueOf(key), workoutData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return workouts;
    }

    /**
     * Each list's members are resolved against workoutsMap, so the workouts must be parsed first.
     * A "childs" id missing from the map is left out without notice. An exception ends the loop
     * the same way as in parseWorkouts and returns the lists built so far.
     */
    public static Map<Long, WorkoutList> parseWorkoutLists(Context context, Map<Long, WorkoutData> workoutsMap, JSONObject jsonObject, String exploreKey, JSONObject extra) {
        Map<Long, WorkoutList> workoutLists = new HashMap<>();
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject listJson = jsonObject.getJSONObject(key);
                WorkoutList workoutList = new WorkoutList();
                // List ids are parsed as int while workout ids are long, so a list key outside the
                // int range throws and ends the loop.
                workoutList.id = Integer.valueOf(key).intValue();
                if (listJson.has("icon")) {
                    workoutList.icon = (new JsonValueParser<String>()).parseValue(context, listJson.getJSONObject("icon"), exploreKey, extra);
                }
                if (listJson.has("name")) {
                    workoutList.name = (new JsonValueParser<String>()).parseValue(context, listJson.getJSONObject("name"), exploreKey, extra);
                }
                if (listJson.has("content")) {
                    workoutList.content = (new JsonValueParser<String>()).parseValue(context, listJson.getJSONObject("content"), exploreKey, extra);
                }
                if (listJson.has("shortcontent")) {
                    workoutList.shortContent = (new JsonValueParser<String>()).parseValue(context, listJson.getJSONObject("shortcontent"), exploreKey, extra);
                }
                if (listJson.has("coverimage")) {
                    workoutList.coverImage = (new JsonValueParser<String>()).parseValue(context, listJson.getJSONObject("coverimage"), exploreKey, extra);
                }
                if (listJson.has("detaillink")) {
                    workoutList.setDetailLink((new JsonValueParser<DetailLink>()).parseValue(context, listJson.getJSONObject("detaillink"), exploreKey, extra));
                }
                workoutList.tag = TagCache.getListEntry(workoutList.id);
                if (listJson.has("childs")) {
                    // Order and duplicates follow "childs": with childs [4, 9, 4] and only 4 in
                    // workoutsMap, the list holds workout 4 twice.
                    for (Integer id : (new JsonValueParser<List<Integer>>()).parseValue(context, listJson.getJSONObject("childs"), exploreKey, extra)) {
                        if (workoutsMap.containsKey(Long.valueOf(id.longValue()))) {
                            workoutList.workoutDataList.add(workoutsMap.get(Long.valueOf(id.longValue())));
                        }
                    }
                }
                // Lists without any known workout are skipped
                if (workoutList.workoutDataList.size() > 0) {
                    workoutLists.put(Long.valueOf(workoutList.id), workoutList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return workoutLists;
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static WorkoutRepository getInstance() {
        if (instance == null) {
            instance = new WorkoutRepository();
        }
        return instance;
    }

    // Parsed entries win; cached entries only fill in missing ids
    public static Map<Long, WorkoutData> mergeWorkouts(Context context, JSONObject styleJson, String exploreKey, JSONObject extra, Map<Long, WorkoutData> cachedMap) {
        // Starting from an empty map means a style without "workouts", or a JSONException while
        // reading it, still yields the cached entries. Example: parsed {1:a} and cached {1:b, 2:c}
        // give {1:a, 2:c}.
        Map<Long, WorkoutData> workoutMap = new HashMap<>();
        if (styleJson.has("workouts")) {
            try {
                workoutMap = parseWorkouts(context, styleJson.getJSONObject("workouts"), exploreKey, extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (cachedMap != null) {
            for (Map.Entry<Long, WorkoutData> entry : cachedMap.entrySet()) {
                if (!workoutMap.containsKey(entry.getKey())) {
                    workoutMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return workoutMap;
    }

    /**
     * Uses the same precedence as mergeWorkouts, with parsed lists replacing cached lists of the
     * same id. Cached lists are added as they are, without resolving their workouts again against
     * workoutMap.
     */
    public static Map<Long, WorkoutList> mergeWorkoutLists(Context context, Map<Long, WorkoutData> workoutMap, JSONObject styleJson, String exploreKey, JSONObject extra, Map<Long, WorkoutList> cachedMap) {
        Map<Long, WorkoutList> workoutList = new HashMap<>();
        if (styleJson.has("workoutlists")) {
            try {
                workoutList = parseWorkoutLists(context, workoutMap, styleJson.getJSONObject("workoutlists"), exploreKey, extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (cachedMap != null) {
            for (Map.Entry<Long, WorkoutList> entry : cachedMap.entrySet()) {
                if (!workoutList.containsKey(entry.getKey())) {
                    workoutList.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return workoutList;
    }

    /**
     * Waits on both latches, when they exist, before reading the config, and unlike the map
     * getters it does not check the calling thread. Returns null when the config is missing or
     * invalid, or lacks a style, "workouts", extra or an entry for the id.
     */
    public WorkoutData getWorkout(Context context, long id) {
        try {
            if (ExploreManager.getUiTestLatch() != null) {
                // An exception from await is only printed, and the method then goes on to read the
                // config without waiting any longer.
                ExploreManager.getUiTestLatch().await();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (ExploreManager.getInitLatch() != null) {
                ExploreManager.getInitLatch().await();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ExploreItemInfo itemInfo = ExploreManager.getConfig();
        if (itemInfo == null || !itemInfo.isValid() || itemInfo.getStyle() == null || !itemInfo.getStyle().has("workouts")) {
            return null;
        }
        JSONObject extra = itemInfo.getExtra();
        if (extra == null) {
            return null;
        }
        try {
            JSONObject workoutsJObj = itemInfo.getStyle().getJSONObject("workouts");
            // Workout entries are keyed by the id's decimal string, so id 42 reads key "42".
            if (workoutsJObj == null || !workoutsJObj.has("" + id)) {
                return null;
            }
            JSONObject jsonObject = workoutsJObj.getJSONObject("" + id);
            return parseWorkout(context, id, jsonObject, itemInfo.getName(), extra);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, which is why the main-thread check is needed
     * and why the callback then runs on the main thread. Each call starts a new Thread. A null
     * result from getWorkout is still passed to the callback.
     */
    public void getWorkoutAsync(final Context context, final long id, final WorkoutCallback callback) {
        if (!ExploreUtils.isMainThread()) {
            throw new RuntimeException("Must in MainThread");
        }
        // Must be created here on the calling thread, not inside run(), so the post below goes
        // back to the caller's thread.
        final Handler handler = new Handler();
        new Thread() {
            public void run() {
                super.run();
                final WorkoutData workoutData = WorkoutRepository.this.getWorkout(context, id);
                handler.post(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.onWorkoutLoaded(workoutData);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Throws if called on the main thread, because it can block on the latches. When the config,
     * style, "workouts" or extra is missing, it returns null rather than cachedMap, so the cached
     * entries are lost in that case.
     */
    public Map<Long, WorkoutData> getWorkouts(Context context, Map<Long, WorkoutData> cachedMap) {
        if (ExploreUtils.isMainThread()) {
            throw new RuntimeException("Must in thread");
        }
        try {
            if (ExploreManager.getUiTestLatch() != null) {
                ExploreManager.getUiTestLatch().await();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (ExploreManager.getInitLatch() != null) {
                ExploreManager.getInitLatch().await();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ExploreItemInfo itemInfo = ExploreManager.getConfig();
        if (itemInfo == null || !itemInfo.isValid() || itemInfo.getStyle() == null || !itemInfo.getStyle().has("workouts")) {
            return null;
        }
        JSONObject extra = itemInfo.getExtra();
        if (extra == null) {
            return null;
        }
        return mergeWorkouts(context, itemInfo.getStyle(), itemInfo.getName(), extra, cachedMap);
    }

    /**
     * Works like getWorkoutAsync but delivers the merged map. cachedMap is iterated on the worker
     * thread, so changes the caller makes before the callback runs can race with that iteration.
     */
    public void getWorkoutsAsync(final Context context, final Map<Long, WorkoutData> cachedMap, final WorkoutsCallback callback) {
        if (!ExploreUtils.isMainThread()) {
            throw new RuntimeException("Must in MainThread");
        }
        final Handler handler = new Handler();
        new Thread() {
            public void run() {
                super.run();
                // The thread check in getWorkouts passes here because this runs on the worker
                // thread.
                final Map<Long, WorkoutData> result = WorkoutRepository.this.getWorkouts(context, cachedMap);
                handler.post(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.onWorkoutsLoaded(result);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Returns null unless the style has "workouts". If "workoutlists" is then missing, the result
     * holds only the cached lists, or is an empty map when cachedMap is null. No async wrapper
     * exists, so callers must supply their own worker thread.
     */
    public Map<Long, WorkoutList> getWorkoutLists(Context context, Map<Long, WorkoutData> workoutMap, Map<Long, WorkoutList> cachedMap) {
        if (ExploreUtils.isMainThread()) {
            throw new RuntimeException("Must in thread");
        }
        try {
            if (ExploreManager.getUiTestLatch() != null) {
                ExploreManager.getUiTestLatch().await();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (ExploreManager.getInitLatch() != null) {
                ExploreManager.getInitLatch().await();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ExploreItemInfo itemInfo = ExploreManager.getConfig();
        if (itemInfo == null || !itemInfo.isValid() || itemInfo.getStyle() == null || !itemInfo.getStyle().has("workouts")) {
            return null;
        }
        JSONObject extra = itemInfo.getExtra();
        if (extra == null) {
            return null;
        }
        return mergeWorkoutLists(context, workoutMap, itemInfo.getStyle(), itemInfo.getName(), extra, cachedMap);
    }

    /**
     * Called on the Handler's thread, the main thread for getWorkoutAsync, and the argument may be
     * null.
     */
    public interface WorkoutCallback {
        void onWorkoutLoaded(WorkoutData workoutData);
    }

    /**
     * Called on the main thread by getWorkoutsAsync; the map is null when the config checks in
     * getWorkouts fail.
     */
    public interface WorkoutsCallback {
        void onWorkoutsLoaded(Map<Long, WorkoutData> map);
    }
}
