package com.zj.lib.tts;

import android.content.Context;
import android.util.Log;

/**
 * Writes a line of the library's log to Logcat under the tag "TTS".
 */
public class LogHelper {
    public static void log(Context context, String message) {
        Log.i("TTS", message);
    }
}
