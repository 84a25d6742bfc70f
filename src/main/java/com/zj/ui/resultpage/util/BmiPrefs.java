/*
 * Stores a single show-BMI flag in the private "SevenMins" preferences file. It reads as true
 * until it has been set, and writes use apply, so they reach disk asynchronously.
 */
package com.zj.ui.resultpage.util;

import android.content.Context;
import android.content.SharedPreferences;

public class BmiPrefs {
    private static synchronized SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("SevenMins",
                Context.MODE_PRIVATE);
    }

    public static boolean isShowBmi(Context context) {
        return getPrefs(context).getBoolean("show_bmi", true);
    }

    public static void setShowBmi(Context context, boolean showBmi) {
        getPrefs(context).edit()
                .putBoolean("show_bmi", showBmi).apply();
    }

}
