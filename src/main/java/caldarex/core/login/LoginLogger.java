/*
 * Singleton that writes login info and error messages to the Android log under one tag, only while
 * the static enabled flag is true.
 */
package caldarex.core.login;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class LoginLogger {

    public static final LoginLogger INSTANCE = new LoginLogger();

    public final void logInfo(String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        if (enabled) {
            Log.i("--login-log--", msg);
        }
    }

    public final void logError(String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        if (enabled) {
            Log.e("--login-log--", msg);
        }
    }

    /**
     * Defaults to false, so both methods write nothing unless it is set.
     */
    private static boolean enabled;

    private LoginLogger() {
    }
}
