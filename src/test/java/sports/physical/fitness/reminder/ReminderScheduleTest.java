/*
 * The tests pin down how ReminderManager numbers and times what it schedules. The reminder at
 * index i of the stored list gets request code 2048 + i, and the refresh alarm gets code 1025. The
 * Noon rule's helpers give the expected times and read back the alarms that were set. The
 * expectations assume the current time is after 00:00 and before 23:59, so a 0:00 reminder has
 * already passed today and a 23:59 one is still ahead.
 */
package sports.physical.fitness.reminder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import java.util.Calendar;
import java.util.List;
import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.model.ReminderAlarm;

/** ReminderManager sets each reminder as an alarm and a job for its next time, and the daily refresh. */
@RunWith(RobolectricTestRunner.class)
public class ReminderScheduleTest {
  @Rule public Noon noon = new Noon();
  private final Application app = RuntimeEnvironment.getApplication();
  private static final String REMIND = "sports.physical.fitness.reminder";

  @Test
  public void newReminderIsSetAsAlarmAndJobForItsNextTime() {
    ReminderManager.getInstance().addReminder(app, "0:00");

    long tomorrow = Noon.at(1, 0, 0);
    List<long[]> set = Noon.alarms(app, REMIND);
    assertEquals(1, set.size());
    assertArrayEquals(new long[] {2048, tomorrow}, set.get(0));
    JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(2048);
    assertEquals(REMIND, job.getExtras().getString("action"));
    assertEquals(tomorrow, job.getExtras().getLong("setTime"));
    assertEquals(JobInfo.NETWORK_TYPE_NONE, job.getNetworkType());
    // The job's minimum latency is the wait until the alarm time, and the 5000 ms margin absorbs
    // the time spent between scheduling and this check.
    assertTrue(Math.abs(tomorrow - System.currentTimeMillis() - job.getMinLatencyMillis()) < 5000);
    // the refresh ("reminder.cycle") runs tonight in the 23 o'clock hour
    List<long[]> cycle = Noon.alarms(app, REMIND + ".cycle");
    assertEquals(1, cycle.size());
    assertEquals(1025, cycle.get(0)[0]);
    long t = cycle.get(0)[1];
    assertTrue(t >= Noon.at(0, 23, 0) && t < Noon.at(1, 0, 0));
  }

  private void save(ReminderAlarm... reminders) {
    JSONArray a = new JSONArray();
    for (ReminderAlarm r : reminders) a.put(r.toJson());
    // Stores the reminders as a JSON array under the "reminders" key, then has ReminderManager
    // reschedule from what is stored.
    PrefsCache.setStringPrefNotify(app, "reminders", a.toString());
    ReminderManager.getInstance().refreshReminders(app);
  }

  private static ReminderAlarm reminder(int hour, int minute, boolean enabled, int... daysOff) {
    ReminderAlarm r = new ReminderAlarm();
    r.hour = hour;
    r.minute = minute;
    r.enabled = enabled;
    // Every weekday starts on and the listed ones are turned off; the index is the day of week
    // with 0 = Sunday, as computed in the test below.
    java.util.Arrays.fill(r.repeatDays, true);
    for (int d : daysOff) r.repeatDays[d] = false;
    return r;
  }

  @Test
  public void nextTimeSkipsDisabledDaysAndCrossesMidnightAndWeekEnd() {
    // Calendar numbers Sunday 1 through Saturday 7, so subtracting 1 gives 0 through 6.
    int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1; // 0 = Sunday
    int tomorrow = (today + 1) % 7; // Saturday -> Sunday
    int[] allButTomorrow = new int[6];
    // Collects the six days other than tomorrow; on a Saturday, for example, today = 6, tomorrow =
    // 0 and the array is {1, 2, 3, 4, 5, 6}.
    for (int d = 0, i = 0; d < 7; d++) if (d != tomorrow) allButTomorrow[i++] = d;
    save(
        reminder(0, 0, true, allButTomorrow), // passed today, tomorrow on: tomorrow 00:00
        reminder(23, 59, true, today),        // ahead today, but today off
        reminder(0, 0, true, tomorrow),       // passed today, tomorrow off
        reminder(23, 59, false),              // switched off
        reminder(23, 59, true));              // ahead today: tonight
    List<long[]> set = Noon.alarms(app, REMIND);
    // The order in which the alarms come back is not relied on, so they are sorted before being
    // checked by position.
    set.sort(java.util.Comparator.comparingLong(alarm -> alarm[0])); // by request code
    assertEquals(2, set.size());
    // Only the first and fifth reminders are due: index 0 gives code 2048 at tomorrow 00:00, and
    // index 4 gives 2048 + 4 = 2052 at 23:59 tonight; the three in between set no alarm.
    assertArrayEquals(new long[] {2048, Noon.at(1, 0, 0)}, set.get(0));
    assertArrayEquals(new long[] {2052, Noon.at(0, 23, 59)}, set.get(1));
  }
}
