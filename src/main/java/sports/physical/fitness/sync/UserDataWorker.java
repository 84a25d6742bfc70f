/*
 * Supplies the file sync merge step. The local sync JSON is built first and returned alone when
 * the remote payload is null or empty; otherwise the two are merged.
 */
package sports.physical.fitness.sync;

import android.text.TextUtils;

import caldarex.core.lg.sync.FileSyncUserDataWorker;

public class UserDataWorker extends FileSyncUserDataWorker {


    @Override
    public String mergeRemoteData(String remoteJson) {
        String localJsonData = SyncDataMerger.getInstance().buildLocalJson(getContext());
        if (TextUtils.isEmpty(remoteJson))  {
            return localJsonData;
        }
        return SyncDataMerger.getInstance().merge(getContext(), remoteJson, localJsonData);
    }
}
