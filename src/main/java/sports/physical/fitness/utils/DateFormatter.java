/*
 * Formats a timestamp as year-month-day in the default time zone, with no zero padding.
 */
package sports.physical.fitness.utils;

import java.util.Calendar;

/**
 * 日期格式化工具类
 * 
 */
public class DateFormatter {

    /**
     * 格式化日期为字符串
     * 
     * @param time 时间戳
     * @return 格式化后的日期字符串
     */
    public static String formatDate(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);

        // Calendar.MONTH counts from 0, so a March timestamp prints month 2.
        return year + "-" + month + "-" + day;
    }
}
