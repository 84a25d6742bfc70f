/*
 * Holds an hour and minute of day plus an enabled flag, and renders them as text. getDisplayText
 * either joins them in 24-hour form or hands off to formatTime, which converts to 12-hour form and
 * attaches an AM/PM marker from the default locale. The marker goes before the time when the
 * context's language is Chinese and after it otherwise.
 */
package sports.physical.fitness.model;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ClockTime {
    public int hour;
    public int minute;
    public boolean enabled = false;

    public ClockTime() {
    }

    public ClockTime(int hour, int minute, boolean enabled) {
        this.hour = hour;
        this.minute = minute;
        this.enabled = enabled;
    }

    /**
     * 12-hour conversion: 12 stays 12 and is PM, 13–23 drop 12 (14:07 becomes "2:07" PM), and 0
     * becomes "12" with AM.
     */
    private String formatTime(Context context, int hour, int minute) {
        boolean isPm = false;
        String result;
        if (hour >= 12) {
            if (hour != 12) {
                hour -= 12;
            }
            isPm = true;
        } else if (hour == 0) {
            hour = 12;
        }

        StringBuilder builder = new StringBuilder();

        builder.append(hour);
        builder.append(":");
        builder.append(String.format(Locale.ENGLISH, "%02d", minute));
        if (isChineseLocale(context)) {
            builder.insert(0, " ");
            builder.insert(0, getAmPmLabel(context, isPm));
        } else {
            builder.append(" ");
            builder.append(getAmPmLabel(context, isPm));
        }
        result = builder.toString();
        return result;
    }

    private String getAmPmLabel(Context context, boolean isPm) {
        String amLabel;
        String pmLabel;
        // Formats the fixed hours 6 and 22 with pattern "a" to get the default locale's morning
        // and evening markers, while isChineseLocale reads the language from the context's
        // configuration instead.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 6);
        SimpleDateFormat sdf = new SimpleDateFormat("a");
        amLabel = sdf.format(calendar.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 22);
        pmLabel = sdf.format(calendar.getTime());
        return isPm ? pmLabel : amLabel;
    }

    private boolean isChineseLocale(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().toLowerCase().equals("zh");
    }

    public String getDisplayText(Context context, boolean use24Hour) {
        if (use24Hour) {
            // Only the minute is padded: 9:05 renders as "9:05", not "09:05".
            return hour + ":" + String.format(Locale.ENGLISH, "%02d", minute);
        }
        return formatTime(context, hour, minute);
    }
}
