/*
 * Sends log messages to Crashlytics through a lazily created shared instance. When AppConfig
 * reports debug mode, a message only goes to logcat. Otherwise non-empty messages go to the
 * Crashlytics log. Any exception is printed and never reaches the caller.
 */
package com.cylalor.workoutprocesslib.utils;

import android.util.Log;

import com.zaldadex.workout.commonutils.system.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FirebaseLogger {
    public static FirebaseLogger instance;

    public static FirebaseLogger getInstance() {
        if (instance == null) instance = new FirebaseLogger();
        return instance;
    }

    public void recordLog(String message) {
        try {
            if (AppConfig.isDebugMode()) {
                Log.e("FIREBASE_log", message);
            }

            if (message == null || message.equals("") || AppConfig.isDebugMode()) {
                return;
            }

            FirebaseCrashlytics.getInstance().log(message);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
