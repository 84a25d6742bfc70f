package com.zaldadex.workout.commonutils.format;

import com.zaldadex.workout.commonutils.locale.LanguageManager;

/**
 * 数字格式化工具类
 */
public final class NumberFormatUtils {

    /**
     * Rounds to the given number of decimals in the app's current language, as in "12.35".
     */
    public static String formatDecimal(double value, int digits) {
        return String.format(LanguageManager.getCurrentLocale(), "%." + digits + "f", value);
    }
}
