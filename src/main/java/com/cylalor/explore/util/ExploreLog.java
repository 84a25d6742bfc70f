/*
 * Writes error-level log lines tagged "explore", only in debug mode, each prefixed with the
 * calling method, file and line taken from a fresh stack trace.
 */
package com.cylalor.explore.util;

import android.util.Log;

import com.cylalor.explore.ExploreManager;

public class ExploreLog {

    /**
     * Synchronized because captureCaller and buildMessage hand the caller's location over through
     * shared static fields, and two threads could otherwise mix each other's location.
     */
    public static synchronized void log(String log) {
        if (!ExploreManager.isDebug()) {
            return;
        }
        captureCaller(new Throwable().getStackTrace());
        Log.e("explore", buildMessage(log));
    }

    private static String fileName;
    private static String methodName;
    private static int lineNumber;

    private static String buildMessage(String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append(methodName)
                .append("(")
                .append(fileName)
                .append(":")
                .append(lineNumber)
                .append(")")
                .append(msg);

        return builder.toString();
    }

    private static void captureCaller(StackTraceElement[] sts) {
        // Index 0 is log itself, so index 1 is the code that called log.
        fileName = sts[1].getFileName();
        methodName = sts[1].getMethodName();
        lineNumber = sts[1].getLineNumber();
    }

}
