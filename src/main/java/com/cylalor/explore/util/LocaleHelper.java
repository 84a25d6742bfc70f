/*
 * Answers language questions for the UI. English is judged by the guide-tips loader's language,
 * while right-to-left is judged by the locale of the app resources, so the two answers can rest on
 * different languages.
 */
package com.cylalor.explore.util;

import android.content.Context;

import com.zj.lib.guidetips.GuideTipsLoader;

public class LocaleHelper {
    private static LocaleHelper instance;

    public static LocaleHelper getInstance() {
        if (instance == null) {
            instance = new LocaleHelper();
        }
        return instance;
    }

    private LocaleHelper() {

    }

    public String getGuideLanguage(Context context) {
        return GuideTipsLoader.INSTANCE.getLanguage(context);
    }

    public boolean isEnglish(Context context) {
        String lang = getGuideLanguage(context);
        // A substring test, so any language string containing "en" counts as English.
        return lang.contains("en");
    }

    public boolean isRtlLanguage(Context context) {
        boolean isRtl;
        switch (context.getResources().getConfiguration().locale.getLanguage().toLowerCase()) {
            case "ur":
            case "fa":
            case "ar":
            // "iw" is the legacy Java code for Hebrew.
            case "iw":
                isRtl = true;
                break;
            default:
                isRtl = false;
        }
        return isRtl;
    }
}
