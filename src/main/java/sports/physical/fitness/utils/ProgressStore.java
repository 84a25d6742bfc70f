/*
 * Keeps a progress value per id in memory and mirrors the map into the "progress_data" preference
 * as comma-separated "id=value" pairs. The first getInstance call creates the single instance and
 * loads the stored pairs with that call's context; recordProgress saves with its own context.
 * recordProgress takes only ids that WorkoutUtils treats as history types, and it rewrites the
 * whole preference on each call.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import sports.physical.fitness.data.PrefsCache;

public class ProgressStore {

    private HashMap<Integer, Integer> progressMap = new HashMap<>();
    private static ProgressStore instance;

    private ProgressStore(Context context) {
        loadProgress(context);
    }

    public static ProgressStore getInstance(Context context) {
        if (instance == null) {
            instance = new ProgressStore( context);
        }
        return instance;
    }

    private void loadProgress(Context context) {
        String data = PrefsCache.getStringPref(context, "progress_data","");
        // The try wraps the whole loop, so a malformed pair stops parsing at that point. For
        // example, "3=40,5=x,7=10" keeps only 3=40.
        try {
            if (!TextUtils.isEmpty(data)) {
                String[] keys = data.split(",");
                for (String key : keys) {
                    String id = key.split("=")[0];
                    String value = key.split("=")[1];
                    progressMap.put(Integer.parseInt(id), Integer.parseInt(value));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveProgress(Context context) {
        if (progressMap == null) return;
        StringBuffer sb = new StringBuffer();
        // HashMap order decides the order of the pairs, so the stored string may list them
        // differently between saves; an id never appears twice.
        for (Integer id : progressMap.keySet()) {
            int value = progressMap.get(id);
            sb.append(id + "=" + value + ",");
        }
        String out = sb.toString();
        // Drops the trailing comma, so "3=40,7=10," becomes "3=40,7=10". An empty map stores "".
        if (out != null && out.contains(",")) {
            out = out.substring(0, out.length() - 1);
        }
        PrefsCache.setStringPrefNotify(context,"progress_data", out);
    }

    public void recordProgress(Context context, int id, int progress) {
        // Ids that are not history types are ignored, and nothing is saved for them.
        if(WorkoutUtils.isHistoryType(context,id)){
            progressMap.put(id, progress);
            saveProgress(context);
        }
    }
}
