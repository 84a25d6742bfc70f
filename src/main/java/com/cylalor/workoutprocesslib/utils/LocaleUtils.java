/*
 * Compares the language of the context's configuration locale, lower-cased, against fixed language
 * codes.
 */
package com.cylalor.workoutprocesslib.utils;

import android.content.Context;
import android.text.TextUtils;

public class LocaleUtils {

    public static boolean isEnglish(Context context) {
        try {
            // Any exception while reading the locale is printed and results in false.
            String language = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
            if (TextUtils.equals(language, "en")) {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isRtlLanguage(Context context) {

        String language = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();

        // Only these four codes match; "iw" is the code Java's Locale has long reported for
        // Hebrew. Unlike isEnglish, this method does not catch exceptions.
        return language.equals("ar") || language.equals("iw") || language.equals("fa") || language.equals("ur");
    }
}
