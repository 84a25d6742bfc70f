/*
 * Debug-only logging under the tag ActionDownloader: each helper writes to android.util.Log only
 * when ActionResource reports debug mode, and does nothing otherwise.
 */
package caldarex.core.net.downloader.action;

import android.util.Log;

import caldarex.core.content.ActionResource;

import kotlin.jvm.internal.Intrinsics;

public final class DownloaderLogKt {
    public static final void logError(String message, Throwable error) {
        Throwable throwable;
        Intrinsics.checkNotNullParameter(message, "message");
        // With debug off the message and error are dropped, so release builds log nothing here.
        if (ActionResource.INSTANCE.isDebug()) {
            throwable = error;
            Log.e("ActionDownloader", message, throwable);
        }
    }

    /**
     * Kotlin default-argument bridge: bit 2 of mask marks the error as omitted. A mask of 2 logs
     * with a null error, a mask of 0 passes the given error through, and marker is not read.
     */
    public static void logError$default(String message, Throwable error, int mask, Object marker) {
        if ((mask & 2) != 0) {
            error = null;
        }
        logError(message, error);
    }

    /**
     * Info and warning have no throwable parameter and only the message is written.
     */
    public static final void logInfo(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        if (ActionResource.INSTANCE.isDebug()) {
            Log.i("ActionDownloader", message);
        }
    }

    public static final void logWarning(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        if (ActionResource.INSTANCE.isDebug()) {
            Log.w("ActionDownloader", message);
        }
    }
}
