/*
 * Keeps two separate language sources: a fixed table of sixteen entries read by index through the
 * getters, and a replaceable list set from outside. A static current locale falls back to the
 * system one when unset, and applyCustomLanguage pushes it into the JVM default. None of the index
 * getters read the replaceable list or the enabled flag.
 */
package com.zaldadex.workout.commonutils.locale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 语言管理：可选语言列表与当前语言
 */
public final class LanguageManager {

    /**
     * Order matters: each getter below returns a fixed index, so inserting or reordering entries
     * changes what they return; for example index 4 is the Português entry.
     */
    private static final LanguageItem[] LISTED = {
            new LanguageItem("English", "en", Locale.ENGLISH),
            new LanguageItem("简体中文", "zh_CN", Locale.SIMPLIFIED_CHINESE),
            new LanguageItem("繁體中文", "zh_TW", Locale.TRADITIONAL_CHINESE),
            new LanguageItem("Español", "es", new Locale("es")),
            new LanguageItem("Português", "pt_BR", new Locale("pt", "BR")),
            new LanguageItem("Français", "fr", Locale.FRENCH),
            new LanguageItem("Deutsch", "de", Locale.GERMAN),
            new LanguageItem("Русский", "ru", new Locale("ru")),
            new LanguageItem("日本語", "ja", Locale.JAPANESE),
            new LanguageItem("한국어", "ko", Locale.KOREAN),
            new LanguageItem("Italiano", "it", Locale.ITALIAN),
            new LanguageItem("Türkçe", "tr", new Locale("tr")),
            new LanguageItem("العربية", "ar", new Locale("ar")),
            new LanguageItem("Nederlands", "nl", new Locale("nl")),
            new LanguageItem("Polski", "pl", new Locale("pl")),
            new LanguageItem("Tiếng Việt", "vi", new Locale("vi"))};

    /**
     * Starts empty and is not filled from LISTED; only setLanguageList fills it, and
     * getLanguageList hands out this live list, so callers' changes show up here.
     */
    private static List<LanguageItem> languageList = new ArrayList<>();
    /**
     * Null until setLocale; while null, getCurrentLocale asks LanguageHelper each time.
     */
    private static Locale locale;
    /**
     * Only stored by setEnabled and read back by isCustomLanguageSet.
     */
    private static boolean enabled;

    public static List<LanguageItem> getLanguageList() {
        return languageList;
    }

    public static void setLanguageList(LanguageItem[] items) {
        // Copies into a new ArrayList, so later writes to the array do not reach the list; a null
        // array throws.
        languageList = new ArrayList<>(Arrays.asList(items));
    }

    public static void setEnabled(boolean enabled) {
        LanguageManager.enabled = enabled;
    }

    /**
     * True once the app manages its own language list.
     */
    public static boolean isCustomLanguageSet() {
        return enabled;
    }

    /**
     * The locale set last, or the system locale when none was set.
     */
    public static Locale getCurrentLocale() {
        return locale != null ? locale : LanguageHelper.getSystemLocale();
    }

    /**
     * Passing null returns getCurrentLocale to the system fallback.
     */
    public static void setLocale(Locale locale) {
        LanguageManager.locale = locale;
    }

    public static void applyCustomLanguage() {
        // Changes the JVM-wide default locale used by locale-default calls; called before
        // setLocale it applies the system locale.
        Locale.setDefault(getCurrentLocale());
    }

    public static LanguageItem getDefaultLanguage() {
        return LISTED[0];
    }

    public static LanguageItem getZhCnLanguage() {
        return LISTED[1];
    }

    public static LanguageItem getZhTwLanguage() {
        return LISTED[2];
    }

    /**
     * The two languages whose codes carry the country.
     */
    public static LanguageItem getPrimaryLanguageItem() {
        // Same object as getZhCnLanguage and getSecondListedLanguage; the secondary item is the
        // same object as getFifthListedLanguage.
        return LISTED[1];
    }

    public static LanguageItem getSecondaryLanguageItem() {
        return LISTED[4];
    }

    /**
     * The ordinal getters map one to one onto LISTED, first to index 0 through sixteenth to index
     * 15; getDefaultLanguage, getZhCnLanguage and getZhTwLanguage return the same objects as the
     * first three.
     */
    public static LanguageItem getFirstListedLanguage() {
        return LISTED[0];
    }

    public static LanguageItem getSecondListedLanguage() {
        return LISTED[1];
    }

    public static LanguageItem getThirdListedLanguage() {
        return LISTED[2];
    }

    public static LanguageItem getFourthListedLanguage() {
        return LISTED[3];
    }

    public static LanguageItem getFifthListedLanguage() {
        return LISTED[4];
    }

    public static LanguageItem getSixthListedLanguage() {
        return LISTED[5];
    }

    public static LanguageItem getSeventhListedLanguage() {
        return LISTED[6];
    }

    public static LanguageItem getEighthListedLanguage() {
        return LISTED[7];
    }

    public static LanguageItem getNinthListedLanguage() {
        return LISTED[8];
    }

    public static LanguageItem getTenthListedLanguage() {
        return LISTED[9];
    }

    public static LanguageItem getEleventhListedLanguage() {
        return LISTED[10];
    }

    public static LanguageItem getTwelfthListedLanguage() {
        return LISTED[11];
    }

    public static LanguageItem getThirteenthListedLanguage() {
        return LISTED[12];
    }

    public static LanguageItem getFourteenthListedLanguage() {
        return LISTED[13];
    }

    public static LanguageItem getFifteenthListedLanguage() {
        return LISTED[14];
    }

    public static LanguageItem getSixteenthListedLanguage() {
        return LISTED[15];
    }
}
