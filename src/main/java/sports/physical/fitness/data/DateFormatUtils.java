/*
 * Builds locale-aware date labels and does calendar arithmetic. Month-year text comes from
 * formatMonthYear, which uses a numeric pattern for a few languages and otherwise a per-language
 * pattern from getMonthYearFormat; formatDateSmart picks between that and a bare month name. Day
 * helpers truncate to local midnight or add the default zone offset, so day counts follow the
 * device's local calendar rather than UTC. Each call builds its own SimpleDateFormat or Calendar,
 * so no formatter state is shared between calls.
 */
package sports.physical.fitness.data;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import sports.physical.fitness.R;

/**
 * 日期格式化工具
 */
public class DateFormatUtils {

    /**
     * Languages mk, sq, ur, iw and in get the fixed numeric "MM yyyy" pattern; all others take the
     * pattern from getMonthYearFormat.
     */
    public static String formatMonthYear(Context context, long millis, Locale locale) {
        String language = locale.getLanguage();
        boolean isCentralAndEastEurope = false;

        boolean usesNumericMonth = language.equals("mk")
                || language.equals("sq")
                || language.equals("ur");


        if (usesNumericMonth) {
            isCentralAndEastEurope = true;
        }

        boolean specialSimpleFormat = isCentralAndEastEurope
                || language.equals("iw")
                || language.equals("in");

        Date date = new Date();
        date.setTime(millis);

        if (specialSimpleFormat) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM yyyy", locale);
            return simpleDateFormat.format(date);
        }

