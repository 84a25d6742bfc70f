/*
 * Fills the workout store with ten-minute sessions, saved the way the workout page saves them,
 * then opens LWHistoryActivity and reads its month grid and week list. record appends a round to
 * the day's history, or creates that history if the day has none. sessionsOn finds a grid cell by
 * its formatted date text. The tests cover sessions on today and on a month picked in the dialog,
 * an empty store, and week groups splitting between Saturday and Sunday.
 */
package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import sports.physical.fitness.data.DateFormatUtils;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.model.WorkoutHistory;
import sports.physical.fitness.model.WorkoutPeriod;
import sports.physical.fitness.model.WorkoutRecord;
import sports.physical.fitness.model.WorkoutSession;
import sports.physical.fitness.utils.DateFormatter;
import sports.physical.fitness.view.CalendarDayView;

/** History calendar: the month grid shows each day with its sessions, the week list reopens a day's plan. */
@RunWith(RobolectricTestRunner.class)
public class HistoryCalendarTest {
  /**
   * Every recorded session carries this workout type; the week list's row must reopen a plan of
   * the same type.
   */
  static final int TYPE = 10024;

  /** Records a ten-minute session the way the workout page does (ExerciseActivityNew.saveExerciseRecord). */
  static void record(Context ctx, long start) {
    WorkoutRecord round = new WorkoutRecord();
    round.type = TYPE;
    round.startTime = start;
    // 600000 ms after the start: the ten minutes of the session.
    round.endTime = start + 600000;
    WorkoutSession exercise = new WorkoutSession();
    exercise.start = start;
    exercise.end = start + 600000;
    round.exercises.add(exercise);
    // Histories are keyed by day, found by the start truncated to midnight, so two sessions on one
    // day share one history.
    long day = DateFormatUtils.truncateToDay(start);
    WorkoutHistory history = WorkoutStore.getWorkoutByDate(ctx, day);
    // A day's first session creates its history.
    if (history == null) history = new WorkoutHistory(ctx, -1, 0, day, null);
    history.sessions.add(round);
    WorkoutStore.saveWorkout(ctx, history);
  }

  static LWHistoryActivity open() {
    LWHistoryActivity activity = Robolectric.buildActivity(LWHistoryActivity.class).setup().get();
    // Two seconds of looper time let the page load the store and draw its calendar.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    return activity;
  }

  /** Sessions per shown day, keyed by the day's date text. */
  static int sessionsOn(LWHistoryActivity activity, long time) {
    // The grid's children are week rows, and each row's children are day cells; the search checks
    // every cell of the month shown.
    ViewGroup grid = activity.findViewById(R.id.calendar_view);
    String key = DateFormatter.formatDate(time);
    for (int i = 0; i < grid.getChildCount(); i++) {
      ViewGroup week = (ViewGroup) grid.getChildAt(i);
      for (int j = 0; j < week.getChildCount(); j++) {
        CalendarDayView day = (CalendarDayView) week.getChildAt(j);
        // A shown day with no history counts 0.
        if (day.getData().dateText.equals(key)) return day.getData().history == null ? 0 : day.getData().history.getSessions().size();
      }
    }
    // -1 marks a date absent from the grid, which keeps it apart from a shown but empty day.
    return -1;
  }

  @Test
  public void calendarShowsSessionsAndReopensThePlan() {
    Context ctx = RuntimeEnvironment.getApplication();
    long now = System.currentTimeMillis();
    // One and two minutes past midnight keep both sessions on today whatever the current hour.
    record(ctx, DateFormatUtils.truncateToDay(now) + 60000); // today, whatever the hour
    record(ctx, DateFormatUtils.truncateToDay(now) + 120000);
    Calendar lastMonth = Calendar.getInstance();
    lastMonth.add(Calendar.MONTH, -1);
    // One month back, a date the first grid does not show.
    record(ctx, lastMonth.getTimeInMillis());

    LWHistoryActivity activity = open();
    // Today shows two sessions, not three: last month's session is not counted on today.
    assertEquals(2, sessionsOn(activity, now));
    // the month picker redraws the grid with the picked month's sessions
    activity.findViewById(R.id.calendar_top_month).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The month button opens a dialog with a date picker; the test sets the picker and confirms
    // with the set button.
    Dialog picker = ShadowDialog.getLatestDialog();
    ((DatePicker) picker.findViewById(R.id.date_pick)).updateDate(lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH), 1);
    picker.findViewById(R.id.btn_set).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, sessionsOn(activity, lastMonth.getTimeInMillis()));

    // the week list: newest week first, its sessions as rows; a row reopens that plan
    ViewGroup list = activity.findViewById(R.id.listview);
    // The first child is the newest week, which holds today's two sessions.
    ViewGroup week = (ViewGroup) list.getChildAt(0);
    ViewGroup details = week.findViewById(R.id.layout_detail);
    assertEquals(2, details.getChildCount());
    // Tapping a session row starts the plan page for that session's type.
    details.getChildAt(0).performClick();
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(InstructionActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(TYPE, next.getIntExtra("tag_workout_type", -1));
  }

  @Test
  public void emptyHistoryShowsNoSessions() {
    LWHistoryActivity activity = open();
    assertEquals(0, sessionsOn(activity, System.currentTimeMillis()));
    assertEquals(0, ((ViewGroup) activity.findViewById(R.id.listview)).getChildCount());
    // With nothing stored, the week set count is 0 too.
    assertEquals(0, WorkoutStore.getWeekSetCount(activity));
  }

  @Test
  public void weekGroupsRunSundayToSaturday() {
    Context ctx = RuntimeEnvironment.getApplication();
    Calendar sat = Calendar.getInstance();
    // Calendar months are 0-based, hence the MARCH constant; the milliseconds field is left
    // unchanged.
    sat.set(2024, Calendar.MARCH, 9, 10, 0, 0); // a Saturday
    record(ctx, sat.getTimeInMillis());
    record(ctx, sat.getTimeInMillis() + 86400000L); // the Sunday after opens the next week
    // A one-day gap from Saturday to Sunday still gives two groups, each holding one record; the
    // first is checked.
    List<WorkoutPeriod> weeks = WorkoutStore.getWeekGroups(ctx);
    assertEquals(2, weeks.size());
    assertEquals(1, weeks.get(0).getRecordCount());
  }
}
