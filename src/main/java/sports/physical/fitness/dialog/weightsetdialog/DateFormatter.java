/*
 * Formats the current date as "yyyy-MM-dd" with an English locale, so the digits stay ASCII, and
 * keeps the last date formatted in currentDate.
 */
package sports.physical.fitness.dialog.weightsetdialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Format date utils
 */
public class DateFormatter {

    static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
    private static SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
    private static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

    static Date currentDate;

    public static String getTodayString() {
        // Each call takes a fresh current time and overwrites currentDate before formatting it.
        currentDate = new Date();
        return DATE_FORMAT.format(currentDate);
    }
}