        SimpleDateFormat dateFormat = getMonthYearFormat(locale);
        return dateFormat.format(date);
    }

    /**
     * On API 18 and later the platform arranges an abbreviated-month skeleton for the locale;
     * older versions use plain "MMM".
     */
    public static String getMonthShortPattern(Locale locale) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? DateFormat.getBestDateTimePattern(locale, "MMM") : "MMM";
    }

    /**
     * Same as the short pattern but for the full month name, falling back to "MMMM" before API 18.
     */
    public static String getMonthFullPattern(Locale locale) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? DateFormat.getBestDateTimePattern(locale, "MMMM") : "MMMM";
    }

    /**
     * Works in the default time zone, so the result is local midnight of the same day; 23:59 maps
     * to the start of that day, not the next.
     */
    public static long truncateToDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String formatMonthNameOfYear(long timeMillis, Locale locale) {
        String pattern = getMonthFullPattern(locale);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        Date date = new Date();
        date.setTime(timeMillis);
        return sdf.format(date);
    }

    /**
     * Dates in the current year show only the full month name; other years go through
     * formatMonthYear so the year is included.
     */
    public static String formatDateSmart(Context context, long millis, Locale locale) {
        Calendar nowCal = Calendar.getInstance();
        Calendar targetCal = Calendar.getInstance();
        targetCal.setTimeInMillis(millis);
        return (nowCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR))
                ? formatMonthNameOfYear(targetCal.getTimeInMillis(), locale)
                : formatMonthYear(context, targetCal.getTimeInMillis(), locale);
    }

    /**
     * @param start 开始时间
     * @param end   结束时间
     * @return int 相隔天数
     */
    public static int daysBetween(long start, long end) {
        // Example: 23:00 on one day and 01:00 on the next truncate to midnights 24 hours apart, so
        // the result is 1 though only 2 hours pass.
        long startDay = truncateToDay(start);
        long endDay = truncateToDay(end);

        // The gap is rounded to whole days, since a daylight saving change makes it an hour longer
        // or shorter. The result is negative when end is on an earlier day than start.
        long daysBetween = Math.round((endDay - startDay) / (double) DateUtils.DAY_IN_MILLIS);
        return (int) daysBetween;
    }

    /**
     * Non-positive timestamps give "". Otherwise the date is formatted with the year only when it
     * is not the current year, then replaced by "today" on the current local day or "yesterday"
     * one local day back.
     */
    public static String formatRelativeDate(Context context, long millis) {
        if (millis <= 0) {
            return "";
        }
        String dateFormatString = isSameYear(millis) ? "MMM dd" : "MMM dd, yyyy";

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormatString, context.getResources().getConfiguration().locale);
        String formattedDate = formatter.format(new Date(millis));

        if (isToday(millis)) {
            formattedDate = context.getString(R.string.today);
        }

        // A future timestamp makes this negative and earlier days make it larger than 1, so only
        // exactly one day back matches.
        long duration = toEpochDay(System.currentTimeMillis()) - toEpochDay(millis);
        if (1 == duration) {
            formattedDate = context.getString(R.string.yesterday);
        }

        return formattedDate;
    }

    /**
     * Comparing yyyy-MM-dd strings in the default time zone tests the local calendar day rather
     * than a 24-hour window.
     */
    private static boolean isToday(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String targetDate = sdf.format(new Date(timestamp));
        String today = sdf.format(new Date());
        return TextUtils.equals(targetDate, today);
    }

    /**
     * Compares formatted year strings, so the test follows the local calendar year.
     */
    private static boolean isSameYear(long lastUpdatedTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String year = sdf.format(new Date(lastUpdatedTime));
        String now = sdf.format(new Date());
        return TextUtils.equals(year, now);
    }

    /**
     * Adding the zone offset for that instant before dividing counts local days; at UTC+2, 00:30
     * local is 22:30 UTC of the previous day but, shifted, lands in the local day.
     */
    private static long toEpochDay(long timeMillis) {
        return (timeMillis + TimeZone.getDefault().getOffset(timeMillis)) / DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Starts from the locale's abbreviated month plus the year and overrides it per language;
     * unlisted languages keep that default, and some listed ones are purely numeric.
     */
    public static SimpleDateFormat getMonthYearFormat(Locale locale) {
        String pattern = getMonthShortPattern(locale) + " yyyy"; // default: Jan 2000
        String language = locale.getLanguage();

        // Language-specific patterns
        if (language.equals("en")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // English: Jan 2000
        } else if (language.equals("fr")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // French
        } else if (language.equals("it")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Italian: feb 2000
        } else if (language.equals("de")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // German
        } else if (language.equals("es")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Spanish: ene 2000
        } else if (language.equals("ko")) {
            pattern = "yyyy년 M월"; // Korean: 2000년 1월
        } else if (language.equals("ja")) {
            pattern = "yyyy年M月"; // Japanese: 2000年1月
        } else if (language.equals("th")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Thai
        } else if (language.equals("zh")) {
            pattern = "yyyy年M月"; // Chinese: 2000年1月
        } else if (language.equals("ar")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Arabic
        } else if (language.equals("ru")) {
            pattern = "MM.yyyy"; // Russian: 01.2000
        } else if (language.equals("in")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Indonesian
        } else if (language.equals("tr")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Turkish
        } else if (language.equals("pt")) {
            // Only country code "PT" gets the numeric form; other Portuguese countries, such as
            // Brazil, get the "'de'" form.
            if (("" + locale.getCountry()).equals("PT")) {
                pattern = "MM/yyyy"; // Portuguese (PT): 02/2000
            } else {
                pattern = getMonthShortPattern(locale) + " 'de' yyyy"; // Portuguese (other countries): fev de 2000
            }
        } else if (language.equals("el")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Greek
        } else if (language.equals("sr")) {
            pattern = getMonthShortPattern(locale) + " yyyy."; // Serbian
        } else if (language.equals("bg")) {
            pattern = "MM.yyyy '\u0433.'"; // Bulgarian: 01.2000 г.
        } else if (language.equals("uk")) {
            pattern = "MM yyyy"; // Ukrainian: 01 2000
        } else if (language.equals("fa")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Farsi
        } else if (language.equals("nl")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Dutch
        } else if (language.equals("pl")) {
            pattern = "MM.yyyy"; // Polish: 01.2000
        } else if (language.equals("sk")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Slovak
        } else if (language.equals("da")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Danish
        } else if (language.equals("hu")) {
            pattern = "yyyy. " + getMonthShortPattern(locale); // Hungarian: 2000. jan
        } else if (language.equals("ro")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Romanian
        } else if (language.equals("my")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Burmese
        } else if (language.equals("sq")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Albanian
        } else if (language.equals("vi")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Vietnamese
        } else if (language.equals("mk")) {
            pattern = getMonthShortPattern(locale) + " yyyy '\u0433.'"; // Macedonian
        } else if (language.equals("hr")) {
            pattern = getMonthShortPattern(locale) + " yyyy."; // Croatian
        } else if (language.equals("hi")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Hindi
        } else if (language.equals("iw")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Hebrew
        } else if (language.equals("ur")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Urdu
        } else if (language.equals("sv")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Swedish
        } else if (language.equals("cs")) {
            pattern = "M. yyyy"; // Czech: 1. 2000
        } else if (language.equals("nb")) {
            pattern = getMonthShortPattern(locale) + " yyyy"; // Norwegian
        } else if (language.equals("fi")) {
            pattern = "M. yyyy"; // Finnish: 1. 2000
        }

        return new SimpleDateFormat(pattern, locale);
    }

    /**
     * Reads the current instant through a default Calendar.
     */
    public static long currentTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    /**
     * Returns its argument unchanged.
     */
    public static long asMillis(long currentTimeMillis) {
        return currentTimeMillis;
    }

    /**
     * Hours 1 to 3 become 0 and hours 4 to 7 become 8; others pass through, e.g. 2 gives 0, 5
     * gives 8, 13 gives 13.
     */
    public static int getTimeOfDayBucket() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int adjustedHour = hour;
        if (1 <= adjustedHour && adjustedHour <= 3) {
            adjustedHour = 0;
        }
        if (4 <= adjustedHour && adjustedHour < 8) {
            adjustedHour = 8;
        }
        return adjustedHour;
    }

    /**
     * Takes local midnight today and moves it to the locale's first day of the week, e.g. with
     * Monday first a Thursday gives the preceding Monday at midnight.
     */
    public static long getWeekStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        return calendar.getTimeInMillis();
    }

    /**
     * The month is 0-based: index 1 is February, the only month that varies; a value outside 0 to
     * 11 throws ArrayIndexOutOfBoundsException.
     */
    public static int getDaysInMonth(int year, int month) {
        int[] commonDays = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        if (month != 1) {
            return commonDays[month];
        }
        // A year is common unless divisible by 4 but not by 100, or divisible by 400: year 100
        // gives 28, year 400 and year 8 give 29.
        if ((year % 4 != 0 || year % 100 == 0) && year % 400 != 0) {
            return commonDays[month];
        }
        return commonDays[month] + 1;
    }
}
