/*
 * Reduces a timestamp to its local calendar day, keeping the day of month, the zero-based month
 * and a formatted date text of that midnight; the constructor leaves history null.
 */
package sports.physical.fitness.model;

import java.util.Calendar;

import sports.physical.fitness.utils.DateFormatter;

public class DayRecord {

    public String dateText;

    public int month = 0;
    public int dayOfMonth = 0;

    public WorkoutHistory history;

    public DayRecord(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Make sure it's 0:00:00 now.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Calendar months count from 0, so a time on 5 March gives month 2 and dayOfMonth 5.
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        dateText = DateFormatter.formatDate(calendar.getTimeInMillis());
    }
}
