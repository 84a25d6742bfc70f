/*
 * Logs through android.util.Log under the tag "ActionManager", and each method writes only while
 * ActionResource reports debug mode. The masked overload may clear the throwable before it hands
 * off to the two-argument error.
 */
package caldarex.core.util.action.data;

import android.util.Log;

import caldarex.core.content.ActionResource;

public final class ActionLog {
    /**
     * Writes nothing outside debug mode. A null throwable gives a message-only error entry.
     */
    public static final void error(String message, Throwable throwable) {
        if (ActionResource.INSTANCE.isDebug()) {
            Log.e("ActionManager", message, throwable);
        }
    }

    // Drops throwable when bit 2 of mask is set, so callers can leave the throwable out.
    public static void error(String message, Throwable throwable, int mask, Object marker) {
        if ((mask & 2) != 0) {
            throwable = null;
        }
        error(message, throwable);
    }

    public static final void debug(String message) {
        if (ActionResource.INSTANCE.isDebug()) Log.d("ActionManager", message);
    }

    public static final void warn(String message) {
        if (ActionResource.INSTANCE.isDebug()) Log.w("ActionManager", message);
    }
}
