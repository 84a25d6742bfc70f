/*
 * Reports sync progress to the rest of the app. onStart posts SYNCING on the default EventBus.
 * onSuccess and onFailure each log an ActionTracker event and an AnalyticsLogger event before
 * posting SYNC_SUCCESS or SYNC_FAILED.
 */
package sports.physical.fitness.sync;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import caldarex.core.lg.sync.SyncManager;
import com.zaldadex.workout.commonutils.system.ContextUtils;
import com.obrobex.firebase_analytics.ActionTracker;
import sports.physical.fitness.event.AccountEvent;
import sports.physical.fitness.utils.AnalyticsLogger;

final class SyncCallback implements SyncManager.Callback {
    final Context context;

    SyncCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess() {
        ActionTracker.trackEvent(context, "sync_", "success");
        // The label is the sign-in type, "->", then the version code, such as "google->57". An
        // unrecognised login type leaves the prefix empty, giving "->57".
        AnalyticsLogger.logEvent(context, "account_sync_success",   SyncDataMerger.getSignInType() + "->" + ContextUtils.getCurrentVersionCode(context));
        EventBus.getDefault().post(new AccountEvent(AccountEvent.AccountStatus.SYNC_SUCCESS));

    }

    @Override
    public void onFailure(Exception e) {
        ActionTracker.trackEvent(context, "sync_", "error");
        AnalyticsLogger.logEvent(context, "account_sync_fail",  SyncDataMerger.getSignInType() + "->" + ContextUtils.getCurrentVersionCode(context));
        EventBus.getDefault().post(new AccountEvent(AccountEvent.AccountStatus.SYNC_FAILED));
        // A null exception still posts SYNC_FAILED; only the extra event carrying the class and
        // message is skipped.
        if (e != null) {
            ActionTracker.trackEvent(context, "sync failed", e.getClass() + "_" + e.getMessage());
        }
    }

    @Override
    public void onStart() {
        EventBus.getDefault().post(new AccountEvent(AccountEvent.AccountStatus.SYNCING));
    }
}
