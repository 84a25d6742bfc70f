/*
 * Builds and posts the app's reminder notifications and reschedules them through ReminderManager.
 * showReminderNotification posts notification 0, whose snooze button sends the later action to
 * Receiver; Receiver then calls scheduleLaterReminder, which cancels 0 and sets an alarm
 * laterDelayMillis ahead. showSnoozeNotification posts notification 3 for a stored workout, whose
 * snooze button leads through Receiver to scheduleSnooze, which cancels 3 and sets an alarm
 * snoozeDelayMillis ahead. Channels are created in the constructor and again before each post, and
 * every PendingIntent is pinned to this package.
 */
package sports.physical.fitness.reminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.base.WorkoutList;
import com.cylalor.explore.util.WorkoutRepository;
import com.obrobex.firebase_analytics.ActionTracker;

import java.util.Calendar;
import java.util.Random;

import sports.physical.fitness.ExerciseActivityNew;
import sports.physical.fitness.R;
import sports.physical.fitness.SplashActivity;
import sports.physical.fitness.data.DateFormatUtils;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.SessionCache;
import sports.physical.fitness.model.ExerciseStat;
import sports.physical.fitness.setting.SettingReminderActivity;
import sports.physical.fitness.utils.ActionIdMapper;
import sports.physical.fitness.utils.CloudDataManager;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.RemoteConfigHelper;
import sports.physical.fitness.utils.WorkoutUtils;

public class ReminderNotifier {
    //稍候时间间隔,10分钟
    public static int laterDelayMillis = 10 * 60 * 1000;
    //暂停时间间隔 30分钟
    public static int snoozeDelayMillis = 30 * 60 * 1000;
    /**
     * Context used for every system service, resource and PendingIntent lookup, supplied once at
     * construction.
     */
    private Context context;

    public ReminderNotifier(Context context) {
        this.context = context;

        //Create notification channel
        createNotificationChannels();
    }

