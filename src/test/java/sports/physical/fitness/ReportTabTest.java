package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.github.mikephil.charting_old.charts.CombinedChart;
import com.github.mikephil.charting_old.data.Entry;
import com.google.android.material.textfield.TextInputLayout;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import sports.physical.fitness.data.DateFormatUtils;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.StatsDao;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.frag.WeightChartFragment;
import sports.physical.fitness.model.BodyRecord;

/** Report tab: totals, the week's record, BMI, the records page, and the weight chart with weight entry. */
@RunWith(RobolectricTestRunner.class)
public class ReportTabTest {
  final Context ctx = RuntimeEnvironment.getApplication();

  @Before
  public void startUp() {
    // BaseApp's start-up thread opens the weight store too: let it be created before the writes below
    StatsDao.getLatestWeight(ctx);
  }

  static MainActivity openReport() {
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 1)).setup().get();
    settle();
    return activity;
  }

  /** Lets the background loads (calories, chart) finish and post back. */
  static void settle() {
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  static String text(MainActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  static CombinedChart chart(MainActivity activity) {
    return (CombinedChart) ((ViewGroup) activity.findViewById(R.id.weight_chart_layout)).getChildAt(0);
  }

  @Test
  public void reportShowsTotalsWeekAndBmi() {
    long now = System.currentTimeMillis();
    HistoryCalendarTest.record(ctx, DateFormatUtils.truncateToDay(now) + 60000); // today, whatever the hour
    // the workout page's counters
    PrefsCache.setIntPrefWithNotify(ctx, "total_workout", 3);
    PrefsCache.setLongPref(ctx, "total_exercise_time", 25 * 60000L);
    // the result page's weight and height: 70 kg (stored in lb), 175 cm
    StatsDao.saveWeightHeight(ctx, DateFormatUtils.truncateToDay(now), 154.32, 175);
    PrefsCache.setLastInputHeight(ctx, 175f);

    MainActivity activity = openReport();
    assertEquals("3", text(activity, R.id.text_total_workouts));
    assertEquals("25", text(activity, R.id.text_total_times));
    double calories = WorkoutStore.getWorkouts(ctx, false).get(0).sessions.get(0).computeCalories(ctx);
    assertEquals(String.valueOf(Math.round(calories)), text(activity, R.id.text_total_calories));
    assertEquals("22.86", text(activity, R.id.text_bmi));
    // today's cell of the week row is marked done
    int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    ImageView icon = ((ViewGroup) activity.findViewById(R.id.calendar_view)).getChildAt(today).findViewById(R.id.image_week_day);
    assertEquals(R.drawable.ic_goal_complete, shadowOf(icon.getDrawable()).getCreatedFromResId());
    // "more" opens the records page
    activity.findViewById(R.id.btn_more).performClick();
    assertEquals(LWHistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void chartShowsWeightsByDateAndAddsOne() {
    long today = DateFormatUtils.truncateToDay(System.currentTimeMillis());
    Calendar jan2 = Calendar.getInstance();
    jan2.setTimeInMillis(today);
    jan2.set(Calendar.DAY_OF_YEAR, 2);
    PrefsCache.setWeightUnit(ctx, 1);
    StatsDao.saveWeight(ctx, jan2.getTimeInMillis(), 154.32); // 70 kg
    StatsDao.saveWeight(ctx, today, 158.73); // 72 kg

    MainActivity activity = openReport();
    assertEquals("72.00 kg", text(activity, R.id.current_weight_text));
    assertEquals("72.00 kg", text(activity, R.id.heaviest_weight_text));
    assertEquals("70.00 kg", text(activity, R.id.lightest_weight_text));
    CombinedChart chart = chart(activity);
    List<Entry> entries = chart.getData().lineData.dataSets.get(0).entries;
    assertEquals(2, entries.size());
    assertEquals(70f, entries.get(0).getVal(), 0.01f);
    assertEquals(2, entries.get(0).getXIndex()); // slot 0 pads, Jan 1 is 1
    assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), entries.get(1).getXIndex());
    // the y range: whole kilos around the data, widened by a tenth of the spread
    assertEquals(69.8f, chart.getAxisLeft().axisMin, 0.01f);
    assertEquals(72.2f, chart.getAxisLeft().axisMax, 0.01f);

    // add a weight from the Report tab, switching the dialog to lb
    activity.findViewById(R.id.add_weight).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.findViewById(R.id.weight_unit_lb_layout).performClick();
    ((TextInputLayout) dialog.findViewById(R.id.weight_input_layout)).getEditText().setText("165");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    settle();
    // stored in lb on the day picked in the dialog, drawn on the chart in lb
    boolean stored = false;
    for (BodyRecord r : StatsDao.getAllStats(ctx)) stored |= Math.abs(r.weight - 165.0) < 0.01;
    assertTrue(stored);
    assertTrue(text(activity, R.id.current_weight_text).endsWith(" lbs"));
    boolean drawn = false;
    for (Entry e : chart(activity).getData().lineData.dataSets.get(0).entries) drawn |= Math.abs(e.getVal() - 165f) < 0.01f;
    assertTrue(drawn);
  }

  @Test
  public void chartAverageLineCountsOnlyPlottedWeights() {
    long today = DateFormatUtils.truncateToDay(System.currentTimeMillis());
    Calendar day = Calendar.getInstance();
    day.setTimeInMillis(today);
    day.set(Calendar.DAY_OF_YEAR, 2);
    PrefsCache.setWeightUnit(ctx, 1);
    StatsDao.saveWeight(ctx, day.getTimeInMillis(), 154.32); // 70 kg
    StatsDao.saveWeight(ctx, today, 158.73); // 72 kg
    day.add(Calendar.DATE, day.getTimeInMillis() + 86400000L == today ? 2 : 1);
    StatsDao.saveWeightHeight(ctx, day.getTimeInMillis(), 0, 175); // a height alone, no weight

    MainActivity activity = openReport();
    assertEquals(71f, chart(activity).getAxisLeft().limitLines.get(0).limit, 0.01f);
  }

  @Test
  public void weightDialogSettlesAndStoresOnATappedEarlierDay() {
    PrefsCache.setWeightUnit(ctx, 1);
    MainActivity activity = openReport();
    activity.findViewById(R.id.add_weight).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    androidx.recyclerview.widget.RecyclerView strip = dialog.findViewById(com.asthewind.yangqiworkout.R.id.zh);
    org.joda.time.LocalDate day = new org.joda.time.LocalDate().minusDays(5);
    int position = ((sports.physical.fitness.dialog.weightsetdialog.DateAdapter) strip.getAdapter()).getPositionOf(day);
    strip.scrollToPosition(position);
    shadowOf(Looper.getMainLooper()).idle();
    strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    // the dialog settles: the looper runs out of work instead of laying out again on every frame
    org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
    for (int i = 0; i < 500 && !looper.isIdle(); i++) looper.runOneTask();
    assertTrue(looper.isIdle());
    ((TextInputLayout) dialog.findViewById(R.id.weight_input_layout)).getEditText().setText("68.4");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    settle();
    long time = DateFormatUtils.truncateToDay(day.toDate().getTime());
    boolean stored = false;
    for (BodyRecord r : StatsDao.getAllStats(ctx)) stored |= r.date == time && Math.abs(r.weight - 150.8) < 0.1;
    assertTrue(stored);
  }

  @Test
  public void chartRanges() {
    // no weights this year: the full range of the unit
    PrefsCache.setWeightUnit(ctx, 0);
    MainActivity activity = openReport();
    assertEquals(0, chart(activity).getData().lineData.dataSets.get(0).entries.size());
    assertEquals(66f, chart(activity).getAxisLeft().axisMin, 0f);
    assertEquals(507f, chart(activity).getAxisLeft().axisMax, 0f);
    // day slots count calendar days across a daylight-saving change
    TimeZone zone = TimeZone.getDefault();
    org.joda.time.DateTimeZone.getDefault(); // Joda keeps the zone it first sees
    try {
      TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
      Calendar day = Calendar.getInstance();
      day.set(2024, Calendar.JANUARY, 1, 0, 0, 0);
      long jan1 = day.getTimeInMillis();
      day.set(2024, Calendar.JULY, 1, 0, 0, 0);
      assertEquals(182, new WeightChartFragment().daysBetween(jan1, day.getTimeInMillis()));
    } finally {
      TimeZone.setDefault(zone);
    }
  }
}
