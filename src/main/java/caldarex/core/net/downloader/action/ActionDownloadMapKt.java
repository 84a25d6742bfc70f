package caldarex.core.net.downloader.action;

import caldarex.core.content.ActionResource;
import caldarex.core.content.database.ActionDownload;
import caldarex.core.content.download.ActionDownloadHelper;

import com.google.android.decode.AoeUtils;

import g.p;
import g.u.d0;
import g.u.j;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the action download table once and keeps it in ActionDownloadHelper's shared map.
 */
public final class ActionDownloadMapKt {
    public static final Map<Integer, ActionDownload> loadActionDownloadMap() {
        CharSequence respChars;
        boolean isNullOrEmpty = true;
        // A non-empty cache is returned as is, and the asset is not read again.
        if (!ActionDownloadHelper.getDownloadMap().isEmpty()) {
            return ActionDownloadHelper.getDownloadMap();
        }
        // The directory and separator are prefixed only when the directory is non-empty. For
        // example, "a" and "b.json" give "a/b.json", while "" gives "b.json".
        String path = ActionResource.INSTANCE.getAssetsDir().length() > 0 ? ActionResource.INSTANCE.getAssetsDir() + File.separator + ActionResource.INSTANCE.getAssetsFileName() : ActionResource.INSTANCE.getAssetsFileName();
        String resp = AoeUtils.c(ActionResource.INSTANCE.getContext().getAssets(), path);
        if (resp != null) {
            respChars = resp;
            if (respChars.length() != 0) {
                isNullOrEmpty = false;
            }
        }
        // A null or empty asset yields a fresh empty map and leaves the cache untouched. An empty
        // cache means the next call reads the asset again.
        if (isNullOrEmpty) {
            return new HashMap<>();
        }
        Iterable<ActionDownload> downloadActionList = ActionDownloadHelper.parseActionDownloads(resp);
        Collection pairs = new ArrayList(j.j(downloadActionList, 10));
        for (ActionDownload actionDownload : downloadActionList) {
            pairs.add(p.a(actionDownload.getActionId(), actionDownload));
        }
        Map downloadMap = d0.l(pairs);
        // Clearing first makes the cache hold exactly this parse.
        ActionDownloadHelper.getDownloadMap().clear();
        ActionDownloadHelper.getDownloadMap().putAll(downloadMap);
        return downloadMap;
    }
}
