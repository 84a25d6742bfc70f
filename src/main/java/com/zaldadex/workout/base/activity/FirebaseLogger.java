/*
 * Sends log messages through one lazily created shared instance. Messages go to the console in
 * debug mode and to Crashlytics otherwise.
 */
package com.zaldadex.workout.base.activity;

import android.util.Log;

import com.zaldadex.workout.commonutils.system.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Firebase Crashlytics 日志
 */
public class FirebaseLogger {

    public static FirebaseLogger instance;

    public static FirebaseLogger getInstance() {
        if (instance == null) {
            instance = new FirebaseLogger();
        }
        return instance;
    }

    public void logMessage(String message) {
        try {
            if (AppConfig.isDebugMode()) { // 调试模式下输出到控制台
                Log.e("FIREBASE_log", message);
            }

            // Null or empty messages are dropped, and in debug mode a message stops at the
            // console. Crashlytics therefore receives only non-empty messages sent outside debug
            // mode.
            if (message == null || message.equals("") || AppConfig.isDebugMode()) return;
            FirebaseCrashlytics.getInstance().log(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
