package caldarex.core.util.action.data;

import android.util.Log;

import caldarex.core.content.ActionResource;

/**
 * Logging helpers under the "ActionManager" tag; every call writes nothing unless ActionResource
 * reports debug mode.
 */
public final class ActionLog {
    public static final void error(String message, Throwable th) {
        if (ActionResource.INSTANCE.isDebug()) {
            Log.e("ActionManager", message, th);
        }
    }

    // Drops th when bit 2 of i is set, so callers can leave the throwable out.
    public static void error(String str, Throwable th, int i, Object obj) {
        if ((i & 2) != 0) {
            th = null;
        }
        error(str, th);
    }

    public static final void debug(String message) {
        if (ActionResource.INSTANCE.isDebug()) Log.d("ActionManager", message);
    }

    public static final void warn(String message) {
        if (ActionResource.INSTANCE.isDebug()) Log.w("ActionManager", message);
    }
}
