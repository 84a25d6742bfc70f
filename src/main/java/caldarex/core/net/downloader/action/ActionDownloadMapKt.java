/*
 * Builds a map from action id to ActionDownload by reading a mapping asset and parsing it, then
 * stores the result in the download cache held by the bootstrap ActionResource. A non-empty cache
 * is returned straight away, so the asset is read again only while that cache is empty.
 */
package caldarex.core.net.downloader.action;

import caldarex.core.content.ActionResource;
import caldarex.core.content.database.ActionDownload;

import com.google.android.decode.AoeUtils;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the action download table once and keeps it in the shared download cache.
 */
public final class ActionDownloadMapKt {
    public static final Map<Integer, ActionDownload> loadActionDownloadMap() {
        CharSequence respChars;
        boolean isNullOrEmpty = true;
        // A non-empty cache is returned as is. An empty one, whether from a first call or from an
        // earlier call that found no data, leads to a fresh read.
        if (!caldarex.core.content.bootstrap.ActionResource.INSTANCE.getDownloadCache().isEmpty()) {
            return caldarex.core.content.bootstrap.ActionResource.INSTANCE.getDownloadCache();
        }
        // With workoutDir "w" and mappingDir "m" the path is "w" + File.separator + "m". An empty
        // workoutDir leaves mappingDir alone as the path.
        String path = ActionResource.INSTANCE.getWorkoutDir().length() > 0 ? ActionResource.INSTANCE.getWorkoutDir() + File.separator + ActionResource.INSTANCE.getMappingDir() : ActionResource.INSTANCE.getMappingDir();
        String resp = AoeUtils.loadAssetString(ActionResource.INSTANCE.getApp().getAssets(), path);
        if (resp != null) {
            respChars = resp;
            if (respChars.length() != 0) {
                isNullOrEmpty = false;
            }
        }
        // A null or empty asset string gives a new empty map that is not put in the cache, so the
        // next call tries the asset again.
        if (isNullOrEmpty) {
            return new HashMap<>();
        }
        Iterable<ActionDownload> downloadActionList = caldarex.core.content.bootstrap.ActionResource.INSTANCE.parseMappingJson(resp);
        // The list is presized to the parsed collection's size, or to 10 when that size is not
        // known.
        Collection pairs = new ArrayList(CollectionsKt.collectionSizeOrDefault(downloadActionList, 10));
        for (ActionDownload actionDownload : downloadActionList) {
            pairs.add(TuplesKt.to(actionDownload.getActionId(), actionDownload));
        }
        // For duplicate action ids, Kotlin's toMap keeps the last pair, so the later
        // ActionDownload wins.
        Map downloadMap = MapsKt.toMap(pairs);
        // Clearing first makes the cache hold exactly this parse. The caller gets downloadMap,
        // which is a separate map from the cache.
        caldarex.core.content.bootstrap.ActionResource.INSTANCE.getDownloadCache().clear();
        caldarex.core.content.bootstrap.ActionResource.INSTANCE.getDownloadCache().putAll(downloadMap);
        return downloadMap;
    }
}
