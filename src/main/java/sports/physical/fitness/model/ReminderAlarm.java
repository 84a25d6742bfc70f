/*
 * Weekly reminder setting: an hour and minute, seven per-day repeat flags and an enabled flag,
 * read from and written to JSON under the keys hour, minute, isSelected and repeat. isDueAt tests
 * whether an instant falls on a selected day at the exact hour and minute.
 */
package sports.physical.fitness.model;

import android.content.Context;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 public class ReminderAlarm {
    public int hour = -1;
    // 分钟
    public int minute = -1;
    // 星期：从周日到周六，从 0 开始
    public boolean repeatDays[] = new boolean[7];
    // 是否选中
    public boolean enabled;

    public ReminderAlarm() {
    }

    public ReminderAlarm(JSONObject jsonObject) {
        loadFromJson(jsonObject);
    }

    public void loadFromJson(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }
        // Missing keys read as 0 or false, so an alarm loaded from JSON without hour or minute
        // ends up at 0 rather than the -1 default.
        hour = jsonObject.optInt("hour");
        minute = jsonObject.optInt("minute");
        enabled = jsonObject.optBoolean("isSelected");
        JSONArray repeats = jsonObject.optJSONArray("repeat");
        if (null == repeats) {
            return;
        }

        try {
            // Copies flags by position, Sunday first; days past the array's length keep their
            // current values, and a missing repeat array leaves all seven untouched.
            for (int i = 0; i < repeats.length(); i++) {
                repeatDays[i] = repeats.getBoolean(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();

        try {
            object.put("hour", hour);
            object.put("minute", minute);
            object.put("isSelected", enabled);

            JSONArray array = new JSONArray();

            for (boolean item : repeatDays) {
                array.put(item);
            }

            object.put("repeat", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * 检查是否应该在指定时间触发当前提醒
     */
    public boolean isDueAt(Context context, long targetTime) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(targetTime);

            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 matches the repeatDays
            // indexing. A Monday at 07:30 gives index 1 and matches only when hour is 7, minute is
            // 30 and repeatDays[1] is set; seconds are ignored.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            int triggerHour = calendar.get(Calendar.HOUR_OF_DAY);
            int triggerMinute = calendar.get(Calendar.MINUTE);

            return (enabled && hour == triggerHour && minute == triggerMinute && repeatDays[dayOfWeek]);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
