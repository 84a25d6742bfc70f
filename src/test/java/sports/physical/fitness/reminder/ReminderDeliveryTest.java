/*
 * Follows a reminder from a fired alarm or a started job to a posted notification and its actions,
 * with Noon pinning local time to 12:xx so a 0:00 reminder falls on the next day. Each test sets
 * reminders through ReminderManager, then fires the scheduled alarm through the shadow alarm
 * manager or sends the broadcast to Receiver directly. After idling the main looper, it reads
 * notifications and scheduled alarms, finding alarms by request code with Noon.alarm.
 */
package sports.physical.fitness.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PersistableBundle;
import java.util.Calendar;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;
import sports.physical.fitness.SplashActivity;
import sports.physical.fitness.service.ReminderJobService;

/** The alarm or job reaches Receiver, which posts the reminder through ReminderNotifier; its actions. */
@RunWith(RobolectricTestRunner.class)
public class ReminderDeliveryTest {
  /**
   * Applied around each test; the rule restores the saved default time zone afterwards.
   */
  @Rule public Noon noon = new Noon();
  private final Application app = RuntimeEnvironment.getApplication();
  private static final String REMIND = "sports.physical.fitness.reminder";

  private NotificationManager nm() {
    return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  private ShadowAlarmManager alarms() {
    return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
  }

  /**
   * Runs queued main-looper work so the receiver's notifications and alarm changes are in place
   * before the checks.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** trigger is n minutes after the start of the minute the action came in (at or after start). */
  private static void assertMinutesOn(long start, int n, long trigger) {
    // The current time rounded down to the whole minute, so 12:07:45.300 becomes 12:07:00. The
    // trigger may count from this minute or from the one taken before the action, in case the
    // minute turned in between.
    long now = System.currentTimeMillis() / 60000 * 60000;
    org.junit.Assert.assertTrue(trigger - n * 60000L == start || trigger - n * 60000L == now);
  }

  /**
   * Names where a PendingIntent leads: its action for broadcasts, otherwise the component class,
   * as for the splash screen.
   */
  private static String target(PendingIntent pi) {
    Intent i = shadowOf(pi).getSavedIntent();
    return i.getAction() != null ? i.getAction() : i.getComponent().getClassName();
  }

  @Test
  public void alarmPostsReminderOpeningSplashWithSnooze() throws Exception {
    // At 12:xx, 0:00 has passed, so addReminder sets alarm 2048 for tomorrow; firing it posts
    // notification 0.
    ReminderManager.getInstance().addReminder(app, "0:00");
    ShadowAlarmManager.ScheduledAlarm alarm = Noon.alarm(app, 2048);
    alarms().fireAlarm(alarm);
    idle();

    Notification n = shadowOf(nm()).getNotification(0);
    assertEquals(SplashActivity.class.getName(), target(n.contentIntent));
    // Action 0 is the snooze broadcast (.later), and action 1 opens the splash screen as the
    // content intent does.
    assertEquals(REMIND + ".later", target(n.actions[0].actionIntent));
    assertEquals(SplashActivity.class.getName(), target(n.actions[1].actionIntent));

    // snooze: the reminder goes and comes back 10 minutes on
    long minute = System.currentTimeMillis() / 60000 * 60000;
    // Sending the snooze intent cancels notification 0 and sets alarm 2050 for .later_show.
    n.actions[0].actionIntent.send();
    idle();
    assertNull(shadowOf(nm()).getNotification(0));
    ShadowAlarmManager.ScheduledAlarm later = Noon.alarm(app, 2050);
    assertEquals(REMIND + ".later_show", target(later.operation));
    // For example, snoozed at 12:07:xx, the alarm triggers at 12:17:00.
    assertMinutesOn(minute, 10, later.triggerAtTime);
    alarms().fireAlarm(later);
    idle();
    assertNotNull(shadowOf(nm()).getNotification(0));
  }

  @Test
  public void changedReminderTimeStillPosts() {
    ReminderManager.getInstance().addReminder(app, "0:00");
    // Clearing and adding again reuses request code 2048. Since 0:30 today has passed at noon, the
    // alarm falls at 0:30 tomorrow.
    ReminderManager.getInstance().clearReminders(app);
    ReminderManager.getInstance().addReminder(app, "0:30");
    ShadowAlarmManager.ScheduledAlarm alarm = Noon.alarm(app, 2048);
    assertEquals(Noon.at(1, 0, 30), alarm.triggerAtTime);
    alarms().fireAlarm(alarm);
    idle();
    assertNotNull("the alarm carries the new time", shadowOf(nm()).getNotification(0));
  }

  @Test
  public void jobIsHandedToReceiverAndOneTimePostsOnce() {
    // Uses the current local hour and minute, so the reminder is due now and the job's setTime
    // matches it.
    Calendar now = Calendar.getInstance();
    int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
    ReminderManager.getInstance().addReminder(app, hour + ":" + minute);
    long due = Noon.at(0, hour, minute);
    PersistableBundle extras = new PersistableBundle();
    extras.putString("action", REMIND);
    extras.putLong("setTime", due);
    // JobParameters has no public constructor, so a shadow instance is made and ReflectionHelpers
    // fills in the job id and extras.
    JobParameters params = Shadow.newInstanceOf(JobParameters.class);
    ReflectionHelpers.setField(params, "jobId", 2048);
    ReflectionHelpers.setField(params, "extras", extras);
    // Calls onStartJob directly, as the scheduler would, on a service created through
    // Robolectric's service controller.
    Robolectric.buildService(ReminderJobService.class).create().get().onStartJob(params);
    idle();
    assertNotNull(shadowOf(nm()).getNotification(0));

    // the alarm set for the same time arrives too: nothing more is posted
    nm().cancelAll();
    // Carries the same action and setTime as the job, so this reminder counts as already posted.
    app.sendBroadcast(new Intent(app, Receiver.class).setAction(REMIND).putExtra("setTime", due));
    idle();
    assertNull(shadowOf(nm()).getNotification(0));
  }

  @Test
  public void cycleRefreshSetsRemindersAgain() {
    ReminderManager.getInstance().addReminder(app, "0:00");
    // Cancels alarm 2048 first, so the check below shows the refresh set it again rather than
    // addReminder.
    app.getSystemService(AlarmManager.class).cancel(Noon.alarm(app, 2048).operation);
    assertNull(Noon.alarm(app, 2048));
    // Firing alarm 1025, the cycle refresh, schedules the reminder again for 0:00 tomorrow.
    alarms().fireAlarm(Noon.alarm(app, 1025));
    idle();
    assertEquals(Noon.at(1, 0, 0), Noon.alarm(app, 2048).triggerAtTime);
  }

  @Test
  public void exerciseSnoozeComesBackOnceIn30Minutes() throws Exception {
    // The minute taken before the broadcast, used by assertMinutesOn.
    long minute = System.currentTimeMillis() / 60000 * 60000;
    app.sendBroadcast(new Intent(app, Receiver.class).setAction(REMIND + ".exercisesnooze_later"));
    idle();
    // The exercise snooze uses request code 3 for its alarm and id 3 for its notification.
    ShadowAlarmManager.ScheduledAlarm snooze = Noon.alarm(app, 3);
    assertEquals(REMIND + ".exercisesnooze", target(snooze.operation));
    assertMinutesOn(minute, 30, snooze.triggerAtTime);
    alarms().fireAlarm(snooze);
    idle();
    Notification n = shadowOf(nm()).getNotification(3);
    assertEquals(REMIND + ".exercisesnooze_later", target(n.actions[0].actionIntent));
    nm().cancelAll();
    // The same alarm sent again after the notifications were cleared posts nothing, so the snooze
    // comes back only once.
    snooze.operation.send();
    idle();
    assertNull(shadowOf(nm()).getNotification(3));
  }
}
