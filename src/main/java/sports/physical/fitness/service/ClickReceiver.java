package sports.physical.fitness.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sports.physical.fitness.data.PrefsCache;

public class ClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast flips the tag. The service starts on the first, third, fifth and later
        // odd broadcasts, because the tag defaults to true.
        if (intent.getAction().equals("com.workouthome.workouthome.googlefit")) {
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
