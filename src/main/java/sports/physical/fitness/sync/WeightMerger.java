/*
 * Merges body weight records under "weight" in a local and a remote sync object into one JSON
 * array, saving adopted local records through StatsDao. Records are keyed by date, and remote
 * records form the base. A local record is taken and saved when its date is missing remotely or
 * its timeStamp is strictly later. The merged map is then written out as objects with date,
 * weight, height and timeStamp.
 */
package sports.physical.fitness.sync;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sports.physical.fitness.data.StatsDao;
import sports.physical.fitness.model.BodyRecord;

/**
 * 单例模式
 */
public class WeightMerger {

    private static WeightMerger instance;

    private WeightMerger() {
    }

    public static WeightMerger getInstance() {
        if (instance == null) {
            instance = new WeightMerger();
        }
        return instance;
    }

    /**
     * Records sharing a date overwrite earlier ones; a missing weight or height becomes NaN
     * through optDouble.
     */
    private HashMap<Long, BodyRecord> parseWeights(JSONArray jArray) {
        HashMap<Long, BodyRecord> weightMap = new HashMap<>();
        if (jArray == null) {
            return weightMap;
        }
        try {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject o = jArray.optJSONObject(i);
                if (o != null) {
                    long date = o.optLong("date");
                    double weight = o.optDouble("weight");
                    double height = o.optDouble("height");
                    long timeStamp = o.optLong("timeStamp");
                    BodyRecord w = new BodyRecord(height, weight, date, timeStamp);
                    weightMap.put(date, w);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weightMap;
    }


    /**
     * A null lHist or rHist throws, is caught, and gives an empty array.
     */
    public JSONArray mergeWeights(Context context, JSONObject lHist, JSONObject rHist) {
        JSONArray array = new JSONArray();
        try {
            JSONArray llist = lHist.optJSONArray("weight");
            JSONArray rlist = rHist.optJSONArray("weight");

            // If the local list is missing or empty but the remote one has records, the remote
            // array itself is returned and nothing is saved.
            if ((llist == null || llist.length() == 0) && rlist != null && rlist.length() > 0) {
                return rlist;
            }

            HashMap<Long, BodyRecord> localWeights = parseWeights(llist);
            HashMap<Long, BodyRecord> remoteWeights = parseWeights(rlist);

            HashMap<Long, BodyRecord> targetMap = new HashMap<>();
            targetMap.putAll(remoteWeights);
            for (long key : localWeights.keySet()) {
                if (!targetMap.containsKey(key)) {
                    BodyRecord w = localWeights.get(key);
                    if (w != null) {
                        targetMap.put(key, w);
                        StatsDao.saveStatRecord(context, w);
                    }
                } else {
                    BodyRecord sourceWeight = localWeights.get(key);
                    BodyRecord targetWeight = remoteWeights.get(key);
                    if (sourceWeight != null && targetWeight != null) {
                        // Example: on the same date, a local timeStamp of 20 against a remote 10
                        // keeps and saves the local record. Equal timeStamps keep the remote one.
                        if (sourceWeight.timeStamp > targetWeight.timeStamp) {
                            targetMap.put(key, sourceWeight);
                            StatsDao.saveStatRecord(context, sourceWeight);
                        }
                    }
                }
            }

            // Output order follows HashMap iteration, not date order.
            for (long key : targetMap.keySet()) {
                BodyRecord w = targetMap.get(key);
                if (w != null) {
                    JSONObject item = new JSONObject();
                    item.put("date", w.date);
                    // org.json rejects NaN and infinite doubles with an exception, so such values
                    // are left out instead of aborting the whole merge. Records with a missing
                    // field therefore have no weight or height key.
                    if (!Double.isNaN(w.weight) && !Double.isInfinite(w.weight)) {
                        item.put("weight", w.weight);
                    }
                    if (!Double.isNaN(w.height) && !Double.isInfinite(w.height)) {
                        item.put("height", w.height);
                    }
                    item.put("timeStamp", w.timeStamp);
                    array.put(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }
}
