/*
 * Merges workout history from a local and a remote sync object into one JSON array, writing
 * affected days to WorkoutStore along the way. Each side's "history" array is parsed into
 * WorkoutHistory objects keyed by date. Remote days form the base and local-only days are added.
 * For days present on both sides, local sessions not already in the remote day are appended to it.
 * Days that came only from the local side, or exist on both, are saved before the result is
 * serialized.
 */
package sports.physical.fitness.sync;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.model.WorkoutHistory;
import sports.physical.fitness.model.WorkoutRecord;

/**
 * 单例模式
 * 历史数据合并
 */
public class HistoryMerger {

    private static HistoryMerger instance;

    private HistoryMerger() {

    }

    /**
     * Creates the instance lazily on the first call.
     */
    public static HistoryMerger getInstance() {
        if (instance == null) {
            instance = new HistoryMerger();
        }
        return instance;
    }

    /**
     * Entries sharing a date overwrite earlier ones, so the last one wins. A missing "history" key
     * throws, is caught, and yields the map built so far, which is empty in that case.
     */
    private Map<Long, WorkoutHistory> parseHistory(Context context, JSONObject json) {
        if (json == null) {
            return new HashMap<>();
        }
        Map<Long, WorkoutHistory> map = new HashMap<>();
        try {
            JSONArray array = json.getJSONArray("history");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    WorkoutHistory h = new WorkoutHistory(context,
                            item.optInt("_id"),
                            item.optInt("uid"),
                            item.optLong("date"),
                            item.optJSONArray("list")
                    );
                    map.put(h.date, h);
                }
            }
            return map;
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        return map;
    }

    /**
     * Sessions are keyed by endTime, so two sessions with the same endTime count as one and only
     * the last is kept.
     */
    private Map<Long, WorkoutRecord> indexRecordsById(WorkoutHistory wh) {
        Map<Long, WorkoutRecord> m = new HashMap<>();
        if (wh != null && wh.sessions != null) {
            for (WorkoutRecord r : wh.sessions) {
                if (r != null) m.put(r.endTime, r);
            }
        }
        return m;
    }

    private Map<Long, WorkoutHistory> mergeHistories(Context context, Map<Long, WorkoutHistory> lHist, Map<Long, WorkoutHistory> rHist) {
        Map<Long, WorkoutHistory> map = new HashMap<>();
        if (lHist == null || rHist == null) {
            return map;
        }
        // Remote days are the base; remote-only days are returned without being saved.
        map.putAll(rHist);
        for (long key : lHist.keySet()) {
            if (!rHist.containsKey(key)) {
                WorkoutHistory h = lHist.get(key);
                if (h != null) {
                    h.recordId = -1;
                    WorkoutStore.saveWorkout(context, h);
                    map.put(key, h);
                }
                continue;
            }
            WorkoutHistory wh1 = lHist.get(key);
            WorkoutHistory wh2 = rHist.get(key);
            // Example: local sessions ending at 100 and 200, against a remote day with one session
            // ending at 200, add only the 100 session to the remote day's list.
            if (wh1 != null && wh2 != null) {
                Map<Long, WorkoutRecord> records1 = indexRecordsById(wh1);
                Map<Long, WorkoutRecord> record2 = indexRecordsById(wh2);
                for (long recId : records1.keySet()) {
                    if (!record2.containsKey(recId)) {
                        WorkoutRecord r = records1.get(recId);
                        if (r != null) {
                            wh2.sessions.add(r);
                        }
                    }
                }
            }
            // For shared dates, the remote day object, now holding the merged sessions, is what
            // gets saved and returned.
            WorkoutStore.saveWorkout(context, wh2);
            map.put(key, wh2);
        }
        return map;
    }


    public JSONArray mergeHistoryJson(Context context, JSONObject lHist, JSONObject rHist) {
        JSONArray array = new JSONArray();
        try {
            Map<Long, WorkoutHistory> map1 = parseHistory(context, lHist);
            Map<Long, WorkoutHistory> map2 = parseHistory(context, rHist);
            Map<Long, WorkoutHistory> mResult = mergeHistories(context, map1, map2);
            // Output order follows HashMap iteration, not date order. A failure while parsing,
            // merging or serializing leaves the array empty or partly filled.
            for (long key : mResult.keySet()) {
                WorkoutHistory history = mResult.get(key);
                if (history != null) {
                    array.put(history.toJson());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }
}
