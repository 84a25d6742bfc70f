/*
 * Handles only three possible week-start days: Sunday, Monday and Saturday. It translates between
 * Calendar day constants, a compact index 0 to 2, and localized names read from the week string
 * array at positions 0, 1 and 6.
 */
package sports.physical.fitness.utils;

import android.content.Context;

import java.util.Calendar;

import sports.physical.fitness.R;

/**
 * Converting between week names and week indexes
 */
public class WeekUtils2 {
    /**
     * Returns null for any Calendar day other than the three handled.
     */
    public static String getWeekName(Context context, int calendarValue) {
        String weekName = null;
        String[] weekArray = context.getResources().getStringArray(R.array.week);
        switch (calendarValue) {
            case Calendar.SUNDAY:
                weekName = weekArray[0];
                break;
            case Calendar.MONDAY:
                weekName = weekArray[1];
                break;
            case Calendar.SATURDAY:
                weekName = weekArray[6];
                break;
        }
        return weekName;
    }

    public static String[] getWeekNames(Context context) {
        String[] weekArray = context.getResources().getStringArray(R.array.week);
        String[] weekNames = new String[3];
        weekNames[0] = weekArray[0];
        weekNames[1] = weekArray[1];
        weekNames[2] = weekArray[6];
        return weekNames;
    }

    // Index: 0:Sunday 1:Monday 2:Saturday
    public static int toCalendarDay(int day) {
        // -1 is returned for any index outside 0 to 2; for example, 2 gives Calendar.SATURDAY,
        // whose value is 7.
        int calendarDay = -1;
        switch (day) {
            case 0:
                calendarDay = Calendar.SUNDAY;
                break;
            case 1:
                calendarDay = Calendar.MONDAY;
                break;
            case 2:
                calendarDay = Calendar.SATURDAY;
                break;
        }
        return calendarDay;
    }

    // Index: 0:Sunday 1:Monday 2:Saturday
    public static int toWeekIndex(int day) {
        // Calendar.MONDAY (value 2) maps to 1; any day not handled stays -1.
        int index = -1;

        switch (day) {
            case Calendar.SUNDAY:
                index = 0;
                break;
            case Calendar.MONDAY:
                index = 1;
                break;
            case Calendar.SATURDAY:
                index = 2;
                break;
        }
        return index;
    }

}
