/*
 * Keeps a JSON list of reminders in preferences and turns each enabled one into a broadcast alarm,
 * a scheduled job, or both, depending on two SessionCache flags. Adding a reminder rewrites the
 * list and calls refreshReminders, which cancels the old alarms and then rebuilds them through
 * rescheduleReminders and scheduleAlarmOrJob. The stored count "reminders_num" links the two
 * steps: rescheduling writes it, and cancelAlarms reads it to know which request codes to cancel.
 * Two further JSON lists of timestamps record reminders that have arrived today and reminders that
 * were snoozed.
 */
package sports.physical.fitness.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.SessionCache;
import sports.physical.fitness.model.ReminderAlarm;
import sports.physical.fitness.service.ReminderJobService;
import sports.physical.fitness.utils.MiscUtils;

public class ReminderManager {

    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls share a
     * single object.
     */
    private static ReminderManager instance = null;

    public static synchronized ReminderManager getInstance() {
        if (ReminderManager.instance == null) {
            ReminderManager.instance = new ReminderManager();
        }
        return ReminderManager.instance;
    }

    private ReminderManager() {
    }

    /**
     * Setting the package makes the broadcast explicit to this app. FLAG_UPDATE_CURRENT swaps the
     * extras into any matching PendingIntent. A PendingIntent matches on action, component,
     * package and request code but not on extras, which lets cancelAlarms find alarms set here.
     */
    private PendingIntent createPendingIntent(Context context, int id, Intent intent) {
        intent.setPackage(context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Cancels every reminder alarm and sets each enabled reminder, and the reminder.cycle refresh,
     * again for its next time.
     */
    public void refreshReminders(Context context) {
        cancelAlarms(context);
        rescheduleReminders(context, false, false);
    }

    public static void initReminders(Context context) {
        getInstance().refreshReminders(context);
    }

    /**
     * With scheduleLast false, as refreshReminders passes, every enabled reminder due on its day
     * is scheduled. With scheduleLast true and exactly one reminder, a time still ahead today is
     * recorded as arrived instead of scheduled.
     */
    public void rescheduleReminders(final Context context, boolean scheduleLast, boolean needToast) {
        List<ReminderAlarm> list;
        String remindersJson = PrefsCache.getStringPref(context, "reminders", "");
        // Without a JSON array, nothing is scheduled, and neither the count nor the cycle alarm is
        // written.
        if (!remindersJson.contains("[")) {
            return;
        }
        List<ReminderAlarm> arrayList = new ArrayList<>();
        // If one entry fails to parse, the reminders read before it are still scheduled.
        try {
            JSONArray jsonArray = new JSONArray(remindersJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(new ReminderAlarm(jsonArray.getJSONObject(i)));
            }
            list = arrayList;
        } catch (JSONException e) {
            e.printStackTrace();
            list = arrayList;
        }
        for (int index = 0; index < list.size(); index++) {
            ReminderAlarm reminderAlarm = list.get(index);
            if (reminderAlarm.enabled) {
                int hour = reminderAlarm.hour;
                int minute = reminderAlarm.minute;
                Calendar calendar = Calendar.getInstance();
                // Day of week runs 1 (Sunday) to 7 (Saturday). repeatDays is indexed 0 to 6 from
                // Sunday, so today is dayOfWeek - 1 and tomorrow is dayOfWeek.
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                // The reminder is set for today at its hour and minute, with seconds cleared.
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Intent intent = new Intent(context, Receiver.class);
                intent.setAction("sports.physical.fitness.reminder");
                // A reminder's request code is its position plus 2048, so reordering or removing
                // reminders changes codes. cancelAlarms rebuilds the same range.
                int requestCode = index + 2048;
                intent.putExtra("id", requestCode);
                long timeInMillis = calendar.getTimeInMillis();
                // Today's time has already passed, so the alarm moves one day ahead, but only if
                // tomorrow is a repeat day.
                if (timeInMillis < System.currentTimeMillis()) {
                    boolean[] repeatDays = reminderAlarm.repeatDays;
                    // Saturday gives 7, and tomorrow is then Sunday at index 0. On a Tuesday (3),
                    // the check reads index 3, which is Wednesday.
                    if (dayOfWeek > 6) {
                        dayOfWeek = 0;
                    }
                    if (repeatDays[dayOfWeek]) {
                        scheduleAlarmOrJob(context, timeInMillis + 86400000, "sports.physical.fitness.reminder", requestCode, false);
                    }
                } else if (scheduleLast && list.size() > 1) {
                    if (reminderAlarm.repeatDays[dayOfWeek - 1]) {
                        scheduleAlarmOrJob(context, timeInMillis, "sports.physical.fitness.reminder", requestCode, false);
                    }
                } else if (!scheduleLast || list.size() != 1) {
                    if (reminderAlarm.repeatDays[dayOfWeek - 1]) {
                        scheduleAlarmOrJob(context, timeInMillis, "sports.physical.fitness.reminder", requestCode, false);
                    }
                } else {
                    getInstance().addArrivedReminder(context, timeInMillis);
                }
            }
        }
        // The count includes disabled reminders, so the next cancelAlarms covers every index that
        // could hold an alarm.
        PrefsCache.setIntPrefWithNotify(context, "reminders_num", list.size());
        // 11 and 23 are read as hours by scheduleAlarmOrJob. Both calls use code 1025 and the same
        // action, so an alarm set by the second call replaces the first one's, and so does its
        // job, which has the same id. The 11 o'clock time remains only when the current hour is
        // 23.
        scheduleAlarmOrJob(context, 11, "sports.physical.fitness.reminder.cycle", 1025, false);
        scheduleAlarmOrJob(context, 23, "sports.physical.fitness.reminder.cycle", 1025, false);
    }

    public void scheduleAlarm(Context context, long timeInMillis, String action, int id) {
        scheduleAlarmOrJob(context, timeInMillis, action, id, true);
    }

    /**
     * The flags go in order. Without isTimerRunning no AlarmManager alarm is set, and without
     * isRestEnabled no job is scheduled. With neither flag set, nothing is scheduled.
     */
    public void scheduleAlarmOrJob(Context context, long timeInMillis, String action, int requestCode, boolean allowRepeatAtSameHour) {
        Calendar cl = Calendar.getInstance();
        // 11 and 23 stand for a random minute within that hour rather than an absolute time
        if (timeInMillis == 11) {
            int rand = MiscUtils.randomInt(60);
            // During the target hour itself, nothing is scheduled.
            if (cl.get(Calendar.HOUR_OF_DAY) != 11) {
                Calendar cl1 = Calendar.getInstance();
                cl1.set(Calendar.HOUR_OF_DAY, 11);
                cl1.set(Calendar.MINUTE, rand);
                cl1.set(Calendar.SECOND, 0);
                cl1.set(Calendar.MILLISECOND, 0);
                timeInMillis = cl1.getTimeInMillis();
                // At 14:05 with a random minute of 20, today's 11:20 has passed, so the target
                // becomes 11:20 tomorrow. At 09:00 it stays 11:20 today.
                if (timeInMillis < System.currentTimeMillis() || cl.get(Calendar.HOUR_OF_DAY) == 11) {
                    timeInMillis += 86400000;
                }
            } else {
                return;
            }
        }
        if (timeInMillis == 23) {
            int rand2 = MiscUtils.randomInt(60);
            if (cl.get(Calendar.HOUR_OF_DAY) != 23) {
                Calendar cl2 = Calendar.getInstance();
                cl2.set(Calendar.HOUR_OF_DAY, 23);
                cl2.set(Calendar.MINUTE, rand2);
                cl2.set(Calendar.SECOND, 0);
                cl2.set(Calendar.MILLISECOND, 0);
                timeInMillis = cl2.getTimeInMillis();
                if (timeInMillis < System.currentTimeMillis() || cl.get(Calendar.HOUR_OF_DAY) == 23) {
                    timeInMillis += 86400000;
                }
            } else {
                return;
            }
        }
        // Any time already past is dropped without scheduling.
        if (timeInMillis < System.currentTimeMillis()) {
            return;
        }
        if (SessionCache.getInstance(context).isTimerRunning) {
            Intent intent = new Intent(context, Receiver.class);
            intent.setAction(action);
            intent.putExtra("id", requestCode);
            // The receiver gets the target time and the "Alarm" type as extras. The job path
            // passes setTime and action through its own bundle instead.
            intent.putExtra("setTime", timeInMillis);
            intent.putExtra("type", "Alarm");
            PendingIntent pendingIntent = createPendingIntent(context, requestCode, intent);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            try {
                // RTC_WAKEUP uses wall-clock time and wakes the device. Failures are only logged.
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (SessionCache.getInstance(context).isRestEnabled) {
            scheduleJob(context, requestCode, action, timeInMillis);
        }
    }

    /**
     * The job id is the request code, so scheduling again with the same code replaces the pending
     * job. Nothing runs below Lollipop.
     */
    public static void scheduleJob(Context context, int requestCode, String action, long timeInMillis) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                long now = System.currentTimeMillis();
                PersistableBundle bundle = new PersistableBundle();
                bundle.putLong("setTime", timeInMillis);
                bundle.putString("action", action);
                ComponentName serviceName = new ComponentName(context, ReminderJobService.class);
                // The job may start once the delay has passed and must start within 10 s after it.
                // A target 60000 ms away gives a latency of 60000 ms and a deadline of 70000 ms.
                JobInfo.Builder builder = new JobInfo.Builder(requestCode, serviceName).setExtras(bundle).setMinimumLatency(timeInMillis - now).setOverrideDeadline((timeInMillis - now) + 10000);
                ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setNotifyEnabled(Context context, boolean enabled) {
    }

    /**
     * Returns false only when the time exactly equals an entry stored today. No list, an
     * unreadable list, or no entries from today all count as new.
     */
    public boolean isNewArrival(Context context, long timeInMillis) {
        JSONArray todayJs;
        String jsonStr = PrefsCache.getStringPref(context, "arrived_reminder", "");
        if (TextUtils.isEmpty(jsonStr)) {
            return true;
        }
        JSONArray arrivedReminderJSON = new JSONArray();
        try {
            todayJs = new JSONArray(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            todayJs = arrivedReminderJSON;
        }
        JSONArray todayJs2 = new JSONArray();
        for (int i = 0; i < todayJs.length(); i++) {
            Long t = Long.valueOf(todayJs.optLong(i));
            // Entries from earlier days are ignored. Only the current day's arrivals decide the
            // result.
            if (MiscUtils.isSameDay(t.longValue(), System.currentTimeMillis())) {
                todayJs2.put(t);
            }
        }
        if (todayJs2.length() == 0) {
            return true;
        }
        boolean result = true;
        for (int i = 0; i < todayJs2.length(); i++) {
            if (Long.valueOf(todayJs2.optLong(i)).longValue() == timeInMillis) {
                result = false;
            }
        }
        return result;
    }

    /**
     * An exact match against the stored snooze times is needed. An empty or unreadable list means
     * not snoozed.
     */
    public boolean isSnoozed(Context context, long timeInMillis) {
        String jsonStr = PrefsCache.getStringPref(context, "arrived_snooze_reminder", "");
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        try {
            JSONArray snoozeTimeJs = new JSONArray(jsonStr);
            int i = 0;
            while (i < snoozeTimeJs.length()) {
                if (snoozeTimeJs.optLong(i) != timeInMillis) {
                    i++;
                } else {
                    return true;
                }
            }
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rewrites the list as today's entries plus the new time, so older days are pruned on each
     * call. Duplicate times are kept. If the stored text cannot be parsed, the preference is left
     * unchanged.
     */
    public void addArrivedReminder(Context context, long timeInMillis) {
        JSONArray arrivedReminderJSON;
        String jsonStr = PrefsCache.getStringPref(context, "arrived_reminder", "");
        if (TextUtils.isEmpty(jsonStr)) {
            arrivedReminderJSON = new JSONArray();
        } else {
            try {
                arrivedReminderJSON = new JSONArray(jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
                arrivedReminderJSON = null;
            }
        }
        if (arrivedReminderJSON != null) {
            JSONArray todayJs = new JSONArray();
            for (int i = 0; i < arrivedReminderJSON.length(); i++) {
                Long t = Long.valueOf(arrivedReminderJSON.optLong(i));
                if (MiscUtils.isSameDay(t.longValue(), System.currentTimeMillis())) {
                    todayJs.put(t);
                }
            }
            todayJs.put(timeInMillis);
            PrefsCache.setStringPrefNotify(context, "arrived_reminder", todayJs.toString());
        }
    }

    public void addSnoozeReminder(Context context, long timeInMillis) {
        String jsonStr = PrefsCache.getStringPref(context, "arrived_snooze_reminder", "");
        try {
            List<Long> snoozeTimeList = new ArrayList<>();
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONArray snoozeTimeListJS = new JSONArray(jsonStr);
                for (int i = 0; i < snoozeTimeListJS.length(); i++) {
                    long id = snoozeTimeListJS.optLong(i);
                    // Entries less than 18000000 ms (5 hours) older than now are kept, as are
                    // future times, whose difference is negative.
                    if (System.currentTimeMillis() - id < 18000000) {
                        snoozeTimeList.add(Long.valueOf(id));
                    }
                }
            }
            snoozeTimeList.add(Long.valueOf(timeInMillis));
            JSONArray snoozeTimeListNewJS = new JSONArray();
            for (Long t : snoozeTimeList) {
                snoozeTimeListNewJS.put(t);
            }
            PrefsCache.setStringPrefNotify(context, "arrived_snooze_reminder", snoozeTimeListNewJS.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The time is read as "hour:minute", so "7:30" gives hour 7 and minute 30. A time without a
     * colon, or with non-digit parts, leaves both at -1.
     */
    public void addReminder(Context context, String time) {
        int hour = -1;
        int minute = -1;
        if (!TextUtils.isEmpty(time) && time.contains(":")) {
            String[] split = time.split(":");
            String hourStr = split[0];
            String minuteStr = split[1];
            if (TextUtils.isDigitsOnly(hourStr) && TextUtils.isDigitsOnly(minuteStr)) {
                hour = Integer.parseInt(hourStr);
                minute = Integer.parseInt(minuteStr);
            }
        }
        List<ReminderAlarm> list = new ArrayList<>();
        String remindersJson = PrefsCache.getStringPref(context, "reminders", "");
        // A parse failure keeps the reminders read before it, and those are written back with the
        // new one.
        if (remindersJson.contains("[")) {
            try {
                JSONArray jsonArray = new JSONArray(remindersJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(new ReminderAlarm(jsonArray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // New reminders start enabled and repeat on all seven days.
        ReminderAlarm newReminderItem = new ReminderAlarm();
        boolean[] repeatDays = newReminderItem.repeatDays;
        repeatDays[0] = true;
        repeatDays[1] = true;
        repeatDays[2] = true;
        repeatDays[3] = true;
        repeatDays[4] = true;
        repeatDays[5] = true;
        repeatDays[6] = true;
        newReminderItem.enabled = true;
        newReminderItem.hour = hour;
        newReminderItem.minute = minute;
        JSONArray newJsonArray = new JSONArray();
        for (ReminderAlarm reminderAlarm : list) {
            newJsonArray.put(reminderAlarm.toJson());
        }
        newJsonArray.put(newReminderItem.toJson());
        PrefsCache.setStringPrefNotify(context, "reminders", newJsonArray.toString());
        // All alarms are rebuilt, and the new reminder's index is the last position.
        getInstance().refreshReminders(context);
    }

    /**
     * The count comes from the last reschedule, not from the current list. Only AlarmManager
     * alarms are cancelled here, and jobs are not touched.
     */
    public void cancelAlarms(final Context context) {
        try {
            Intent intent = new Intent(context, Receiver.class);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            int remindNum = PrefsCache.getIntValue(context, "reminders_num", 0);
            // per-reminder alarms use request codes from 2048 up, the daily cycle check uses 1025
            for (int i = 0; i < remindNum; i++) {
                // The same Intent is reused. Its extra is overwritten on each pass, which does not
                // affect matching.
                intent.setAction("sports.physical.fitness.reminder");
                int requestCode = i + 2048;
                intent.putExtra("id", requestCode);
                alarmManager.cancel(createPendingIntent(context, requestCode, intent));
            }
            Intent cycleIntent = new Intent(context, Receiver.class);
            cycleIntent.setAction("sports.physical.fitness.reminder.cycle");
            cycleIntent.putExtra("id", 1025);
            alarmManager.cancel(createPendingIntent(context, 1025, cycleIntent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearArrivedReminders(Context context) {
        PrefsCache.setStringPrefNotify(context, "arrived_reminder", "");
    }

    /**
     * Cancelling must come first. Afterwards, an empty list makes rescheduleReminders return
     * before setting any alarm.
     */
    public void clearReminders(Context context) {
        cancelAlarms(context);
        PrefsCache.setStringPrefNotify(context, "reminders", "");
    }

    /**
     * Empty or unreadable stored text throws JSONException, which gives false. Any reminder whose
     * isDueAt accepts the time gives true.
     */
    public boolean hasReminder(Context context, long timeInMillis) {
        String remindersJson = PrefsCache.getStringPref(context, "reminders", "");
        try {
            JSONArray jsonArray = new JSONArray(remindersJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ReminderAlarm reminderAlarm = new ReminderAlarm();
                reminderAlarm.loadFromJson(jsonObject);
                if (reminderAlarm.isDueAt(context, timeInMillis)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rounds the current time down to the half hour, so 14:47 is saved as "14:30" and 9:05 as
     * "9:00". The hour is not zero-padded, and the minute is always "00" or "30".
     */
    public void saveRemindTime(Context context) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // round down to the full or half hour
        minute = minute < 30 ? 0 : 30;
        String time = hour + ":" + (minute < 10 ? "0" + minute : Integer.valueOf(minute));
        PrefsCache.setStringPrefNotify(context, "remind_time", time);
    }
}
