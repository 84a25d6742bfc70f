/*
 * Pairs a language code with its Locale and does not change them after construction. The name
 * argument is checked for null but not stored.
 */
package com.zaldadex.workout.commonutils.locale;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

/**
 * 语言数据类
 */
public final class LanguageItem {
    /**
     * LanguageHelper.isSupportedLanguage compares this code by exact equality.
     */
    private final String code;
    private final Locale locale;

    public LanguageItem(String name, String code, Locale locale) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(locale, "locale");
        this.code = code;
        this.locale = locale;
    }

    public final String getCode() {
        return this.code;
    }


    public final Locale getLocale() {
        return this.locale;
    }
}