    /**
     * Pinned to this package. FLAG_UPDATE_CURRENT replaces the extras of a live PendingIntent with
     * the same request code and an equal intent, since equality ignores extras. On API 23+
     * FLAG_IMMUTABLE is added.
     */
    private PendingIntent getActivityPendingIntent(int requestCode, Intent intent) {
        intent.setPackage(context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Broadcast counterpart of getActivityPendingIntent. On API 23+ only FLAG_IMMUTABLE is passed,
     * so a live PendingIntent with the same request code and an equal intent is returned as it is,
     * keeping its original extras. Below API 23, FLAG_UPDATE_CURRENT replaces them.
     */
    private PendingIntent getBroadcastPendingIntent(int requestCode, Intent intent) {
        intent.setPackage(context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Picks a uniformly random entry from the reminder_random string array; the array must be
     * non-empty, since nextInt(0) throws.
     */
    private String pickRandomTip() {
        String[] tips = context.getResources().getStringArray(R.array.reminder_random);
        int index = new Random().nextInt(tips.length);
        return tips[index];
    }

    private void createNotificationChannels() {
        // Channels exist only from API 26; below that nothing is created and the builders' channel
        // ids have no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager == null) {
                    return;
                }
                // Each channel is created only when the manager reports it absent, so the repeated
                // calls from the constructor and each show method add nothing once the channels
                // exist. normal vibrates and plays the default notification sound at high
                // importance.
                if (notificationManager.getNotificationChannel("normal") == null) {
                    NotificationChannel notificationChannel = new NotificationChannel("normal",
                            context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                    notificationManager.createNotificationChannel(notificationChannel);
                }

                // normal_mute keeps high importance and vibration but has no sound;
                // showReminderNotification picks it when RemoteConfigHelper reports notifications
                // muted.
                if (notificationManager.getNotificationChannel("normal_mute") == null) {
                    NotificationChannel notificationChannel = new NotificationChannel("normal_mute",
                            context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setSound(null, null);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                if (notificationManager.getNotificationChannel("exercise") == null) {
                    NotificationChannel notificationChannel = new NotificationChannel("exercise",
                            context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.enableVibration(false);
                    notificationChannel.setSound(null, null);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears every notification this app has posted, including 0 and 3; failures such as a missing
     * manager are printed and ignored.
     */
    public void cancelAllNotifications() {
        try {
            NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by Receiver for the exercise snooze button: removes notification 3 and, through
     * ReminderManager with request code 3, sets an exercisesnooze alarm snoozeDelayMillis after
     * the current whole minute. With the default 30 minutes, a press at 08:14:37 schedules
     * 08:44:00.
     */
    public void scheduleSnooze() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(3);

        Calendar cal = Calendar.getInstance();
        // Seconds and milliseconds are zeroed so the trigger lands on a whole minute.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long newTime = cal.getTimeInMillis() + snoozeDelayMillis;

        String reminderSnoozeType = "sports.physical.fitness.reminder.exercisesnooze";
        ReminderManager.getInstance().scheduleAlarm(context, newTime, reminderSnoozeType, 3);
    }

    /**
     * Removes notification 0, the one showReminderNotification posts; errors are printed, not
     * thrown.
     */
    public void cancelMainNotification() {
        try {
            NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the notification with id 1, swallowing any error like the other cancel methods.
     */
    public void cancelSecondaryNotification() {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by Receiver for the reminder's snooze button: removes notification 0 and sets a
     * later_show alarm laterDelayMillis after the current whole minute. Receiver treats that alarm
     * as a re-show and skips its arrival checks.
     */
    public void scheduleLaterReminder() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(0);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long newTime = cal.getTimeInMillis() + laterDelayMillis;

        String reminderType = "sports.physical.fitness.reminder.later_show";

        // The request code is reminders_num plus 2049; reminders_num defaults to 1 when unset,
        // which gives 2050.
        ReminderManager.getInstance().scheduleAlarm(context, newTime, reminderType, PrefsCache.getIntValue(context, "reminders_num", 1) + 2048 + 1);
    }

    /**
     * Posts reminder notification 0, ensuring the channels exist again before building it.
     */
    public void showReminderNotification() {
        createNotificationChannels();

        // A skipped exercise suppresses the notification entirely, before any analytics are sent.
        if (SessionCache.getInstance(context).isExerciseSkipped) {
            return;
        }

        ActionTracker.trackReminderShow(context);
        EventLogger2.logSimpleEvent(context, "提醒", "提醒到达数");
        // The mute setting decides both the channel and, further down, whether the default sound
        // is included.
        String targetMode = RemoteConfigHelper.isNotificationMuted(context) ? "normal_mute" : "normal";
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, targetMode);

        Intent activityIntent = new Intent(context, SplashActivity.class);
        PendingIntent moveToApp = getActivityPendingIntent(0, activityIntent);
        builder.setSmallIcon(R.drawable.ic_notification);

        builder.setColor(context.getResources().getColor(R.color.main_blue));
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_large));
        //通知标题
        builder.setContentTitle(context.getString(R.string.app_name));

        String mMsg = context.getString(R.string.notification_text);

        // Both preferences default to 0, meaning never recorded; a 0 first_use_day skips the
        // English-only message choice below.
        long lastDay = PrefsCache.getLongPref(context, "last_exercise_time", 0L);
        long firstDay = PrefsCache.getLongPref(context, "first_use_day", 0L);

        String languageStr = context.getResources().getConfiguration().locale.getLanguage();
        // Only English locales with a recorded first use get a varied message; other languages
        // keep notification_text.
        if (!TextUtils.isEmpty(languageStr) && TextUtils.equals(languageStr.toLowerCase(), "en")
                && firstDay > 0) {

            int mAbsentDaysBetween = DateFormatUtils.daysBetween(lastDay, System.currentTimeMillis());
            int mFromInstall = DateFormatUtils.daysBetween(firstDay, System.currentTimeMillis());

            // At least 3 days since the last recorded exercise gives reminder_x_day. Otherwise,
            // exactly 2 days since install gives notification_text_test, and any other case gives
            // a random tip. So a user who last exercised 4 days ago gets reminder_x_day. One who
            // never exercised gets the test text on day 2 and a random tip on other days.
            if (lastDay > 0 && mAbsentDaysBetween >= 3) {
                mMsg = context.getString(R.string.reminder_x_day);
            } else if (mFromInstall == 2) {
                mMsg = context.getString(R.string.notification_text_test);
            } else {
                mMsg = pickRandomTip();
            }
        }

        // The chosen text is stored under curr_reminder_tip, overwriting the previous reminder's
        // message.
        PrefsCache.setStringPrefNotify(context, "curr_reminder_tip", mMsg);
        builder.setContentText(mMsg);

        // The muted variant drops DEFAULT_SOUND but keeps vibration and lights, matching the
        // silent normal_mute channel.
        builder.setDefaults("normal_mute".equals(targetMode)
                ? Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS : Notification.DEFAULT_ALL);
        builder.setContentIntent(moveToApp);
        NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
        //通知标题
        inbox.setBigContentTitle(context.getString(R.string.app_name));
        inbox.addLine(mMsg);
        builder.setStyle(inbox);
        //稍候提醒
        Intent actionIntent = new Intent(context, Receiver.class);
        // The snooze button broadcasts the later action to Receiver with request code 2048, which
        // leads to scheduleLaterReminder.
        actionIntent.setAction("sports.physical.fitness.reminder.later");
        actionIntent.putExtra("id", 2048);
        PendingIntent pendingIntentLater = getBroadcastPendingIntent(2048, actionIntent);
        Intent actionIntentSetting = new Intent(context, SettingReminderActivity.class);

        actionIntentSetting.putExtra("id", 2049);
        actionIntentSetting.putExtra("from_notification", true);

        // The tap and the start button both reuse moveToApp, opening SplashActivity.
        builder.addAction(0, context.getString(R.string.snooze), pendingIntentLater);
        builder.addAction(0, context.getString(R.string.start), moveToApp);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        try {
            // Posting under id 0 replaces any earlier reminder still showing, and 0 is the id that
            // cancelMainNotification and scheduleLaterReminder remove.
            nm.notify(0, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts notification 3 offering the workout saved under snooze_workout_type and
     * snooze_workout_day, which default to 11 and 0. The notification is built only inside the
     * loadCoverImage callback, so nothing appears until that callback runs.
     */
    public void showSnoozeNotification() {
        createNotificationChannels();

        final int workoutType = PrefsCache.getIntValue(context, "snooze_workout_type", 11);
        final int workoutDay = PrefsCache.getIntValue(context, "snooze_workout_day", 0);

        WorkoutUtils.loadCoverImage(context, workoutType, workoutDay, new WorkoutRepository.WorkoutCallback() {
            @Override
            public void onWorkoutLoaded(WorkoutData data) {
                // Ids of non-strength workouts are remapped with toCustomId before the data is
                // wrapped for the exercise screen.
                if (!ActionIdMapper.isStrengthAction(workoutType)) {
                    data.setId(ActionIdMapper.toCustomId((int) data.getId()));
                }

                WorkoutList list = new WorkoutList();
                list.workoutDataList.add(data);

                // ExerciseStat is passed to ExerciseActivityNew.createIntent. duration carries the
                // workout type and count the day, and sets starts at 0. reps is 2 for timed
                // actions, 8 for WorkoutUtils special types and 1 otherwise, with timed checked
                // first.
                ExerciseStat stat = new ExerciseStat();
                stat.duration = workoutType;
                stat.count = workoutDay;
                stat.reps = ActionIdMapper.isTimedAction(workoutType) ? 2 : WorkoutUtils.isSpecialType(workoutType) ? 8 : 1;
                stat.exercise = list;
                stat.sets = 0;
                final Intent intent = ExerciseActivityNew.createIntent(context,
                        CloudDataManager.getSharedInstance().getWorkout(context, workoutType, workoutDay), stat);

                EventLogger2.logSimpleEvent(context, "提醒", "提醒到达数");
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "normal");

                intent.putExtra("from_notification", true);
                // Request code 0 is shared with the reminder notification's content intent, but
                // the two target different activities, so the system keeps them as separate
                // PendingIntents.
                PendingIntent moveToApp = getActivityPendingIntent(0, intent);

                Intent snoozeIntent = new Intent(context, Receiver.class);
                // The snooze button broadcasts exercisesnooze_later with request code 3, and
                // Receiver answers by calling scheduleSnooze.
                snoozeIntent.setAction("sports.physical.fitness.reminder.exercisesnooze_later");

                PendingIntent snoozePendingIntent = getBroadcastPendingIntent(3, snoozeIntent);
                builder.setSmallIcon(R.drawable.ic_notification);
                builder.setColor(context.getResources().getColor(R.color.main_blue));
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_large));
                //通知标题
                builder.setContentTitle(context.getString(R.string.app_name));
                builder.setContentText(context.getString(R.string.notification_text));
                // Unlike showReminderNotification, this always uses the sounding normal channel
                // with DEFAULT_ALL, whatever the mute setting.
                builder.setDefaults(Notification.DEFAULT_ALL);
                builder.setContentIntent(moveToApp);
                builder.addAction(0, context.getString(R.string.snooze), snoozePendingIntent);
                builder.addAction(0, context.getString(R.string.start), moveToApp);
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                try {
                    // Id 3 is the one scheduleSnooze cancels when the user snoozes again.
                    nm.notify(3, builder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
