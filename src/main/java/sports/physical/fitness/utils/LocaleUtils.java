/*
 * Maps a language-picker index (0 to 17) to a Locale, applies it to the app resources and stores
 * the index as the language preference under "langage_index". The index order of languageNames,
 * applyLocale and localeForIndex must match, so a change to one list needs the same change in the
 * other two. Other helpers read the stored index back. They report the chosen language's display
 * name and whether it is English or right-to-left, and they build a short locale-aware
 * month-and-day SimpleDateFormat.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import sports.physical.fitness.R;
import sports.physical.fitness.data.PrefsCache;

public class LocaleUtils {
    /**
     * Display names for each index; position i must name the locale that localeForIndex(i)
     * returns, because getLanguageName indexes straight into this array.
     */
    public static String[] languageNames = {"English", "português","Русский","العربية",
            "Deutsch","繁體中文","简体中文","Français","Español","Italiano",
            "한국어","日本語","polski","Türkçe","Nederlands",
            "Indonesia","Việt","فارسی"};

    /**
     * This is not a pure lookup: it goes through applyLocale with commit false, so it also
     * rewrites the resource configuration and saves the index through the notifying preference
     * write.
     */
    public static Locale getLocale(Context context, int langIndex) {
        return applyLocale(context, langIndex, false);
    }

    /**
     * Uses the same index-to-locale table as localeForIndex; any index outside 0 to 17, including
     * -1, falls to Locale.getDefault(). For example, 15 gives language "in" with country "ID".
     */
    public static Locale applyLocale(Context context, int langIndex, boolean commit) {
        Locale locale;
        switch (langIndex) {
            case 0:
                locale = Locale.ENGLISH;
                break;
            case 1:
                locale = new Locale("pt");
                break;
            case 2:
                locale = new Locale("ru");
                break;
            case 3:
                locale = new Locale("ar");
                break;
            case 4:
                locale = Locale.GERMANY;
                break;
            case 5:
                locale = Locale.TAIWAN;
                break;
            case 6:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 7:
                locale = Locale.FRENCH;
                break;
            case 8:
                locale = new Locale("es");
                break;
            case 9:
                locale = Locale.ITALY;
                break;
            case 10:
                locale = Locale.KOREA;
                break;
            case 11:
                locale = new Locale("ja");
                break;
            case 12:
                locale = new Locale("pl");
                break;
            case 13:
                locale = new Locale("tr");
                break;
            case 14:
                locale = new Locale("nl");
                break;
            case 15:
                locale = new Locale("in", "ID");
                break;
            case 16:
                locale = new Locale("vi");
                break;
            case 17:
                locale = new Locale("fa");
                break;
            default:
                locale = Locale.getDefault();
                break;
        }

        // The resource update and the preference write share one try, so a failure is only logged
        // and the chosen locale is still returned; if updateConfiguration throws, the index is not
        // saved.
        try {
            Configuration config = context.getResources().getConfiguration();
            config.locale = locale;
            context.getResources().updateConfiguration(config, null);
            // commit selects the committing preference write; otherwise the notifying variant is
            // used. Both store the raw index, so an out-of-range value is saved as given.
            if (commit) {
                PrefsCache.setIntPrefCommit(context, "langage_index", langIndex);
            } else {
                PrefsCache.setIntPrefWithNotify(context, "langage_index", langIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return locale;
    }

    /**
     * Returns a context whose resources use the locale for index. From API 24 it is a new
     * configuration context, and the caller must use the returned one. Below that, the existing
     * resources are updated in place and the same context comes back. On any exception the passed
     * context is returned.
     */
    public static Context wrapContext(Context context, int index) {
        try {
            Locale locale = localeForIndex(index);
            Configuration configuration = context.getResources().getConfiguration();
            configuration.setLocale(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context = context.createConfigurationContext(configuration);
            } else {
                Resources resources = context.getResources();
                resources.updateConfiguration(configuration, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }

    /**
     * Reads the stored index and returns its entry in languageNames. With no stored value (-1), or
     * with an index past the array end (which throws and is caught), it falls back to the
     * default_text string resource.
     */
    public static String getLanguageName(Context context) {
        try {
            int langIndex = PrefsCache.getIntValue(context, "langage_index", -1);
            if (langIndex != -1) {
                return languageNames[langIndex];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context.getResources().getString(R.string.default_text);
    }

    /**
     * A pure lookup with no side effects; isRtl and wrapContext rely on it. Unmatched indexes
     * return the JVM default locale, so the result for -1 depends on the device.
     */
    public static Locale localeForIndex(int langIndex) {
        Locale locale;
        switch (langIndex) {
            case 0:
                locale = Locale.ENGLISH;
                break;
            case 1:
                locale = new Locale("pt");
                break;
            case 2:
                locale = new Locale("ru");
                break;
            case 3:
                locale = new Locale("ar");
                break;
            case 4:
                locale = Locale.GERMANY;
                break;
            case 5:
                locale = Locale.TAIWAN;
                break;
            case 6:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 7:
                locale = Locale.FRENCH;
                break;
            case 8:
                locale = new Locale("es");
                break;
            case 9:
                locale = Locale.ITALY;
                break;
            case 10:
                locale = Locale.KOREA;
                break;
            case 11:
                locale = new Locale("ja");
                break;
            case 12:
                locale = new Locale("pl");
                break;
            case 13:
                locale = new Locale("tr");
                break;
            case 14:
                locale = new Locale("nl");
                break;
            case 15:
                locale = new Locale("in", "ID");
                break;
            case 16:
                locale = new Locale("vi");
                break;
            case 17:
                locale = new Locale("fa");
                break;
            default:
                locale = Locale.getDefault();
                break;
        }
        return locale;
    }

    /**
     * Picks a day-and-month pattern by the locale's language code and builds a SimpleDateFormat in
     * that locale. Codes are compared exactly, so at most one branch matches, and any other
     * language keeps the "MMM d" default. For example, new Locale("de") gets "d. MMM" and new
     * Locale("ja") gets the month-day pattern with kanji suffixes.
     */
    public static SimpleDateFormat getDateFormat(Locale locale) {
        String format;
        String language = locale.getLanguage();
        format = "MMM d";
        if (language.equals("en")) {
            format = "MMM d";
        }
        if (language.equals("fr")) {
            format = "d MMM";
        }
        if (language.equals("it")) {
            format = "d MMM";
        }
        if (language.equals("de")) {
            format = "d. MMM";
        }
        if (language.equals("es")) {
            format = "d MMM";
        }
        if (language.equals("ko")) {
            format = "M월 d일";
        }
        if (language.equals("ja")) {
            format = "M月d日";
        }
        if (language.equals("th")) {
            format = "d MMM";
        }
        if (language.equals("zh")) {
            format = "M月d日";
        }
        if (language.equals("ar")) {
            format = "d MMM";
        }
        if (language.equals("ru")) {
            format = "d MMM";
        }
        if (language.equals("in")) {
            format = "d MMM";
        }
        if (language.equals("tr")) {
            format = "d MMM";
        }
        if (language.equals("pt")) {
            // Portugal gets "d/MM"; every other Portuguese locale, including new Locale("pt") from
            // index 1 whose country is empty, gets "d 'de' MMM". The empty-string prefix makes the
            // compare work on a string even if the country were null.
            format = ("" + locale.getCountry()).equals("PT") ? "d/MM" : "d 'de' MMM";
        }
        if (language.equals("el")) {
            format = "d MMM";
        }
        if (language.equals("sr")) {
            format = "d. MMM";
        }
        if (language.equals("bg")) {
            format = "d.MM";
        }
        if (language.equals("uk")) {
            format = "d MMM";
        }
        if (language.equals("fa")) {
            format = "d MMM";
        }
        if (language.equals("nl")) {
            format = "d MMM";
        }
        if (language.equals("pl")) {
            format = "d.MM";
        }
        if (language.equals("sk")) {
            format = "d. M";
        }
        if (language.equals("da")) {
            format = "d. MMM";
        }
        if (language.equals("hu")) {
            format = "MMM d.";
        }
        if (language.equals("ro")) {
            format = "d MMM";
        }
        if (language.equals("my")) {
            format = "d MMM";
        }
        if (language.equals("sq")) {
            format = "d MMM";
        }
        if (language.equals("vi")) {
            format = "d MMM";
        }
        if (language.equals("mk")) {
            format = "d MMM";
        }
        if (language.equals("hr")) {
            format = "d. MMM";
        }
        if (language.equals("hi")) {
            format = "d MMM";
        }
        if (language.equals("iw")) {
            format = "d MMM";
        }
        if (language.equals("ur")) {
            format = "d MMM";
        }
        if (language.equals("sv")) {
            format = "d MMM";
        }
        if (language.equals("cs")) {
            format = "d. M.";
        }
        if (language.equals("nb")) {
            format = "d. MMM";
        }
        if (language.equals("fi")) {
            format = "d. MMM";
        }

        return new SimpleDateFormat(format, locale);
    }

    /**
     * With no stored index it checks the current resource locale, so a device locale such as en_US
     * counts as English. Once an index is stored, only 0 counts, even if the resources use another
     * English locale.
     */
    public static boolean isEnglish(Context context) {
        int langIndex = PrefsCache.getIntValue(context, "langage_index", -1);
        if (langIndex == -1) {
            String lang = context.getResources().getConfiguration().locale.getLanguage();
            if (!TextUtils.isEmpty(lang) && lang.startsWith("en")) {
                return true;
            }
        }
        return langIndex == 0;
    }

    /**
     * Resolves the stored index through localeForIndex, so with no stored value the device default
     * locale decides. Among the indexed locales only 3 and 17 match; iw and ur can only come
     * through the default.
     */
    public static boolean isRtl(Context context) {
        int langIndex = PrefsCache.getIntValue(context, "langage_index", -1);
        Locale curLocale = localeForIndex(langIndex);
        String lang = curLocale.getLanguage().toLowerCase();
        return lang.equals("ar") || lang.equals("iw")|| lang.equals("fa") || lang.equals("ur");
    }

}
