/*
 * Uncaught-exception handler that drops AssetManager timeouts raised on the finalizer watchdog
 * thread, recording an event instead, and passes every other throwable to the handler that was the
 * default when it was installed.
 */
package caldarex.core.content.bootstrap;

import caldarex.core.content.ActionResource;

final class WrappedUncaughtHandler implements Thread.UncaughtExceptionHandler {
    final Thread.UncaughtExceptionHandler delegate;

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // Matching the thread name limits the swallowing to the watchdog; the same
        // TimeoutException on any other thread still reaches the delegate.
        if (thread.getName().equals("FinalizerWatchdogDaemon")) {
            FinalizerTimeoutHandler finalizerTimeoutHandler = FinalizerTimeoutHandler.INSTANCE;
            if (FinalizerTimeoutHandler.isAssetTimeout(finalizerTimeoutHandler, throwable)) {
                ActionResource.INSTANCE.onEvent("ignore_finalize_toe", "");
                // Returning here keeps the delegate from ever seeing this throwable.
                return;
            }
        }
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.delegate;
        // With no previous default handler, the throwable is dropped here.
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, throwable);
        }
    }

    WrappedUncaughtHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.delegate = uncaughtExceptionHandler;
    }
}
