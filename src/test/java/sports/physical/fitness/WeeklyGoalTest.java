/*
 * Checks the weekly goal from SetGoalActivity through to the Training tab. pickLast opens a wheel
 * dialog and drags it to its last entry, giving 7 days and Saturday as the first day of the week;
 * these are saved and then read back from PrefsCache. A session recorded on this week's Saturday
 * then appears as 1 of 7 on the Training tab. A second test checks WeekUtils' week start for three
 * start days.
 */
package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import java.time.Duration;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.utils.WeekUtils;

/** Weekly goal: days per week and the first day of the week, set in SetGoalActivity and shown on the Training tab. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyGoalTest {

  /** Opens a picker by its row and drags its wheel up to the last item, then OK. */
  static void pickLast(SetGoalActivity activity, int row) {
    activity.findViewById(row).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    View wheel = dialog.findViewById(R.id.wheelview_single);
    // Touches down at y=100 and moves to y=-100,000 10 ms later, a drag far past the end that
    // leaves the wheel on its last item.
    wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
    wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, -100000, 0));
    // OK confirms the wheel's value into the row.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void goalIsSavedAndShownOnTheTrainingTab() {
    Context ctx = RuntimeEnvironment.getApplication();
    SetGoalActivity activity = Robolectric.buildActivity(SetGoalActivity.class).setup().get();
    pickLast(activity, R.id.tv_select_days);
    assertEquals("7 " + activity.getString(R.string.days), ((TextView) activity.findViewById(R.id.tv_select_days)).getText().toString());
    pickLast(activity, R.id.tv_select_start_day_of_week); // Sunday, Monday, Saturday
    activity.findViewById(R.id.btn_save).performClick();
    assertEquals(7, PrefsCache.getIntValue(ctx, "exercise_goal", -1));
    assertEquals(Calendar.SATURDAY, PrefsCache.getExerciseStartDay(ctx));
    // Saving also sets SetGoalActivity.resultCode as the activity result.
    assertEquals(SetGoalActivity.resultCode, shadowOf(activity).getResultCode());

    // a session on this week's Saturday counts toward the goal shown on the Training tab
    Calendar saturday = Calendar.getInstance();
    // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so %7 is 0 on a Saturday and otherwise the
    // number of days back to the last Saturday. For example, Wednesday=4 steps back 4 days.
    saturday.add(Calendar.DATE, -((saturday.get(Calendar.DAY_OF_WEEK) % 7)));
    HistoryCalendarTest.record(ctx, saturday.getTimeInMillis());
    // The data partition needs room before MainActivity is built.
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
    MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 0)).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    // The goal view's id comes from another module's R class; it shows the 7 days saved above.
    assertEquals("7", ((TextView) main.findViewById(com.asthewind.yangqiworkout.R.id.aaa)).getText().toString());
    // The one recorded Saturday session counts as one completed day.
    assertEquals("1", ((TextView) main.findViewById(R.id.tv_complete)).getText().toString());
  }

  @Test
  public void weekStartsOnTheChosenDay() {
    Calendar sunday = Calendar.getInstance();
    sunday.set(2024, Calendar.MARCH, 10, 9, 0, 0); // a Sunday
    Calendar first = Calendar.getInstance();
    // Element 0 of the result is the first day of the week that holds the given time, for the
    // given start day: here the Monday six days before.
    first.setTimeInMillis(WeekUtils.getWeekDayMillis(sunday.getTimeInMillis(), Calendar.MONDAY)[0]);
    assertEquals(4, first.get(Calendar.DAY_OF_MONTH)); // Monday before
    first.setTimeInMillis(WeekUtils.getWeekDayMillis(sunday.getTimeInMillis(), Calendar.SATURDAY)[0]);
    assertEquals(9, first.get(Calendar.DAY_OF_MONTH)); // the Saturday just before
    first.setTimeInMillis(WeekUtils.getWeekDayMillis(sunday.getTimeInMillis(), Calendar.SUNDAY)[0]);
    // When the day itself is the start day, the week begins on it.
    assertEquals(10, first.get(Calendar.DAY_OF_MONTH)); // the day itself
  }
}
