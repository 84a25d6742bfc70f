/*
 * Builds the seven daily timestamps of the week that contains a given time, and checks the stored
 * exercise goal prefs.
 */
package sports.physical.fitness.utils;

import android.content.Context;

import java.util.Calendar;

import sports.physical.fitness.data.PrefsCache;

public class WeekUtils {
    public static long[] getWeekDayMillis(long timeStamp, int firstDayOfWeek) {
        long[] result = new long[7];//数组，存放每一天的时间戳
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeStamp);//设置时间
            calendar.setFirstDayOfWeek(firstDayOfWeek);//设置一周的第一天
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // Steps back to the week's first day and keeps the time of day. With Monday (2) as the
            // first day, Wednesday (4) gives -2. Sunday (1) gives 1, so the code adds 2 - 7 - 1 =
            // -6 and lands on the previous Monday.
            int dayOffset = firstDayOfWeek - dayOfWeek;
            if (dayOffset <= 0) {
                calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
            } else {
                calendar.add(Calendar.DAY_OF_MONTH, firstDayOfWeek - 7 - dayOfWeek);
            }
            result[0] = calendar.getTimeInMillis();
            for (int i = 1; i < result.length; i++) {
                // Each step adds a fixed 86,400,000 ms rather than a calendar day.
                result[i] = result[i - 1] + 60 * 60 * 24 * 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //判断是否已设置运动目标及目标起始日
    public static boolean hasExerciseGoal(Context context) {
        int goal = PrefsCache.getIntValue(context, "exercise_goal", -1);
        int dayOfWeek = PrefsCache.getIntValue(context, "exercise_goal_start_day_of_week", -1);
        // -1 marks a missing value in both prefs.
        return goal != -1 && dayOfWeek != -1;
    }
}
