/*
 * Orders reminder alarms by hour and then by minute, earliest first. It returns 0 only when both
 * hour and minute match.
 */
package sports.physical.fitness.utils;

import java.util.Comparator;

import sports.physical.fitness.model.ReminderAlarm;

public class WorkoutComparator implements Comparator<ReminderAlarm> {

    @Override
    public int compare(ReminderAlarm a, ReminderAlarm b) {
        if ( a.hour > b.hour ) {
            return 1;
        } else if ( a.hour == b.hour) { // equal
            if ( a.minute > b.minute ) {
                return 1;
            } else if ( a.minute == b.minute ) {
                return 0;
            }
        }
        return -1;
    }
}
