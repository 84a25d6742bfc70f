/*
 * Offers static event-logging entry points whose bodies are empty, so every call returns at once
 * and records nothing, whatever arguments are passed, null ones included.
 */
package sports.physical.fitness.utils;

import android.content.Context;

public class EventLogger2 {

    // 记录事件
    public static void logEvent(Context context, final String name, final String itemId, final String itemName,final String itemCategory) {
    }


    // 记录一个简单事件
    public static void logSimpleEvent(Context context, final String name, final String item) {
    }

    public static void logEventWithParams(Context context, String name, String param1, String param2) {
    }

    public static void logEventWithValue(Context context, String name, String param, String value,Long dura) {
    }

    public static void logErrorEvent(Context context, String event, Throwable throwable, boolean caught) {
    }


    public static void logScreenEvent(Context context, String screenName) {
    }

}
