/*
 * loadActionMap returns the shared download cache from the bootstrap ActionResource when the cache
 * already holds entries. Otherwise it reads the main mapping asset, using the workout and mapping
 * directories from the content ActionResource, and appends entries from an optional extra mapping
 * asset. It keys all entries by action id and puts that result into the cache in place. In debug
 * mode it also writes the list, sorted by action id, to a file under the app files dir.
 */
package caldarex.core.util.action.data;

import android.content.Context;

import caldarex.core.content.ActionResource;
import caldarex.core.content.database.ActionDownload;

import com.zaldadex.workout.commonutils.system.AppConfig;
import com.google.android.decode.AoeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the action id to ActionDownload map from the bundled mapping asset plus an optional extra
 * mapping, and caches it in the shared download cache.
 */
public final class ActionMappingLoader {

    private static final String extraMappingFileName = "extra_mapping.json";

    /**
     * Gives files/action_mapping/local_mapping and creates the directory and an empty file if they
     * are missing. Any I/O failure is rethrown unchecked through sneakyThrow.
     */
    private static final File getLocalMappingFile(Context context) {
        try {
            File filesDir = context.getFilesDir();
            String dirPath = filesDir.getAbsolutePath() + File.separator + "action_mapping";
            File fileDir = new File(dirPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File file = new File(fileDir, "local_mapping");
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static final String readExtraMappingText(Context context) {
        ActionResource res = ActionResource.INSTANCE;
        // A non-empty workout dir is used as a prefix. For example, dir "w" gives
        // "w/extra_mapping.json".
        String extraMappingPath = res.getWorkoutDir().length() > 0
                ? res.getWorkoutDir() + File.separator + extraMappingFileName
                : extraMappingFileName;
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(extraMappingPath), java.nio.charset.StandardCharsets.UTF_8), 8192)) {
            return kotlin.io.TextStreamsKt.readText(reader);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static final Map<Integer, ActionDownload> loadActionMap() {
        // While the cache holds entries, the assets are not read again.
        if (!caldarex.core.content.bootstrap.ActionResource.INSTANCE.getDownloadCache().isEmpty()) {
            return caldarex.core.content.bootstrap.ActionResource.INSTANCE.getDownloadCache();
        }
        ActionResource res = ActionResource.INSTANCE;
        String mappingPath = res.getWorkoutDir().length() > 0
                ? res.getWorkoutDir() + File.separator + res.getMappingDir()
                : res.getMappingDir();
        String mappingJson = AoeUtils.loadAssetString(res.getApp().getAssets(), mappingPath);
        // Without the main mapping, the extra mapping is not read and the cache is left untouched.
        // The empty map returned here is not cached.
        if (mappingJson == null || mappingJson.length() == 0) {
            return new HashMap<>();
        }
        long start = System.currentTimeMillis();
        ArrayList<ActionDownload> mappingList = new ArrayList<>();
        mappingList.addAll(caldarex.core.content.bootstrap.ActionResource.INSTANCE.parseMappingJson(mappingJson));
        String extraMappingText = readExtraMappingText(res.getApp());
        if (extraMappingText.length() > 0) {
            // Extra entries go after the bundled ones, which matters when the map is built below.
            mappingList.addAll(caldarex.core.content.bootstrap.ActionResource.INSTANCE.parseMappingJson(extraMappingText));
        }
        if (res.isDebug()) {
            // This runs only in debug mode. It sorts a copy by action id and writes the list's
            // toString text, so the file's content depends on ActionDownload.toString.
            kotlin.io.FilesKt.writeText(getLocalMappingFile(AppConfig.getAppContext()),
                    kotlin.collections.CollectionsKt.sortedWith(mappingList, new Comparator<ActionDownload>() {
                        @Override
                        public final int compare(ActionDownload t1, ActionDownload t2) {
                            return kotlin.comparisons.ComparisonsKt.compareValues(Integer.valueOf(t1.getActionId()), Integer.valueOf(t2.getActionId()));
                        }
                    }).toString(), java.nio.charset.StandardCharsets.UTF_8);
        }
        // The time measured covers parsing and any debug dump.
        ActionLog.debug("load local mapping time: " + (System.currentTimeMillis() - start));
        Map<Integer, ActionDownload> map = new HashMap<>();
        // A later entry overwrites an earlier one with the same id. If both mappings list id 12,
        // the extra mapping's entry is kept.
        for (ActionDownload actionDownload : mappingList) {
            map.put(actionDownload.getActionId(), actionDownload);
        }
        // Clearing and then calling putAll changes the shared cache object in place rather than
        // replacing it, so anything holding that map sees the new entries.
        caldarex.core.content.bootstrap.ActionResource.INSTANCE.getDownloadCache().clear();
        caldarex.core.content.bootstrap.ActionResource.INSTANCE.getDownloadCache().putAll(map);
        return map;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
