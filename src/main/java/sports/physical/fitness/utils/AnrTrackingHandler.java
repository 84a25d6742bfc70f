/*
 * Crash handler that counts uncaught exceptions in the private "Global" preferences and reports
 * each one with that count and a stored random id. It records ad errors, or switches off ad
 * features, when the exception, its thread or its stack matches set patterns. It then passes the
 * crash to the handler that was the default when this object was built.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

import sports.physical.fitness.data.PrefsCache;

public class AnrTrackingHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context appContext;

    public AnrTrackingHandler(Context context) {
        appContext = context;
        // Captured before this object can be installed, so the crash is chained to the previous
        // default handler at the end of uncaughtException.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        if (getAnrUuid(context).equals("")) {
            // The id is the string form of a random long, which may be negative; apply writes it
            // asynchronously.
            setAnrUuid(context, "" + new Random().nextLong());
        }
    }

    public static SharedPreferences getPrefs(Context context){
        return context.getSharedPreferences("Global", Context.MODE_PRIVATE);
    }
    public static String getAnrUuid(Context context){
        return getPrefs(context).getString("anr_uuid", "");
    }
    public static void setAnrUuid(Context context, String uuid){
        getPrefs(context).edit().putString("anr_uuid", uuid).apply();
    }
    public int getAnrCount(Context context) {
        return getPrefs(context).getInt("anr_tracker", 0);
    }
    public void setAnrCount(Context context, int value) {
        // Uses commit rather than apply so the new count is written synchronously before the crash
        // goes on to the default handler.
        getPrefs(context).edit().putInt("anr_tracker", value).commit();
    }

    public void uncaughtException(Thread thread, Throwable exception) {
        // Count the crash; the stored counter starts at 1000
        int errorCount = getAnrCount(appContext);
        // A stored count below 1000, including the default 0, is reset to 1000; otherwise it grows
        // by one. The message uses the value read before this update plus one, so a first crash
        // stores 1000 and reports 1, while a stored 1000 becomes 1001 and reports 1001.
        if (errorCount >= 1000) {
            setAnrCount(appContext, errorCount+1);
        } else {
            setAnrCount(appContext, 1000);
        }

        // Log error
        ErrorReporter.reportErrorWithMessage(appContext, exception, true, "ErrorCount: " + (errorCount+1) + "\n\n" + getAnrUuid(appContext));

        StackTraceElement[] frames = exception.getStackTrace();
        String className = exception.getClass()==null ? "" : (exception.getClass().getName() + "");
        switch (className) {
            case "java.lang.NullPointerException":
                break;
            case "java.lang.IllegalArgumentException":
                break;
            case "java.lang.SecurityException":
                // Appending "" turns a null message into "null", so contains never sees null here.
                if ((exception.getMessage() + "").contains("READ_GSERVICES")) {
                    AdJsonConfig.recordAdError(appContext);
                }
                break;
        }
        // Each matching frame calls recordAdError again, so one crash can record several ad
        // errors.
        if (className.equals("java.lang.NullPointerException") || className.equals("java.lang.IllegalArgumentException")) {
            for (StackTraceElement frame : frames) {
                String frameClassName = (frame.getClassName()) + "";
                if (frameClassName.contains("zo") && frame.getMethodName().equals("a") && frame.getLineNumber() == 172) {
                    AdJsonConfig.recordAdError(appContext);
                }
                if (frameClassName.contains("android.webkit.WebViewClassic")) {
                    AdJsonConfig.recordAdError(appContext);
                }
                if (frameClassName.contains("com.google.android.gms.ads")) {
                    AdJsonConfig.recordAdError(appContext);
                }
                if (frameClassName.contains("android.webkit.WebViewFactory")) {
                    AdJsonConfig.recordAdError(appContext);
                }
                if (frameClassName.contains("com.android.webview.chromium")) {
                    AdJsonConfig.recordAdError(appContext);
                }
            }
        }

        if ((exception.getMessage() + "").contains("Cannot load WebView")) {
            AdJsonConfig.recordAdError(appContext);
        }
        if (thread.getName() != null && thread.getName().contains("AdWorker")) {
            AdJsonConfig.recordAdError(appContext);
        }

        // disable libs
        for (int i=0,count=frames.length; i<count; i++) {
            String frameClassName = frames[i].getClassName() + "";
            if (frameClassName.contains("com.crashlytics.android") ||
                    frameClassName.contains("io.fabric.sdk.android")) {
                // nothing is done for Crashlytics/Fabric frames
            }
            if (frameClassName.contains("mobvista")) {
                PrefsCache.setAppWallEnabled(appContext, false);
            }
            if (frameClassName.contains("com.facebook.ads")) {
                PrefsCache.setFanAdEnabled(appContext, false);
            }
        }

        // Pass the error on to the default handler
        defaultHandler.uncaughtException(thread, exception);
    }

}
