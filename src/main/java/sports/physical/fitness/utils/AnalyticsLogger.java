/*
 * Rejects a null context, event name or value, then records the event through ActionTracker; when
 * the debug preference is on and the context is an Activity, an empty runnable is first posted to
 * its UI thread.
 */
package sports.physical.fitness.utils;

import android.app.Activity;
import android.content.Context;

import com.zaldadex.workout.commonutils.system.DebugPreferences;
import com.obrobex.firebase_analytics.ActionTracker;
import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsLogger {
  public static final void logEvent(Context context, String eventName, String params) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(eventName, "name");
    Intrinsics.checkNotNullParameter(params, "value");
    if (DebugPreferences.isAppDebugOpen(context) && context instanceof Activity)
      ((Activity) context).runOnUiThread(NoOpRunnable.INSTANCE);

    ActionTracker.trackEvent(context, eventName, params);
  }

}
