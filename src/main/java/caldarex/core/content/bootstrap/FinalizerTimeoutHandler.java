/*
 * Detects TimeoutExceptions whose stack passes through an AssetManager class, and on Android
 * releases before N installs a default uncaught-exception handler that chains to the previous one.
 * WrappedUncaughtHandler calls isAssetTimeout to decide whether to swallow such an error.
 * installHandler must run before the exception occurs, and each call wraps whatever handler is
 * current at that moment.
 */
package caldarex.core.content.bootstrap;

import android.os.Build;

import kotlin.text.StringsKt;

import java.util.concurrent.TimeoutException;

public final class FinalizerTimeoutHandler {

    public static final FinalizerTimeoutHandler INSTANCE = new FinalizerTimeoutHandler();

    private FinalizerTimeoutHandler() {
    }

    public static final boolean isAssetTimeout(FinalizerTimeoutHandler handler, Throwable throwable) {
        return handler.hasAssetManagerFrame(throwable);
    }

    private final boolean hasAssetManagerFrame(Throwable throwable) {
        if (!(throwable instanceof TimeoutException)) {
            return false;
        }
        // A match in any frame counts, not only the top one; the comparison is case-sensitive
        // because ignoreCase is false.
        for (StackTraceElement stackTraceElement : ((TimeoutException) throwable).getStackTrace()) {
            String className = stackTraceElement.getClassName();
            if (StringsKt.contains(className, "AssetManager", false)) {
                return true;
            }
        }
        return false;
    }

    public final void installHandler() {
        // On N and later this method installs nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new WrappedUncaughtHandler(defaultUncaughtExceptionHandler));
        }
    }
}
