/*
 * Swaps exercises in a WorkoutData using replacement entries read from the
 * "replace/replace_config" asset. Entries are kept in a static cache nested by difficulty, workout
 * id, day and standard exercise id, which getCache fills on first use and refills whenever it is
 * still empty. replaceAction finds the step's current id, chooses either the configured dumbbell
 * exercise or a return to the original, and lets applyReplacement rewrite matching steps and their
 * counts. It then repeats the swap for the first linked muscle ids of both exercises.
 */
package sports.physical.fitness.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zaldadex.workout.commonutils.collection.CollectionUtils;
import com.zj.lib.guidetips.ExerciseVo;
import com.zj.lib.guidetips.GuideTipsLoader2;
import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workouthelper.vo.WorkoutData;
import com.obrobex.firebase_analytics.ActionTracker;
import sports.physical.fitness.model.ReplaceItem;
import kotlin.jvm.internal.Intrinsics;

public final class ReplaceActionModel {
    public static final ReplaceActionModel INSTANCE = new ReplaceActionModel();
    /**
     * Shared by all callers and never cleared; keys are difficulty, then workout id, then day,
     * then standard exercise id.
     */
    private static final Map<Integer, Map<Integer, Map<Integer, Map<Integer, ReplaceItem>>>> cache = new LinkedHashMap();

    private ReplaceActionModel() {
    }

