/*
 * Turns a JSON click descriptor into a ClickAction. The "clicktype" integer picks the subclass,
 * and for item and group types "clickparam" is looked up as an id in the items or groups map.
 * Every action created here shares the one SoftReference to the listener made in the constructor,
 * so once that referent is collected, all of their execute() calls do nothing.
 */
package com.cylalor.explore.action;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONObject;

import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.base.WorkoutList;

public class ActionFactory {
    /**
     * One SoftReference is handed to every action; keeping the listener reachable is up to the
     * caller.
     */
    private SoftReference<ExploreListener> listenerRef;
    private Map<Long, WorkoutList> items;
    private Map<Long, WorkoutData> groups;

    public ActionFactory(Map<Long, WorkoutList> items, Map<Long, WorkoutData> groups, ExploreListener listener) {
        this.items = items;
        this.groups = groups;
        this.listenerRef = new SoftReference<ExploreListener>(listener);
    }

    /**
     * Returns null for types not listed (8, 11 to 99, negatives), and when the object or a key is
     * missing or not convertible to a number, since the exception is printed and swallowed. An id
     * absent from its map still yields an action, bound to null, whose execute() then does
     * nothing.
     */
    public ClickAction createAction(JSONObject jsonObject) {
        try {
            int clickType = jsonObject.getInt("clicktype");
            if (clickType >= 100) {
                return new HeaderAction(listenerRef, clickType);
            } else if (clickType == 1) {
                WorkoutList workoutList = items.get(jsonObject.getLong("clickparam"));
                return new ItemClickAction(listenerRef, workoutList);
            } else if (clickType == 2) {
                WorkoutData workoutData = groups.get(jsonObject.getLong("clickparam"));
                return new GroupClickAction(listenerRef, workoutData);
            } else if (clickType == 3) {
                WorkoutData workoutData = groups.get(jsonObject.getLong("clickparam"));
                return new GroupShowAction(listenerRef, workoutData);
            } else if (clickType == 6) {
                WorkoutList workoutList = items.get(jsonObject.getLong("clickparam"));
                return new ItemShowAction(listenerRef, workoutList);
            } else if (clickType == 5) {
                WorkoutList workoutList = items.get(jsonObject.getLong("clickparam"));
                return new ItemAdjustAction(listenerRef, workoutList);
            } else if (clickType == 4) {
                WorkoutData workoutData = groups.get(jsonObject.getLong("clickparam"));
                return new GroupAction(listenerRef, workoutData);
            } else if (clickType == 7) {
                return new SectionAction(listenerRef, clickType);
            } else if (clickType == 9) {
                return new RefreshAction(listenerRef, clickType);
            } else if (clickType == 10) {
                return new HeaderShowAction(listenerRef, clickType);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
