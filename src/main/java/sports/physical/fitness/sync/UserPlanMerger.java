/*
 * Merges user plan entries stored under "userPlan" in local and remote sync objects and writes the
 * merged result into exercise preferences. Each side is parsed into SyncItem objects, one per plan
 * key, pairing the plan's data with the time from its matching "_UPT" key. Remote items form the
 * base. Local items replace them when their update time is strictly later, or when the key is
 * absent remotely. The merged items are written both to the returned JSONObject and to
 * preferences, and then the cloud data cache is cleared.
 */
package sports.physical.fitness.sync;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.utils.CloudDataManager;

/**
 * 单例模式
 * 合并 用户个人计划
 */
public class UserPlanMerger {

    private static UserPlanMerger instance;

    private UserPlanMerger() {

    }

    public static UserPlanMerger getInstance() {
        if (instance == null) {
            instance = new UserPlanMerger();
        }
        return instance;
    }

    /**
     * Keys containing "_UPT" have every "_UPT" removed to find their plan key, so "p1" and
     * "p1_UPT" fill the same item whichever comes first. A plan value that is not a JSON object
     * leaves data null, and a plan with no time key keeps updateTime 0.
     */
    private HashMap<String, SyncItem> parseUserPlanItems(JSONObject o) {
        HashMap<String, SyncItem> targetMap = new HashMap<>();
        if (o == null) {
            return targetMap;
        }
        try {
            Iterator<String> iterator = o.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key == null) {
                    continue;
                }
                if (!key.contains("_UPT")) {
                    SyncItem item = targetMap.get(key);
                    if (item == null) {
                        item = new SyncItem();
                        targetMap.put(key, item);
                    }
                    item.key = key;
                    item.data = o.optJSONObject(key);
                } else {
                    String planKey = key.replace("_UPT", "");
                    SyncItem item = targetMap.get(planKey);
                    if (item == null) {
                        item = new SyncItem();
                        targetMap.put(planKey, item);
                    }
                    item.key = planKey;
                    item.updateTime = o.optLong(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetMap;
    }

    private JSONObject saveUserPlanItems(Context context, HashMap<String, SyncItem> targetMap) {
        JSONObject targetJson = new JSONObject();
        try {
            if (targetMap != null) {
                Iterator<String> iterator = targetMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String workId = iterator.next();
                    SyncItem item = targetMap.get(workId);
                    if (item != null) {
                        // An update time of 0 is treated as absent and is neither returned nor
                        // stored. The time is stored as its decimal string.
                        if (item.updateTime != 0) {
                            targetJson.put(workId + "_UPT", item.updateTime);
                            PrefsCache.setExerciseStringValue(context, workId + "_UPT", item.updateTime + "");
                        }
                        // Data that is null or serializes to an empty object is skipped, so such a
                        // plan may be left with only its time key.
                        if (item.data != null && !TextUtils.equals(item.data.toString(), "{}")) {
                            targetJson.put(workId, item.data);
                            PrefsCache.setExerciseString(context, workId, item.data.toString());
                        }
                    }
                }
            }
            // The cache is cleared even when the map is null, but not when an exception is thrown
            // before this line.
            CloudDataManager.getSharedInstance().clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetJson;
    }

    public JSONObject mergeUserPlans(Context context, JSONObject localJson, JSONObject remoteJson) {
        try {

            // A null localJson or remoteJson throws here, and the method ends with the empty
            // object returned at the end.
            JSONObject local = localJson.optJSONObject("userPlan");
            JSONObject remote = remoteJson.optJSONObject("userPlan");

            // In this case the remote plans are returned as they are, without being written to
            // preferences and without clearing the cache.
            if (local == null && remote != null) {
                //远端有数据，本地没有数据
                return remote;
            }

            HashMap<String, SyncItem> localMap = parseUserPlanItems(local);
            HashMap<String, SyncItem> remoteMap = parseUserPlanItems(remote);
            HashMap<String, SyncItem> targetMap = new HashMap<>();

            targetMap.putAll(remoteMap);

            for (String key : localMap.keySet()) {
                if (targetMap.containsKey(key)) {
                    SyncItem localItem = localMap.get(key);
                    SyncItem remoteItem = remoteMap.get(key);
                    if (localItem != null && remoteItem != null) {
                        // Local wins only on a strictly later time, for example 700 over 500.
                        // Equal times keep the remote item. The whole item, data and time
                        // together, is replaced.
                        if (localItem.updateTime > remoteItem.updateTime) {
                            targetMap.put(key, localItem);
                        }
                    }
                } else {
                    SyncItem localItem = localMap.get(key);
                    if (localItem != null) {
                        targetMap.put(key, localItem);
                    }

                }
            }
            // Every merged item, including remote-only ones, is written to preferences here.
            return saveUserPlanItems(context, targetMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

}
