/*
 * Loads workout plans by id from encrypted assets listed in ActionResource's workout paths and
 * parses them with WorkoutPlanParser. It keeps each result in one of two maps chosen by
 * ignoreRule. getDayActions reads through the same path with ignoreRule false and picks one day's
 * actions.
 */
package caldarex.core.util.action;

import android.content.Context;

import caldarex.core.content.ActionResource;
import caldarex.core.util.action.data.WorkoutPlanParser;

import com.zj.lib.zoe.ZoeUtils;
import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workouthelper.vo.WorkoutItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class WorkoutPlanLoader {

    /**
     * Holds parsed plans by id, one map per rule setting, for the life of the process. Failed
     * loads are not stored, so they are tried again on each call.
     */
    private static final ConcurrentHashMap<Long, ArrayList<WorkoutItem>> planCache = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Long, ArrayList<WorkoutItem>> ignoreRulePlanCache = new ConcurrentHashMap<>();

    /**
     * Returns a new empty list when the context is null, the id is unknown, or decryption or
     * parsing throws. On a cache hit it returns the cached list itself, so a caller that changes
     * it changes what later calls see.
     */
    public static final ArrayList<WorkoutItem> loadWorkoutPlan(
            Context context,
            long planId,
            boolean ignoreRule) {
        ArrayList<WorkoutItem> planList = new ArrayList<>();
        if (context == null) {
            return planList;
        }
        ConcurrentHashMap<Long, ArrayList<WorkoutItem>> cache = ignoreRule ? ignoreRulePlanCache : planCache;
        if (cache.containsKey(planId)) {
            ArrayList<WorkoutItem> value = cache.get(planId);
            return value == null ? new ArrayList<>() : value;
        }
        ActionResource actionResource = ActionResource.INSTANCE;
        if (!actionResource.getWorkoutPaths().containsKey(planId)) {
            return planList;
        }
        try {
            String json = ZoeUtils.decryptAsset(
                    context.getAssets(), actionResource.getWorkoutPaths().get(planId)
            );
            ArrayList<WorkoutItem> plan = WorkoutPlanParser.parsePlan(json, ignoreRule);
            // ConcurrentHashMap rejects null values, so a null plan throws here and ends in the
            // catch. Two threads that miss at once may both parse, and the last put wins.
            cache.put(planId, plan);
            return plan;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return planList;
    }

    /**
     * day is a zero-based index: with three days, day 2 gives the third day's actions, and day 3
     * or -1 gives null.
     */
    public static final List<ActionItem> getDayActions(long planId, int day) {
        ArrayList<WorkoutItem> workoutItems = loadWorkoutPlan(ActionResource.INSTANCE.getApp(), planId, false);
        if (workoutItems.size() <= day || day < 0) {
            return null;
        }
        WorkoutItem workoutItem = workoutItems.get(day);
        return workoutItem.actions;
    }
}
