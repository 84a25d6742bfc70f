/*
 * Merges per-key last exercise timestamps found under "last_exercise_time_all" in a remote and a
 * local sync object, keeping the later time per key. It can also read the matching keys straight
 * from the seven-minute preferences. Keys that exist only remotely are written to those
 * preferences during the merge.
 */
package sports.physical.fitness.sync;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import sports.physical.fitness.data.PrefsCache;

public final class LastExerciseTimeMerger {
    public static final LastExerciseTimeMerger INSTANCE = new LastExerciseTimeMerger();

    private LastExerciseTimeMerger() {
    }

    /**
     * Every key is kept in JSON iteration order; a value that is not a number becomes 0 through
     * optLong.
     */
    public final Map<String, Long> parseLastExerciseTimes(JSONObject jsonObject) {
        LinkedHashMap<String, Long> times = new LinkedHashMap<>();
        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                times.put(key, Long.valueOf(jsonObject.optLong(key)));
            }
        }
        return times;
    }

    public final JSONObject readLocalLastExerciseTimes(Context context) throws JSONException {
        JSONObject result = new JSONObject();
        SharedPreferences sevenMinsPrefs = PrefsCache.getSevenMinsPrefs(context);
        Map spMap = sevenMinsPrefs.getAll();
        for (Map.Entry entry : (Set<Map.Entry>) spMap.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // The prefix match is case-sensitive. A stored value whose text is not a whole number
            // makes parseLong throw NumberFormatException, which this method does not catch.
            if (kotlin.text.StringsKt.startsWith(key, "last_exercise_time_by_workout_type", false) && value != null) {
                result.put(key, Long.parseLong(value.toString()));
            }
        }
        return result;
    }

    public final JSONObject mergeLastExerciseTimes(Context context, JSONObject remoteObj, JSONObject localObj) throws JSONException {
        JSONObject result = new JSONObject();
        if (context == null) {
            return result;
        }
        JSONObject remoteTimes = remoteObj != null ? remoteObj.optJSONObject("last_exercise_time_all") : null;
        JSONObject localTimes = localObj != null ? localObj.optJSONObject("last_exercise_time_all") : null;
        // With no remote times the local object itself is returned. With no local times the result
        // is empty, even if remote times exist.
        if (remoteTimes == null && localTimes != null) {
            return localTimes;
        }
        if (localTimes == null) {
            return result;
        }
        Map<String, Long> mergedTimes = parseLastExerciseTimes(localTimes);
        Iterator<Map.Entry<String, Long>> iterator = parseLastExerciseTimes(remoteTimes).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            String key = entry.getKey();
            long time = entry.getValue().longValue();
            // Keys on both sides keep the larger time; for example, local 100 and remote 150 give
            // 150. This branch changes only the result, not the preferences.
            if (mergedTimes.containsKey(key)) {
                Long current = mergedTimes.get(key);
                mergedTimes.put(key, Long.valueOf(Math.max(time, current != null ? current.longValue() : 0L)));
            } else {
                // A remote-only key is added and stored in the preferences; local-only keys stay
                // as parsed.
                mergedTimes.put(key, Long.valueOf(time));
                PrefsCache.getSevenMinsPrefs(context).edit().putLong(key, time).apply();
            }
        }
        for (Map.Entry<String, Long> entry : mergedTimes.entrySet()) {
            result.put(entry.getKey(), entry.getValue().longValue());
        }
        return result;
    }
}
