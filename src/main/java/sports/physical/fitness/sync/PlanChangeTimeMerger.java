/*
 * Merges the per-plan change times stored under "planChangeTime" in a remote and a local sync
 * object, then persists the result through PlanChangeTimeUtil.PlanChangeTimeSp. Both sides are
 * parsed with Gson into PlanChangeTimeMap, and remote entries are folded into the local map. The
 * local map is serialized back as the returned JSONObject. An exception during the merge is
 * printed, and the local map is serialized in whatever state it reached.
 */
package sports.physical.fitness.sync;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sports.physical.fitness.data.PlanChangeTime;
import sports.physical.fitness.data.PlanChangeTimeMap;
import sports.physical.fitness.data.PlanChangeTimeUtil;

public final class PlanChangeTimeMerger {
    public static final PlanChangeTimeMerger INSTANCE = new PlanChangeTimeMerger();

    private PlanChangeTimeMerger() {
    }

    /**
     * A missing or non-object "planChangeTime" on either side is parsed from "{}" instead.
     */
    public final JSONObject mergePlanChangeTimes(JSONObject remoteObj, JSONObject localObj) throws JSONException {
        Gson remoteMapper = new Gson();
        JSONObject remotePlanChangeTime = remoteObj.optJSONObject("planChangeTime");
        String remoteJson;
        if (remotePlanChangeTime == null || (remoteJson = remotePlanChangeTime.toString()) == null) {
            remoteJson = new JSONObject().toString();
        }
        PlanChangeTimeMap remoteMap = remoteMapper.fromJson(remoteJson, PlanChangeTimeMap.class);
        Gson localMapper = new Gson();
        JSONObject localPlanChangeTime = localObj.optJSONObject("planChangeTime");
        String localJson;
        if (localPlanChangeTime == null || (localJson = localPlanChangeTime.toString()) == null) {
            localJson = new JSONObject().toString();
        }
        PlanChangeTimeMap localMap = localMapper.fromJson(localJson, PlanChangeTimeMap.class);
        PlanChangeTimeMap emptyMap = new PlanChangeTimeMap(new LinkedHashMap());
        try {
            // With no remote map but a usable local map, localObj itself is returned unchanged and
            // nothing is persisted.
            if ((remoteMap == null || remoteMap.getTimeMap() == null) && localMap != null && localMap.getTimeMap() != null) {
                return localObj;
            }
            if (!(remoteMap == null || localMap == null)) {
                Map<String, PlanChangeTime> remoteTimes = remoteMap.getTimeMap();
                // A null inner map is replaced by an empty one and set back on its wrapper before
                // merging.
                if (remoteTimes == null) {
                    remoteTimes = new LinkedHashMap<>();
                    remoteMap.setTimeMap(remoteTimes);
                }
                Map<String, PlanChangeTime> localTimes = localMap.getTimeMap();
                if (localTimes == null) {
                    localTimes = new LinkedHashMap<>();
                    localMap.setTimeMap(localTimes);
                }
                // The later change time wins; unknown plans are taken over
                for (Map.Entry<String, PlanChangeTime> entry : remoteTimes.entrySet()) {
                    String key = entry.getKey();
                    PlanChangeTime value = entry.getValue();
                    PlanChangeTime localTime = localTimes.get(key);
                    // A remote-only plan is inserted as it is, even when its value is null.
                    if (!localTimes.containsKey(key)) {
                        Map<String, PlanChangeTime> times = localMap.getTimeMap();
                        if (times != null) {
                            times.put(key, value);
                        }
                    } else if ((value != null ? value.getTime() : 0L) > (localTime != null ? localTime.getTime() : 0L)) {
                        if (localTime != null) {
                            localTime.setTime(value != null ? value.getTime() : 0L);
                        }
                    }
                }
                PlanChangeTimeUtil.PlanChangeTimeSp.INSTANCE.setData(localMap);
            } else {
                // If either side failed to parse into a map object, an empty map is returned and
                // nothing is persisted.
                localMap = emptyMap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject(new Gson().toJson(localMap));
    }
}
