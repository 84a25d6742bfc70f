// Stands in for MultiLanguages (com.hjq.language, not served): keeps the app's chosen locale in preferences and
// applies it to each context.
package com.hjq.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public final class MultiLanguages {
    private static final String PREFS = "language_setting";
    private static Locale appLanguage;

    /** Wraps a base context so that it uses the app language. */
    public static Context attach(Context context) {
        Locale locale = readLanguage(context);
        if (locale == null) {
            return context;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    /** True while no app language was chosen: the app follows the system. */
    public static boolean isSystemLanguage() {
        return appLanguage == null;
    }

    public static Locale getAppLanguage() {
        return appLanguage != null ? appLanguage : Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    public static boolean setAppLanguage(Context context, Locale locale) {
        appLanguage = locale;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("key_language", locale.toLanguageTag()).apply();
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return true;
    }

    private static Locale readLanguage(Context context) {
        if (appLanguage == null) {
            String tag = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("key_language", null);
            appLanguage = tag != null ? Locale.forLanguageTag(tag) : null;
        }
        return appLanguage;
    }
}
