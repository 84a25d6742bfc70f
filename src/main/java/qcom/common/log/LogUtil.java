/*
 * Passes a debug message straight to android.util.Log under the caller's tag.
 */
package qcom.common.log;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
