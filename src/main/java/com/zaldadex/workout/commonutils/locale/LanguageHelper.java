/*
 * Applies the app's chosen locale to Android contexts. On first start, initDefaultLanguage asks
 * LanguagePreferences for a saved index; if none is saved, it passes the system locale to
 * LanguageManager and pushes it into the application resources. applySavedLanguage restores the
 * saved choice and pushes it the same way. wrapContext gives a context configured with
 * LanguageManager's current locale, so one of those methods should run before it. Failures while
 * updating configurations are printed, and the input context is returned or left as it was.
 */
package com.zaldadex.workout.commonutils.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.Locale;

/** 作用：多语言切换*/
public final class LanguageHelper {

    public static final LanguageHelper instance;

    public static final Context wrapContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return instance.updateContextLocale(context);
    }

    private final Context updateContextLocale(Context context) {
        try {
            Locale locale = LanguageManager.getCurrentLocale();
            Configuration config = context.getResources().getConfiguration();
            // setLocale changes the Configuration object held by the context's resources, and that
            // object is then used below.
            config.setLocale(locale);
            // On API 24 and up, a new context is built from the configuration and returned. Older
            // versions update the existing resources in place and return the same context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Context localizedContext = context.createConfigurationContext(config);
                Intrinsics.checkNotNullExpressionValue(localizedContext,
                        "context.createConfigurationContext(configuration)");
                return localizedContext;
            } else {
                context.getResources().updateConfiguration(config, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on older versions or after an exception; the caller gets the original context
        // back.
        return context;
    }

    public static final Locale getSystemLocale() {
        Locale locale;
        // On API 24 and up, the first entry of the default locale list is read, which is the
        // user's top choice. Older versions use the JVM default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
            Intrinsics.checkNotNullExpressionValue(locale, "LocaleList.getDefault().get(0)");
            return locale;
        } else {
            locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "Locale.getDefault()");
            return locale;
        }
    }

    public static final boolean isSupportedLanguage(String code) {
        Intrinsics.checkNotNullParameter(code, "code");
        // Scans the list for an item whose code equals the given code exactly, with case-sensitive
        // String equality, and stops at the first match.
        Iterator iterator = LanguageManager.getLanguageList().iterator();

        Object match;
        while (true) {
            if (iterator.hasNext()) {
                match = iterator.next();
                if (!Intrinsics.areEqual(((LanguageItem) match).getCode(), code)) {
                    continue;
                }
            } else {
                match = null;
            }
            break;
        }

        // True only when a match was found; an empty language list gives false.
        return (LanguageItem) match != null;
    }

    public static final void initDefaultLanguage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // restoreSavedLanguage has already passed a locale to LanguageManager unless it failed.
        // This method acts only when it returns -1; a saved index leaves the resources untouched
        // here.
        int savedIndex = LanguagePreferences.restoreSavedLanguage(context);
        if (savedIndex == -1) {
            Locale systemLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                systemLocale = LocaleList.getDefault().get(0);
                Intrinsics.checkNotNullExpressionValue(systemLocale, "LocaleList.getDefault().get(0)");
            } else {
                systemLocale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(systemLocale, "Locale.getDefault()");
            }

            LanguageManager.setLocale(systemLocale);
            instance.applyLocaleToApp(context);
        }
    }

    private final void applyLocaleToApp(Context context) {
        try {
            Configuration config = context.getResources().getConfiguration();
            config.setLocale(LanguageManager.getCurrentLocale());
            // The configuration is read from the passed context but written to the application
            // context's resources, with their own display metrics, so lookups across the app use
            // the locale.
            context.getApplicationContext().getResources().updateConfiguration(config,
                    context.getApplicationContext().getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static final Locale applySavedLanguage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The returned index is ignored. Even with nothing saved, a successful read falls back to
        // the system locale, and that locale is applied and returned.
        LanguagePreferences.restoreSavedLanguage(context);
        instance.applyLocaleToApp(context);
        return LanguageManager.getCurrentLocale();
    }

    private LanguageHelper() {
    }

    static {
        instance = new LanguageHelper();
    }
}
