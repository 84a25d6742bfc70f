package com.cylalor.workouthelper.utils;

import android.util.Log;

import com.cylalor.workouthelper.WorkoutHelper;

public class DebugLogger {
    private static String fileName;
    private static String methodName;
    private static int lineNumber;

    private static String formatMessage(String msg) {
        return methodName + "(" + fileName + ":" + lineNumber + ")" + msg;
    }

    /**
     * Logs only once WorkoutHelper is ready. Stack index 1 is the method that called log, because
     * index 0 is log itself. The caller fields are shared statics, so calls are serialised to keep
     * caller details together.
     */
    public static synchronized void log(String msg) {
        if(!WorkoutHelper.getInstance().isReady()){
            return;
        }

        StackTraceElement[] sts = new Throwable().getStackTrace();
        captureCaller(sts);
        Log.e("workoutHelper:", formatMessage(msg));
    }

    private static void captureCaller(StackTraceElement[] sts) {
        fileName = sts[1].getFileName();
        methodName = sts[1].getMethodName();
        lineNumber = sts[1].getLineNumber();
    }
}
