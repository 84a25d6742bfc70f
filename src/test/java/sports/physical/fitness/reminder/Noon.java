package sports.physical.fitness.reminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Runs a test in a zone where it is now 12:xx, so "00:00" has passed today and "23:59" lies ahead; the session
 * state starts as in a new process (no workout on screen).
 */
public class Noon extends ExternalResource {
  private TimeZone saved;

  @Override protected void before() {
    sports.physical.fitness.BaseApp.appConfig = null;
    saved = TimeZone.getDefault();
    int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
    TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", 12 - utcHour)));
  }

  @Override protected void after() {
    TimeZone.setDefault(saved);
  }

  /** hh:mm on today + days, local time. */
  static long at(int days, int hour, int minute) {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DAY_OF_YEAR, days);
    c.set(Calendar.HOUR_OF_DAY, hour);
    c.set(Calendar.MINUTE, minute);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTimeInMillis();
  }

  /** The alarms set for one action, each as [request code, trigger time]. */
  static List<long[]> alarms(Context context, String action) {
    List<long[]> out = new ArrayList<>();
    for (ScheduledAlarm a : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
      if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
        out.add(new long[] {shadowOf(a.operation).getRequestCode(), a.triggerAtTime});
      }
    }
    return out;
  }

  static ScheduledAlarm alarm(Context context, int requestCode) {
    for (ScheduledAlarm a : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
      if (shadowOf(a.operation).getRequestCode() == requestCode) return a;
    }
    return null;
  }
}
