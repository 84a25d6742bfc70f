/*
 * Merges the per-key data version map stored under "diffVersion" in a remote and a local sync
 * object, then persists the result. Both sides are parsed with Gson into DiffDataVersionMap.
 * Remote entries that are newer than the local ones are copied into the local map and flagged for
 * update. The local map is then handed to DiffDataVersionUtil.DiffDataVersionPref, and the flags
 * are cleared before the map is serialized back as the returned JSONObject. An exception in the
 * merge step is printed, and the local map is still serialized in whatever state it reached.
 */
package sports.physical.fitness.sync;

import com.google.gson.Gson;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sports.physical.fitness.data.DiffDataVersion;
import sports.physical.fitness.data.DiffDataVersionMap;
import sports.physical.fitness.data.DiffDataVersionUtil;

public final class DiffVersionMerger {
    public static final DiffVersionMerger INSTANCE = new DiffVersionMerger();

    private DiffVersionMerger() {
    }

    /**
     * A missing or non-object "diffVersion" on either side is parsed from an empty JSON object
     * instead, so parsing starts from "{}" rather than failing here.
     */
    public final JSONObject mergeDiffVersions(JSONObject remoteObj, JSONObject localObj) throws JSONException {
        Gson remoteMapper = new Gson();
        JSONObject remoteDiffVersion = remoteObj.optJSONObject("diffVersion");
        String remoteJson;
        if (remoteDiffVersion == null || (remoteJson = remoteDiffVersion.toString()) == null) {
            remoteJson = new JSONObject().toString();
        }
        DiffDataVersionMap remoteMap = remoteMapper.fromJson(remoteJson, DiffDataVersionMap.class);
        Gson localMapper = new Gson();
        JSONObject localDiffVersion = localObj.optJSONObject("diffVersion");
        String localJson;
        if (localDiffVersion == null || (localJson = localDiffVersion.toString()) == null) {
            localJson = new JSONObject().toString();
        }
        DiffDataVersionMap localMap = localMapper.fromJson(localJson, DiffDataVersionMap.class);
        DiffDataVersionMap emptyMap = new DiffDataVersionMap(new LinkedHashMap());
        try {
            // With no remote map but a usable local map, the whole localObj is returned as given,
            // with nothing persisted and no flags changed.
            if ((remoteMap == null || remoteMap.getMap() == null) && localMap != null && localMap.getMap() != null) {
                return localObj;
            }
            if (remoteMap != null && localMap != null) {
                Map<Integer, DiffDataVersion> remoteVersions = remoteMap.getMap();
                // A null inner map on either side is replaced by an empty one and set back on its
                // wrapper, so the loop and the later getMap calls see a map.
                if (remoteVersions == null) {
                    remoteVersions = new LinkedHashMap<>();
                    remoteMap.setMap(remoteVersions);
                }
                Map<Integer, DiffDataVersion> localVersions = localMap.getMap();
                if (localVersions == null) {
                    localVersions = new LinkedHashMap<>();
                    localMap.setMap(localVersions);
                }
                // A higher remote version marks the local entry for update
                Iterator<Map.Entry<Integer, DiffDataVersion>> iterator = remoteVersions.entrySet().iterator();
                while (true) {
                    boolean newer = false;
                    if (!iterator.hasNext()) {
                        break;
                    }
                    Map.Entry<Integer, DiffDataVersion> entry = iterator.next();
                    int key = entry.getKey().intValue();
                    DiffDataVersion value = entry.getValue();
                    DiffDataVersion localVersion = localVersions.get(Integer.valueOf(key));
                    // Key absent locally: the remote entry is taken only when its version is above
                    // 1. For example, a remote version 3 is inserted with needUpdate true, while a
                    // version 1 entry is skipped.
                    if (!localVersions.containsKey(Integer.valueOf(key))) {
                        if (value.getVersion() > 1) {
                            newer = true;
                        }
                        if (newer) {
                            value.setNeedUpdate(true);
                            Map<Integer, DiffDataVersion> versions = localMap.getMap();
                            if (versions != null) {
                                versions.put(Integer.valueOf(key), value);
                            }
                        }
                    } else {
                        // Key present: a null local entry is compared as version 1. If local is 2
                        // and remote is 5, the local entry is flagged and its version becomes 5;
                        // an equal or lower remote version leaves it untouched.
                        if (value.getVersion() > (localVersion != null ? localVersion.getVersion() : 1)) {
                            newer = true;
                        }
                        if (newer) {
                            if (localVersion != null) {
                                localVersion.setNeedUpdate(true);
                            }
                            if (localVersion != null) {
                                localVersion.setVersion(value.getVersion());
                            }
                        }
                    }
                }
                // Persisting happens while the needUpdate flags set above are still true. The loop
                // below then clears them on the same entry objects, so the returned JSON is built
                // from entries with needUpdate false.
                DiffDataVersionUtil.DiffDataVersionPref.INSTANCE.setData(localMap);
                Map<Integer, DiffDataVersion> savedVersions = localMap.getMap();
                if (savedVersions != null) {
                    ArrayList results = new ArrayList(savedVersions.size());
                    for (Map.Entry<Integer, DiffDataVersion> versionEntry : savedVersions.entrySet()) {
                        versionEntry.getValue().setNeedUpdate(false);
                        results.add(Unit.INSTANCE);
                    }
                }
            } else {
                // If either side could not be parsed into a map object, the result is an empty
                // version map and nothing is persisted.
                localMap = emptyMap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject(new Gson().toJson(localMap));
    }
}
