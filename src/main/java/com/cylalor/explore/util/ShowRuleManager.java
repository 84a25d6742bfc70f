/*
 * Fills a recall item's display fields from one workout chosen by a show rule, moving through the
 * rule's workouts one per day. loadShowRules must run first to map rule ids to ordered workout id
 * lists. applyRule then reuses today's pick or takes the next unshown workout through
 * pickNextShowId, saves the history, and rewrites the item's data fields and click event in place.
 * The per-rule history lives in the static showRecords map, which is loaded from preferences on
 * first use.
 */
package com.cylalor.explore.util;

import android.content.Context;

import com.cylalor.explore.base.WorkoutData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowRuleManager {

    /**
     * Only type 2 is handled; any other type leaves recallItem untouched.
     */
    public static void applyRule(Context context, int type, JSONObject recallItem, Map<Long, WorkoutData> allWorkouts, JSONObject stringJson) {
        switch (type) {
            case 2:
                applyRandomRule(context, recallItem, allWorkouts, stringJson);
                break;
        }
    }

    private static void applyRandomRule(Context context, JSONObject recallItem, Map<Long, WorkoutData> allWorkouts, JSONObject stringJson) {
        // Loaded on the first call only. Later calls reuse the in-memory map, which saveRecords
        // writes back.
        if (showRecords == null) {
            showRecords = ShowRecord.loadRecords(context);
        }
        List<Long> showIds = null;
        ShowRecord showRecord = null;

        try {
            // A missing or non-numeric rule id throws here and leaves showIds null, so the method
            // returns without changes.
            long showRuleId = recallItem.getLong("showworkoutruleid");
            showRecord = showRecords.get(showRuleId);
            if (showRecord == null) {
                showRecord = new ShowRecord();
                showRecords.put(showRuleId, showRecord);
            }
            showIds = showRuleIds.get(showRuleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rules never given to loadShowRules, or given with no ids, change nothing.
        if (showIds == null || showIds.size() <= 0 || showRecord == null) {
            return;
        }
        WorkoutData showWorkoutData = null;
        // A new pick is needed when none exists, the last one was not made today, or its workout
        // is no longer available. Otherwise the same workout is shown all day.
        if (showRecord.showId < 0 || !ExploreUtils.isSameDay(showRecord.time) || !allWorkouts.containsKey(showRecord.showId)) {
            showWorkoutData = pickNextShowId(showRecord, showIds, allWorkouts);
            // Writes every rule's record, not just this one.
            ShowRecord.saveRecords(context);
        } else {
            // 已有今天的数据
            showWorkoutData = allWorkouts.get(showRecord.showId);
        }

        if (showWorkoutData == null) {
            return;
        }
        JSONObject viewItem = null;
        try {
            viewItem = recallItem.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (viewItem != null) {
            // Only these four fields are rewritten. Each must be a JSON object, otherwise
            // getJSONObject throws and that field is skipped.
            String[] keys = {"name", "shortcontent", "coverimage", "icon"};
            for (String key : keys) {
                if (viewItem.has(key)) {
                    try {
                        JSONObject value = viewItem.getJSONObject(key);
                        if (value == null) {
                            value = new JSONObject();
                        }
                        // Datatype 10 marks a template: its text is expanded against the chosen
                        // workout, and the field is switched to datatype 9 to hold the result. Any
                        // other field is filled by the workout's putFieldJson, and a null result
                        // keeps the original object.
                        if (value.has("datatype") && value.optInt("datatype") == 10 && value.has("datavalue")) {
                            value.put("datatype", 9);
                            value.put("datavalue", PlaceholderReplacer.replacePlaceholders(context, value.optString("datavalue"), showWorkoutData, stringJson));
                        } else {
                            value = showWorkoutData.putFieldJson(context, value, key);
                        }
                        if (value != null) {
                            viewItem.put(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            JSONObject clickEvent = new JSONObject();
            // Click type 2 takes the chosen workout id as its parameter. It is written even when
            // the item had no data object.
            clickEvent.put("clicktype", 2);
            clickEvent.put("clickparam", showRecord.showId);
            recallItem.put("clickevent", clickEvent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks showIds in order, skips ids not in allWorkouts, and takes the first one not yet shown,
     * recording it with the current time. For example, ids [7, 8, 9] with 7 and 8 already shown
     * picks 9. Once all three are shown, the history is cleared and 7 is picked. Returns null when
     * no id is in allWorkouts.
     */
    private static WorkoutData pickNextShowId(ShowRecord showRecord, List<Long> showIds, Map<Long, WorkoutData> allWorkouts) {
        int unShowCount = 0;
        for (int i = 0; i < showIds.size(); i++) {
            long showId = showIds.get(i);
            if (!allWorkouts.containsKey(showId)) {
                continue;
            }
            try {
                if (showRecord.showed.contains(showId)) {
                    unShowCount++;
                    continue;
                }
                showRecord.showId = showId;
                showRecord.showed.add(showId);
                showRecord.time = System.currentTimeMillis();
                return allWorkouts.get(showId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The retry succeeds, because clearing makes every available id unshown again.
        if (unShowCount > 0) {
            // 可显示的项目都已显示过,清空重试
            showRecord.showed.clear();
            return pickNextShowId(showRecord, showIds, allWorkouts);
        }
        return null;
    }

    /**
     * Maps each rule id to its ordered workout ids, filled by loadShowRules. Entries are added or
     * replaced but never removed.
     */
    private static Map<Long, List<Long>> showRuleIds = new HashMap<>();

    /**
     * Rule ids arrive as JSON keys and must parse as longs. A rule whose key is not numeric, or
     * whose value is not an array of numbers, is skipped while the others still load.
     */
    public static void loadShowRules(JSONObject showRuleJson) {
        if (showRuleJson == null) {
            return;
        }
        for (Iterator<String> it = showRuleJson.keys(); it.hasNext(); ) {
            String showRuleId = it.next();
            try {
                List<Long> showIds = new ArrayList<>();
                JSONArray showIdsJson = showRuleJson.getJSONArray(showRuleId);
                for (int i = 0; i < showIdsJson.length(); i++) {
                    showIds.add(showIdsJson.getLong(i));
                }
                showRuleIds.put(Long.valueOf(showRuleId), showIds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Per-rule pick history: the time of the last pick, its workout id (-1 for none), and every id
     * shown since the last reset.
     */
    private static class ShowRecord {
        long time = 0;
        long showId = -1;
        Set<Long> showed = new HashSet<>();

        public static Map<Long, ShowRecord> loadRecords(Context context) {
            Map<Long, ShowRecord> records = new HashMap<>();
            try {
                // An empty or invalid stored string throws JSONException and yields an empty map.
                // A malformed rule entry is skipped on its own.
                JSONObject recordJson = new JSONObject(ExplorePrefs.getString(context, "explore_showrule_randomall", ""));
                for (Iterator<String> it = recordJson.keys(); it.hasNext(); ) {
                    try {
                        String showRuleId = it.next();
                        JSONObject ruleRecordJson = recordJson.getJSONObject(showRuleId);
                        ShowRecord showRecord = new ShowRecord();

                        showRecord.time = ruleRecordJson.optLong("time");
                        showRecord.showId = ruleRecordJson.optLong("showId", -1);

                        JSONArray showedArray = ruleRecordJson.getJSONArray("showed");
                        for (int i = 0; i < showedArray.length(); i++) {
                            showRecord.showed.add(showedArray.getLong(i));
                        }


                        records.put(Long.valueOf(showRuleId), showRecord);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return records;
        }

        /**
         * Rebuilds the whole stored object from showRecords, keyed by rule id as a string, which
         * is the shape loadRecords reads back.
         */
        public static void saveRecords(Context context) {
            if (showRecords == null) {
                return;
            }
            JSONObject recordJson = new JSONObject();
            for (Long showRuleId : showRecords.keySet()) {
                ShowRecord showRecord = showRecords.get(showRuleId);
                if (showRecord == null) {
                    continue;
                }
                JSONObject ruleRecordJson = new JSONObject();
                try {
                    ruleRecordJson.put("time", showRecord.time);
                    ruleRecordJson.put("showId", showRecord.showId);
                    JSONArray showedArray = new JSONArray();
                    for (long showedId : showRecord.showed) {
                        showedArray.put(showedId);
                    }
                    ruleRecordJson.put("showed", showedArray);
                    recordJson.put("" + showRuleId, ruleRecordJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ExplorePrefs.putString(context, "explore_showrule_randomall", recordJson.toString());
        }
    }

    /**
     * Null until the first applyRandomRule call, then shared by every rule.
     */
    private static Map<Long, ShowRecord> showRecords;
}
