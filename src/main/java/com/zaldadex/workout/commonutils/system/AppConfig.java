/*
 * Holds process-wide settings in static fields: the application context, a debug flag and three
 * timeout values. getAppContext throws if setAppContext has not been called first.
 */
package com.zaldadex.workout.commonutils.system;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class AppConfig {

    public static Context appContext;

    public static final Context getAppContext() {
        Context context = appContext;
        if (context == null) {
            // Throws UninitializedPropertyAccessException naming appContext, so a read before
            // setAppContext fails at once instead of returning null.
            Intrinsics.throwUninitializedPropertyAccessException("appContext");
        }

        return context;
    }

    public static final void setAppContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        appContext = context;
    }

    /**
     * Starts false and nothing here sets it, so FirebaseLogger sends messages to Crashlytics
     * instead of the console.
     */
    private static boolean debugMode = false;

    public static final boolean isDebugMode() {
        return debugMode;
    }

    /**
     * The timeout setters accept any int, including zero or negative values, without checks.
     */
    private static int defaultTimeout = 30000;
    private static int shortTimeout = 10000;
    private static int longTimeout = 60000;

    public static final int getDefaultTimeout() {
        return defaultTimeout;
    }

    public static final void setDefaultTimeout(int timeout) {
        defaultTimeout = timeout;
    }

    public static final int getShortTimeout() {
        return shortTimeout;
    }

    public static final void setShortTimeout(int timeout) {
        shortTimeout = timeout;
    }

    public static final int getLongTimeout() {
        return longTimeout;
    }

    public static final void setLongTimeout(int timeout) {
        longTimeout = timeout;
    }
}
