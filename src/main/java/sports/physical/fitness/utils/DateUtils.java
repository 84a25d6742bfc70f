/*
 * Turns a timestamp into a short label relative to now, using the default time zone through
 * Calendar and the app's current locale for formatting. formatTimeLabel reads the clock once and
 * tests the time from the narrowest range outward: same calendar day, the day before, the current
 * week, then the current year. The first test that matches picks the pattern. The predicates are
 * public and usable alone; each takes the reference time and the time to test.
 */
package sports.physical.fitness.utils;

import android.content.Context;

import com.zaldadex.workout.commonutils.locale.LanguageManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import sports.physical.fitness.R;

public class DateUtils {


    /**
     * Anything outside the current year falls through to the two-digit-year pattern. If formatting
     * or the resource lookup throws, the result is an empty string. Example: a time from earlier
     * today at 15:05 gives "3:05PM", with the am/pm text following the locale.
     */
    public static String formatTimeLabel(Context context, long time) {
        try {
            long curTime = System.currentTimeMillis();
            if (isSameDay(time, curTime)) {
                return new SimpleDateFormat("h:mma", LanguageManager.getCurrentLocale()).format(new Date(
                        time));
            } else if (isYesterday(curTime, time)) {
                // This test runs before the week test, so yesterday shows this string even when it
                // falls in the current week.
                return context.getString(R.string.yesterday);
            } else if (isSameWeek(curTime, time)) {
                return new SimpleDateFormat("E",LanguageManager.getCurrentLocale()).format(new Date(
                        time));
            } else if (isSameMonth(curTime, time)) {
                // Reached for times in curTime's year but outside the week range, because
                // isSameMonth tests the whole year. The result is a zero-padded month and day
                // joined by a dot.
                return new  SimpleDateFormat("MM.dd",LanguageManager.getCurrentLocale()).format(new Date(
                        time));
            } else {
                return new SimpleDateFormat("yy.MM.dd",LanguageManager.getCurrentLocale()).format(new Date(
                        time));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 判断时间是否在 curTime 所在的这一周内
     */
    public static boolean isSameWeek(long curTime, long time) {
        // Both bounds are midnight, compared inclusively. The range runs from 00:00 on the
        // calendar's first day of week to 00:00 on the week's last day, as set through
        // DAY_OF_WEEK in the default calendar.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(curTime);
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Calendar lastDayOfWeek = Calendar.getInstance();
        lastDayOfWeek.setTimeInMillis(curTime);
        // getActualMaximum(DAY_OF_WEEK) is Saturday in the Gregorian calendar. Setting it stays in
        // the week picked by the first-day-of-week rule, so with Sunday-first weeks this bound is
        // Saturday at midnight.
        lastDayOfWeek.set(Calendar.DAY_OF_WEEK, lastDayOfWeek.getActualMaximum(Calendar.DAY_OF_WEEK));
        lastDayOfWeek.set(Calendar.HOUR_OF_DAY, 0);
        lastDayOfWeek.set(Calendar.MINUTE, 0);
        lastDayOfWeek.set(Calendar.SECOND, 0);
        lastDayOfWeek.set(Calendar.MILLISECOND, 0);
        long firstDay = c.getTimeInMillis();
        long lastDay = lastDayOfWeek.getTimeInMillis();
        // A time equal to either bound counts as inside. One millisecond before firstDay returns
        // false.
        return !(time < firstDay || time > lastDay);

    }

    /**
     * 判断时间是否在 curTime 所在的这一年内
     */
    public static boolean isSameMonth(long curTime, long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(curTime);
        // Moves to the first day of curTime's year, and the following lines clear the time fields,
        // so the lower bound is midnight of that day.
        c.set(Calendar.DAY_OF_YEAR, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Calendar lastDayOfMonth = Calendar.getInstance();
        lastDayOfMonth.setTimeInMillis(curTime);
        // Uses the year's last day, 365 or 366 through getActualMaximum, at midnight. Later hours
        // of that day fall outside the inclusive range.
        lastDayOfMonth.set(Calendar.DAY_OF_YEAR, lastDayOfMonth.getActualMaximum(Calendar.DAY_OF_YEAR));
        lastDayOfMonth.set(Calendar.HOUR_OF_DAY, 0);
        lastDayOfMonth.set(Calendar.MINUTE, 0);
        lastDayOfMonth.set(Calendar.SECOND, 0);
        lastDayOfMonth.set(Calendar.MILLISECOND, 0);
        long firstDay = c.getTimeInMillis();
        long lastDay = lastDayOfMonth.getTimeInMillis();
        return !(time < firstDay || time > lastDay);
    }

    /**
     * 判断两个时间是否是同一天
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);

        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);

        // Compares year, month and day fields in the default time zone. Two times only minutes
        // apart differ if midnight lies between them.
        return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
                c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH));
    }

    public static boolean isYesterday(long curTime, long time) {

        // Steps curTime back a fixed 86,400,000 ms (24 hours) and reuses the calendar-day
        // comparison. For curTime at 08:00, any time on the previous day matches.
        return isSameDay(curTime - 86400000L, time);


    }

}