    private final void loadConfig(Context context) {
        String configStr = GuideTipsLoader2.readAssetText(context.getAssets(), "replace/replace_config");
        try {
            JSONArray array = new JSONArray(configStr);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject entry = array.getJSONObject(i);
                // optInt yields 0 for a missing key, so an entry without a field lands under key 0
                // or gets a zero count.
                int diff = entry.optInt("diff");
                int type = entry.optInt("workoutId");
                int day = entry.optInt("day");
                int standardId = entry.optInt("standardId");
                int standardCount = entry.optInt("standardCount");
                int simpleId = entry.optInt("dumbbellId");
                int simpleCount = entry.optInt("dumbbellCount");
                // Odd counts are raised to the next even number, e.g. 15 becomes 16; 0 stays 0 and
                // later leaves the step's time unchanged.
                if (standardCount % 2 != 0) {
                    standardCount++;
                }
                if (simpleCount % 2 != 0) {
                    simpleCount++;
                }
                ReplaceItem item = new ReplaceItem(diff, type, day, standardId, standardCount, simpleId, simpleCount);
                Map<Integer, Map<Integer, Map<Integer, Map<Integer, ReplaceItem>>>> map = cache;
                Map<Integer, Map<Integer, Map<Integer, ReplaceItem>>> diffMap = map.get(Integer.valueOf(diff));
                // Each level is created on demand and stored in its parent before the next level
                // is read, so the final put reaches the map held in the cache.
                if (CollectionUtils.isMapEmpty(diffMap)) {
                    diffMap = new LinkedHashMap();
                    map.put(Integer.valueOf(diff), diffMap);
                }
                Map<Integer, Map<Integer, ReplaceItem>> typeMap = diffMap != null ? diffMap.get(Integer.valueOf(type)) : null;
                if (CollectionUtils.isMapEmpty(typeMap)) {
                    typeMap = new LinkedHashMap();
                    Map<Integer, Map<Integer, Map<Integer, ReplaceItem>>> storedDiffMap = map.get(Integer.valueOf(diff));
                    if (storedDiffMap != null) {
                        storedDiffMap.put(Integer.valueOf(type), typeMap);
                    }
                }
                Map<Integer, ReplaceItem> dayMap = typeMap != null ? typeMap.get(Integer.valueOf(day)) : null;
                if (CollectionUtils.isMapEmpty(dayMap)) {
                    dayMap = new LinkedHashMap();
                    Map<Integer, Map<Integer, Map<Integer, ReplaceItem>>> storedDiffMap = map.get(Integer.valueOf(diff));
                    if (storedDiffMap != null) {
                        Map<Integer, Map<Integer, ReplaceItem>> storedTypeMap = storedDiffMap.get(Integer.valueOf(type));
                        if (storedTypeMap != null) {
                            storedTypeMap.put(Integer.valueOf(day), dayMap);
                        }
                    }
                }
                if (dayMap != null) {
                    // A later entry with the same difficulty, workout id, day and standard id
                    // replaces the earlier one.
                    dayMap.put(Integer.valueOf(standardId), item);
                }
            }
        } catch (Exception e) {
            // A parse failure stops loading; entries added before it stay in the cache.
            e.printStackTrace();
        }
    }

    private final Map<Integer, Map<Integer, Map<Integer, Map<Integer, ReplaceItem>>>> getCache(Context context) {
        Map<Integer, Map<Integer, Map<Integer, Map<Integer, ReplaceItem>>>> map = cache;
        // If the asset yields no entries, the cache stays empty and each later lookup reads and
        // parses the asset again.
        if (CollectionUtils.isMapEmpty(map)) {
            loadConfig(context);
        }
        return map;
    }

    private final void applyReplacement(Context context, int diff, int type, int day, WorkoutData workoutData, int currentAction, int targetAction) {
        if (workoutData == null) {
            return;
        }
        List actions = workoutData.getActionItems();
        // Logs "current->target" with the exact ids, e.g. "5->7", before any step changes.
        ActionTracker.trackEvent(context, "动作替换", currentAction + "->" + targetAction);
        // The count comes from the entry keyed by currentAction: with standardId 5 count 12 and
        // dumbbellId 7 count 10, swapping 5 to 7 sets time to 10, and restoring 5 to 5 sets it to
        // 12. Any other target or a missing entry leaves targetCount 0 and keeps each step's time.
        ReplaceItem item = getReplaceItem(context, diff, type, day, currentAction);
        int targetCount = 0;
        if (item != null) {
            if (targetAction == item.dumbbellId) {
                targetCount = item.dumbbellCount;
            } else if (targetAction == item.standardId) {
                targetCount = item.standardCount;
            }
        }
        Iterator it = actions.iterator();
        while (it.hasNext()) {
            ActionItem actionItem = (ActionItem) it.next();
            // Matches on originalActionId, so every step that started as currentAction is
            // rewritten, whatever id it holds now.
            if (actionItem.originalActionId == currentAction) {
                actionItem.actionId = targetAction;
                if (targetCount > 0) {
                    actionItem.time = targetCount;
                }
            }
        }
    }

    public final void replaceAction(Context context, int diff, int type, int day, int currentAction, WorkoutData workoutData, String tag, String stepInfo) {
        int replaceAction;
        int replaceWorkoutType;
        Intrinsics.checkNotNullParameter(tag, "idText");
        Intrinsics.checkNotNullParameter(stepInfo, "indexText");
        if (context == null) {
            return;
        }
        // Only exercises with a config entry can be swapped; the same lookup is repeated below as
        // replaceItem2.
        ReplaceItem replaceItem = getReplaceItem(context, diff, type, day, currentAction);
        if (replaceItem == null) {
            return;
        }
        if (workoutData == null) {
            return;
        }
        List steps = workoutData.getActionItems();
        ReplaceItem replaceItem2 = getReplaceItem(context, diff, type, day, currentAction);
        int originalAction = -1;
        try {
            Iterator it = steps.iterator();
            while (it.hasNext()) {
                ActionItem currentStep = (ActionItem) it.next();
                // Picks up the id now held by the last step that started as currentAction; -1
                // means the workout has no such step.
                if (currentAction == currentStep.originalActionId) {
                    originalAction = currentStep.actionId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (originalAction < 0) {
            return;
        }
        // A step already moved away is sent back to currentAction (the "std" event); an unchanged
        // step goes to the dumbbell id (the "easy" event).
        if (currentAction != originalAction) {
            replaceAction = currentAction;
            ActionTracker.trackEvent(context, "def_exe_change", tag + "->" + stepInfo + "->" + originalAction + "->std->" + currentAction);
        } else {
            replaceAction = replaceItem2 != null ? replaceItem2.dumbbellId : -1;
            ActionTracker.trackEvent(context, "def_exe_change", tag + "->" + stepInfo + "->" + replaceAction + "->easy->" + replaceAction);
        }
        try {
            // keeps the JSONException handler below reachable
            if (false) {
                throw (JSONException) null;
            }
            if (replaceAction != -1) {
                applyReplacement(context, diff, type, day, workoutData, currentAction, replaceAction);
            }
            // Second swap for linked exercises: each side's muscleIds list minus its own id gives
            // its first other id. With 10 listing [10, 11] and 20 listing [20, 21], a swap from 10
            // to 20 also rewrites steps that started as 11 to 21. A missing vo or an empty list
            // stops this second swap.
            Map<Integer, ExerciseVo> vos = workoutData.getExerciseVoMap();
            ExerciseVo vo = vos.get(Integer.valueOf(currentAction));
            if (vo == null || !CollectionUtils.isCollectionNotEmpty(vo.muscleIds)) {
                replaceAction = -1;
                replaceWorkoutType = -1;
            } else {
                List groupList = new ArrayList(vo.muscleIds);
                ((Collection) groupList).remove(Integer.valueOf(currentAction));
                // A list holding only the exercise's own id yields -1, which skips the second
                // swap.
                Object firstMuscleId = groupList.isEmpty() ? Integer.valueOf(-1) : groupList.get(0);
                Intrinsics.checkNotNullExpressionValue(firstMuscleId, "groupList[0]");
                replaceWorkoutType = ((Number) firstMuscleId).intValue();
                ExerciseVo replaceVo = vos.get(Integer.valueOf(replaceAction));
                if (replaceVo == null || !CollectionUtils.isCollectionNotEmpty(replaceVo.muscleIds)) {
                    replaceAction = -1;
                } else {
                    List replaceGroupList = new ArrayList(replaceVo.muscleIds);
                    ((Collection) replaceGroupList).remove(Integer.valueOf(replaceAction));
                    Object replaceFirstMuscleId = replaceGroupList.isEmpty() ? Integer.valueOf(-1) : replaceGroupList.get(0);
                    Intrinsics.checkNotNullExpressionValue(replaceFirstMuscleId, "replaceGroupList[0]");
                    replaceAction = ((Number) replaceFirstMuscleId).intValue();
                }
            }
            if (replaceWorkoutType != -1 && replaceAction != -1) {
                applyReplacement(context, diff, type, day, workoutData, replaceWorkoutType, replaceAction);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null context or when neither lookup finds the exercise. An entry under
     * day -1 wins over one under day 3 for the same exercise, and per-day entries are consulted
     * only when no day -1 match exists.
     */
    public final ReplaceItem getReplaceItem(Context context, int difficultyLevel, int workoutType, int currentDay, int exerciseId) {
        if (context == null) {
            return null;
        }
        Map diffMap = getCache(context).get(Integer.valueOf(difficultyLevel));
        if (diffMap != null) {
            Map typeMap = (Map) diffMap.get(Integer.valueOf(workoutType));
            if (typeMap != null) {
                Map dayMap = (Map) typeMap.get(-1);
                if (dayMap != null) {
                    ReplaceItem item = (ReplaceItem) dayMap.get(Integer.valueOf(exerciseId));
                    if (item != null) {
                        return item;
                    }
                }
            }
        }
        Map diffMap2 = getCache(context).get(Integer.valueOf(difficultyLevel));
        if (diffMap2 == null) {
            return null;
        }
        Map typeMap2 = (Map) diffMap2.get(Integer.valueOf(workoutType));
        if (typeMap2 == null) {
            return null;
        }
        Map dayMap2 = (Map) typeMap2.get(Integer.valueOf(currentDay));
        if (dayMap2 == null) {
            return null;
        }
        return (ReplaceItem) dayMap2.get(Integer.valueOf(exerciseId));
    }
}
