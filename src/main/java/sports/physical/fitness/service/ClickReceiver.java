package sports.physical.fitness.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sports.physical.fitness.data.PrefsCache;

public class ClickReceiver extends BroadcastReceiver {
    /** Sent when a workout or a weight is saved. */
    public static final String ACTION_GOOGLE_FIT = "sports.physical.fitness.googlefit";

    /** Asks GoogleFitService for a sync when the user has turned Google Fit on. */
    public static void requestSync(Context context) {
        if (PrefsCache.getBooleanPref(context, "google_fit_option", false)) {
            context.sendBroadcast(new Intent(ACTION_GOOGLE_FIT).setClass(context, ClickReceiver.class));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The tag is true while no sync runs: a broadcast then starts the service and clears it, and
        // the service sets it again when it ends. A broadcast during a sync only sets it again.
        if (ACTION_GOOGLE_FIT.equals(intent.getAction())) {
            if (PrefsCache.getBooleanPref(context, "google_fit_retry_tag", true)) {
                PrefsCache.setBooleanPref(context, "google_fit_retry_tag", false);
                final Intent service = new Intent(context, GoogleFitService.class);
                context.startService(service);
            } else {
                PrefsCache.setBooleanPref(context, "google_fit_retry_tag", true);
            }
        }
    }

}
