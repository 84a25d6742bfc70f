/*
 * Turns a Locale into a code string, adding the country only for the languages of
 * LanguageManager's primary and secondary items.
 */
package com.zaldadex.workout.commonutils.locale;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

/**
 * 语言代码转换工具类
 */
public final class LocaleUtils {

    public static final String getLocaleCode(Locale locale) {
        Intrinsics.checkNotNullParameter(locale, "$this$code");
        String language;
        // 主、次语言需要带上国家代码
        if (!Intrinsics.areEqual(locale.getLanguage(), LanguageManager.getPrimaryLanguageItem().getLocale().getLanguage()) && !Intrinsics.areEqual(locale.getLanguage(), LanguageManager.getSecondaryLanguageItem().getLocale().getLanguage())) {
            language = locale.getLanguage();
            Intrinsics.checkNotNullExpressionValue(language, "language");
        } else {
            // Example: if the primary item's locale language is "en", an en-US locale gives
            // "en_US". A fr-FR locale, matching neither item, gives "fr".
            language = locale.getLanguage() + "_" + locale.getCountry();
        }

        return language;
    }
}
