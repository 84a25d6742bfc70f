/*
 * Broadcast receiver for reminder alarms and notification buttons, dispatching on the suffix of
 * the intent's action. A main or delayed reminder shows the reminder notification, and that
 * notification's snooze button schedules a delayed reminder. An exercise snooze alarm shows the
 * workout notification, and that notification's snooze button schedules another. Every non-empty
 * action first has ReminderManager refresh the reminder alarms. A main reminder is shown only
 * after ReminderManager's isNewArrival and hasReminder checks pass, and its time is then recorded
 * as arrived.
 */
package sports.physical.fitness.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zj.lib.tts.LogHelper;
import com.obrobex.firebase_analytics.ActionTracker;
import com.obrobex.firebase_analytics.EventTracker;

import java.text.SimpleDateFormat;
import java.util.Date;

import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.SessionCache;

/**
 * 接收触发事件广播
 */
public class Receiver extends BroadcastReceiver {

    private void sendSuccessEvent(Context context, String reminderType) {
        EventTracker.sendEvent(context, "reminder_success",
                new String[]{"type"},
                new Object[]{reminderType});
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        // Intents without an action are ignored before any rescheduling happens.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        //更新所有提醒通知
        ReminderManager.getInstance().refreshReminders(context);

        // Actions are matched by suffix; this branch covers both the scheduled reminder and the
        // delayed re-show, which reShow tells apart.
        if (action.endsWith("sports.physical.fitness.reminder") || action.endsWith("sports.physical.fitness.reminder.later_show")) {

            boolean reShow = action.endsWith("sports.physical.fitness.reminder.later_show");

            // While SessionCache reports isLoaded, the reminder is dropped without being recorded
            // as arrived.
            if (SessionCache.getInstance(context).isLoaded) {
                return;
            }

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A missing setTime reads as 0, and that value is both logged as the epoch instant and
            // used as the key for the checks below.
            long reminder_time = intent.getLongExtra("setTime", 0);
            String reminderType = intent.getStringExtra("type");

            Log.e("--reminderType--" + reShow, "reminder_type=" + reminderType + " reminder_time=" + df.format(new Date(reminder_time)));

            //防止闹钟重复触发显示
            if (!reShow) {
                Log.e("--reminder arrived--", PrefsCache.getStringPref(context, "arrived_reminder", "") + "  " + reminder_time);
                // The order matters: a time that isNewArrival rejects or hasReminder does not
                // confirm returns early, and only a time passing both is recorded as arrived
                // before the notification is shown.
                if (!ReminderManager.getInstance().isNewArrival(context, reminder_time)) {
                    Log.e("--reminder--", "--has show--");
                    return;
                }
                if (!ReminderManager.getInstance().hasReminder(context, reminder_time)) {
                    Log.e("--reminder--", "--not available--");
                    return;
                }
                ReminderManager.getInstance().addArrivedReminder(context, reminder_time);
            }

            LogHelper.log(context, "reminder_type " + reShow + "=" + reminderType + " reminder_time=" + df.format(new Date(reminder_time)));
            ActionTracker.trackEvent(context, "reminderType", reminderType);
            sendSuccessEvent(context, reminderType);
            new ReminderNotifier(context).showReminderNotification();
        } else if (action.endsWith("sports.physical.fitness.reminder.later")) {
            // later reminder
            ActionTracker.trackReminderSnooze(context);
            new ReminderNotifier(context).scheduleLaterReminder();
        } else if (action.endsWith("sports.physical.fitness.reminder.exercisesnooze")) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long reminder_time = intent.getLongExtra("setTime", 0);
            String reminderType = intent.getStringExtra("type");
            Log.e("--reminderType snooze--", "reminder_type=" + reminderType + " reminder_time=" + df.format(new Date(reminder_time)));
            LogHelper.log(context, "reminder_type snooze=" + reminderType + " reminder_time=" + df.format(new Date(reminder_time)));


            // The snooze time is recorded by addSnoozeReminder whether or not the notification was
            // shown.
            if (!SessionCache.getInstance(context).isLoaded && !ReminderManager.getInstance().isSnoozed(context, reminder_time)) {
                new ReminderNotifier(context).showSnoozeNotification();
            }
            ReminderManager.getInstance().addSnoozeReminder(context, reminder_time);
        } else if (action.endsWith("sports.physical.fitness.reminder.exercisesnooze_later")) {
            new ReminderNotifier(context).scheduleSnooze();

            ActionTracker.trackReminderSnooze(context);
        }
    }
}
