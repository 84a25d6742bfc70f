/*
 * Reads the saved language index from the private "language_sp" preferences and passes the
 * matching locale to LanguageManager.
 */
package com.zaldadex.workout.commonutils.locale;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

/** SP工具类*/
public final class LanguagePreferences {

    private static final SharedPreferences getLanguagePrefs(Context context) {
        try {
            return context.getSharedPreferences("language_sp", Context.MODE_PRIVATE);
        } catch (Exception e) {
            // If the preferences cannot be opened, null is returned, and restoreSavedLanguage
            // treats that as nothing saved.
            return null;
        }
    }

    public static final int restoreSavedLanguage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        int languageIndex = -1;

        try {
            SharedPreferences pref = getLanguagePrefs(context);
            int savedIndex = pref != null ? pref.getInt("language_index", -1) : -1;
            // An index is used only when it lies inside the language list; otherwise, including
            // -1, the system locale is used. Example: with three languages, a stored 1 selects the
            // second item, while a stored 5 uses the system locale but 5 is still returned.
            Locale savedLocale = savedIndex >= 0 && savedIndex < LanguageManager.getLanguageList().size() ? ((LanguageItem)LanguageManager.getLanguageList().get(savedIndex)).getLocale() : LanguageHelper.getSystemLocale();
            LanguageManager.setLocale(savedLocale);
            languageIndex = savedIndex;
        } catch (Exception e) {
            // After an exception, -1 is returned and the locale may not have been passed on.
            e.printStackTrace();
        }

        return languageIndex;
    }
}
