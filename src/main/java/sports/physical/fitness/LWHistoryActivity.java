/*
 * Shows the workout history screen: a month calendar grid with per-day workout stats, and a list
 * of week groups that break down each workout. selectedMonth is the shared state. The previous and
 * next buttons, the month picker and a delayed first call all change it, then call refresh.
 * refresh loads stats for a window around that month into dayStats and posts message 0, so the
 * handler redraws the grid with stats. A plain grid is drawn once first layout finishes, because
 * cell width comes from the measured weekday header. Week groups load on a worker thread and bind
 * on the UI thread.
 */
package sports.physical.fitness;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.util.WorkoutRepository;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.data.DateFormatUtils;
import sports.physical.fitness.data.PlanChangeTimeUtil;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.dialog.DatePickerDialog;
import sports.physical.fitness.event.ResetEvent;
import sports.physical.fitness.model.DayRecord;
import sports.physical.fitness.model.WorkoutHistory;
import sports.physical.fitness.model.WorkoutPeriod;
import sports.physical.fitness.model.WorkoutRecord;
import sports.physical.fitness.utils.ActionIdMapper;
import sports.physical.fitness.utils.CalorieCalculator;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.LocaleUtils;
import sports.physical.fitness.utils.MiscUtils;
import sports.physical.fitness.utils.PurchaseHelper;
import sports.physical.fitness.utils.WorkoutUtils;
import sports.physical.fitness.view.CalendarDayView;
import sports.physical.fitness.view.LinearLayoutForListView;
import sports.physical.fitness.click.ClickDebounceListener;
import sports.physical.fitness.widget.list.ListAdapter;
import sports.physical.fitness.widget.list.ViewHolder;

public class LWHistoryActivity extends ToolbarActivity {

  private LinearLayout calendarView;
  private TextView calendarTopMonth;
  private TextView firstOfWeek;
  private TextView secondOfWeek;
  private TextView thirdOfWeek;
  private TextView fourthOfWeek;
  private TextView fifthOfWeek;
  private TextView sixthOfWeek;
  private TextView seventhOfWeek;
  private ImageView prevMonthImg;
  private ImageView nextMonthImg;
  private LinearLayoutForListView listView;

  private long selectedMonth;
  private Map<String, WorkoutHistory> dayStats;

  private ListAdapter<WorkoutPeriod> historyAdapter;
  private boolean backOnSameWay;

  /**
   * Redraws the calendar with stats on message 0. Only refresh sends that message, and it fills
   * dayStats first, so this path always finds the map loaded.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0) {
        drawCalendarWithStats(selectedMonth);
      }
      super.handleMessage(msg);
    }
  };

  /**
   * Fixed to an English locale, so the header shows a numeric "yyyy/MM" month in every app
   * language.
   */
  public final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy/MM", Locale.ENGLISH);
  /**
   * Static and reassigned on every formatDate call from the current language preference, so it
   * holds whichever format was built last.
   */
  public static SimpleDateFormat dayFormat;

  @Override public int getLayoutId() {
    return R.layout.lw_activity_history;
  }

  @Override public void setupToolbar() {
    getSupportActionBar().setTitle(getResources().getString(R.string.history));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  public void bindViews() {
    calendarView = (LinearLayout) findViewById(R.id.calendar_view);
    calendarTopMonth = (TextView) findViewById(R.id.calendar_top_month);
    firstOfWeek = (TextView) findViewById(R.id.first_of_week);
    secondOfWeek = (TextView) findViewById(R.id.second_of_week);
    thirdOfWeek = (TextView) findViewById(R.id.third_of_week);
    fourthOfWeek = (TextView) findViewById(R.id.fourth_of_week);
    fifthOfWeek = (TextView) findViewById(R.id.fifth_of_week);
    sixthOfWeek = (TextView) findViewById(R.id.sixth_of_week);
    seventhOfWeek = (TextView) findViewById(R.id.seventh_of_week);
    prevMonthImg = (ImageView) findViewById(R.id.calendar_prev_img);
    nextMonthImg = (ImageView) findViewById(R.id.calendar_next_img);
    listView = (LinearLayoutForListView) findViewById(R.id.listview);
  }

  /**
   * Must run after bindViews because every step uses the bound views. It reads the back-navigation
   * extra, labels the weekday columns and starts at today. It draws an empty grid, schedules the
   * first stats refresh, wires navigation and loads the week list in the background.
   */
  public void initContent() {
    Intent intent = getIntent();
    if (intent != null) {
      backOnSameWay = intent.getBooleanExtra("back_on_same_way", false);
    }
    // The grid offset is DAY_OF_WEEK - 1, so column 0 is Sunday. The array needs at least seven
    // entries, and its first entry labels Sunday's column.
    String[] weeks = getResources().getStringArray(R.array.week_abbr);
    firstOfWeek.setText(weeks[0]);
    secondOfWeek.setText(weeks[1]);
    thirdOfWeek.setText(weeks[2]);
    fourthOfWeek.setText(weeks[3]);
    fifthOfWeek.setText(weeks[4]);
    sixthOfWeek.setText(weeks[5]);
    seventhOfWeek.setText(weeks[6]);
    // Noon keeps later whole-day steps of 86,400,000 ms inside the intended day even across a
    // one-hour clock shift.
    selectedMonth = toNoonMillis(System.currentTimeMillis());
    // The stats redraw runs 300 ms later. By then the first layout has normally given the header
    // its width.
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        refresh();
      }
    }, 300);
    // Before layout, getWidth returns 0, so the grid waits for the first global layout. The
    // listener removes itself so the grid is drawn only once.
    firstOfWeek.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        drawCalendar(selectedMonth);
        // removeOnGlobalLayoutListener exists from API 16. Older devices use the deprecated
        // spelling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          firstOfWeek.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
          firstOfWeek.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
      }
    });

    calendarTopMonth.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        EventLogger2.logEventWithParams(LWHistoryActivity.this, "LWHistoryActivity", "点击当前月份","");
        showMonthPicker();
      }
    });
    // Steps back one calendar month. Calendar clamps the day, so the 31st becomes the last day of
    // a shorter month. The grid then starts from day 1 anyway.
    prevMonthImg.setOnClickListener(new ClickDebounceListener() {
      @Override public void onSafeClick(View v) {
        EventLogger2.logEventWithParams(LWHistoryActivity.this, "LWHistoryActivity", "点击上一月","");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedMonth);
        calendar.add(Calendar.MONTH, -1);
        selectedMonth = calendar.getTimeInMillis();
        refresh();
      }
    });

    nextMonthImg.setOnClickListener(new ClickDebounceListener() {
      @Override public void onSafeClick(View v) {
        EventLogger2.logEventWithParams(LWHistoryActivity.this, "LWHistoryActivity", "点击下一月","");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedMonth);
        calendar.add(Calendar.MONTH, 1);
        selectedMonth = calendar.getTimeInMillis();
        refresh();
      }
    });

    // Reading week groups happens off the UI thread. The result is posted back with runOnUiThread
    // because only that thread may touch the list view.
    new Thread(new Runnable() {
      @Override public void run() {
        final List<WorkoutPeriod> weeks = WorkoutStore.getWeekGroups(LWHistoryActivity.this);
        runOnUiThread(new Runnable() {
          @Override public void run() {
            showHistoryList(weeks);
          }
        });
      }
    }).start();
    // Delayed by one second, after the first refresh has been scheduled.
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        tintBackIconBlack();
      }
    }, 1000);
  }

  /**
   * If the launcher did not set back_on_same_way, it opens MainActivity with tab extra 1 before
   * finishing. Otherwise it only finishes and returns to the activity beneath.
   */
  private void exitToMain() {
    if (!backOnSameWay) {
      Intent intent = new Intent(this, MainActivity.class);
      intent.putExtra("tab", 1);
      startActivity(intent);
    }
    finish();
  }

  /**
   * The picked millis replace selectedMonth without noon normalisation. The drawing code resets
   * day and time anyway. Any exception while showing the dialog is printed and swallowed.
   */
  public void showMonthPicker() {
    try {
      DatePickerDialog datePickerDialog = new DatePickerDialog();
      datePickerDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
        @Override public void onDateSet(long date) {
          selectedMonth = date;
          refresh();
        }
      });
      datePickerDialog.show(getSupportFragmentManager(), "DialogFragment");
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Registers with EventBus here and unregisters in onDestroy, so ResetEvent is delivered only
   * while the activity exists.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    bindViews();
    initContent();
  }

  @Override protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * Delivered on the main thread. It hides the inherited ad container once a subscription is
   * active, and does nothing if the container is absent.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ResetEvent event) {
    if (PurchaseHelper.isSubscriptionEnabled(this) && adContainer != null) {
      adContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Consumes the back key (returns true) so the default finish does not run alongside exitToMain.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      EventLogger2.logEventWithParams(LWHistoryActivity.this, "LWHistoryActivity", "点击返回","硬件返回");
      exitToMain();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * The toolbar up arrow takes the same exit path as the hardware back key.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      EventLogger2.logEventWithParams(LWHistoryActivity.this, "LWHistoryActivity", "点击返回","左上角");
      exitToMain();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onResume() {
    super.onResume();
  }

  /**
   * Keeps the date in the default time zone and sets the time to 12:00:00.000.
   */
  public static long toNoonMillis(long timeInMillis){
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeInMillis);
    calendar.set(Calendar.HOUR_OF_DAY, 12);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTimeInMillis();
  }

  private double calculateCalories(WorkoutRecord info) {
    return CalorieCalculator.calculateActionCalories(this, info);
  }

  /**
   * With 3725 seconds, h = 1 and the remainder of 125 gives "1:02:05". With 125 seconds the hour
   * part is omitted, giving "02:05". Hours are not zero-padded.
   */
  private String formatDuration(int timeInSec) {
    long h = timeInSec / 3600;
    StringBuilder sb = new StringBuilder();
    if (h > 0) {
      sb.append(h);
      sb.append(":");
      timeInSec = timeInSec % 3600;
    }
    long m = timeInSec / 60;
    long s = timeInSec % 60;
    sb.append(String.format(Locale.ENGLISH, "%02d:%02d", m, s));
    return sb.toString();
  }

  /**
   * Each call resolves the locale from the stored "langage_index" preference, falling back to -1,
   * and formats with that locale's date format.
   */
  private String formatDate(long date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(date);
    dayFormat = LocaleUtils.getDateFormat(
      LocaleUtils.getLocale(this, PrefsCache.getIntValue(this, "langage_index", -1)));
    return dayFormat.format(calendar.getTime());
  }

  /**
   * Produces "start - end" from two locale-formatted dates.
   */
  private String formatDateRange(long start, long end) {
    DateFormatUtils.asMillis(start);
    DateFormatUtils.asMillis(end);
    return String.format("%s - %s", formatDate(start), formatDate(end));
  }

  /**
   * Draws the grid without stats. It is used for the first paint before dayStats has been loaded.
   */
  private void drawCalendar(long selectedMonth) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(selectedMonth);
    calendar.set(Calendar.DAY_OF_MONTH, 1);

    calendar.set(Calendar.HOUR_OF_DAY, 12);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);

    calendarTopMonth.setText(monthFormat.format(calendar.getTime()));

    long startTime = calendar.getTimeInMillis();
    int month = calendar.get(Calendar.MONTH);
    // Calendar.SUNDAY is 1, so this is the count of blank leading columns. It is 0 when the 1st is
    // a Sunday and 6 when it is a Saturday.
    int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
    int countOfCurrentMonthDays = DateFormatUtils.getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
    int gapBeforeCurrentMonth = firstDayOfWeek - 0;
    if (gapBeforeCurrentMonth < 0) {
      gapBeforeCurrentMonth = 7;
    }
    int visibleDayCount = gapBeforeCurrentMonth + countOfCurrentMonthDays;
    // Ceiling of visible cells over 7. A 31-day month starting on a Wednesday has gap 3, giving 34
    // cells, so 4 rows is not enough and 5 rows are drawn.
    int weeksCount = visibleDayCount % 7 == 0 ? visibleDayCount / 7 : (visibleDayCount / 7 + 1);

    calendarView.removeAllViews();
    // Cells are square and as wide as a weekday header, so they line up with the header columns.
    int itemWidth = firstOfWeek.getWidth();
    for (int i = 0; i < weeksCount; i++) {
      LinearLayout weekLl = new LinearLayout(this);
      ViewGroup.LayoutParams weekParams =
          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      weekLl.setLayoutParams(weekParams);
      weekLl.setOrientation(LinearLayout.HORIZONTAL);

      for (int j = 0; j < 7; j++) {
        long time;
        int index = i * 7 + j;
        // Leading cells step backwards from the 1st. With gap 3, index 0 is three days before the
        // 1st. Later indices step forwards from the 1st, so trailing cells fall into the next
        // month.
        if (index < gapBeforeCurrentMonth) {
          time = startTime - (gapBeforeCurrentMonth - index) * 86400000L;
        } else if (index - gapBeforeCurrentMonth < countOfCurrentMonthDays) {
          time = startTime + (index - gapBeforeCurrentMonth) * 86400000L;
        } else {
          time = startTime + (index - gapBeforeCurrentMonth) * 86400000L;
        }
        DayRecord day = new DayRecord(time);
        boolean past = time - selectedMonth < 0;
        boolean current = time - selectedMonth == 0;

        // Each cell is a square itemWidth view, given the month being shown.
        CalendarDayView dayView = new CalendarDayView(this, itemWidth, itemWidth, month);
        dayView.setData(day);
        weekLl.addView(dayView);
      }
      calendarView.addView(weekLl);
    }
  }

  /**
   * The adapter binds each WorkoutPeriod to a row. It shows the period's date range, a singular or
   * plural workout label and one detail view per non-null record. It ends with the period's total
   * duration and rounded total calories.
   */
  private void showHistoryList(final List<WorkoutPeriod> periods) {
    historyAdapter = new ListAdapter<WorkoutPeriod>(this, periods, R.layout.item_history_workout) {

      @Override
      public void bindView(ViewHolder holder, WorkoutPeriod period, final int position) {
        if (period == null) return;
        TextView mWeekText = (TextView) holder.findView(R.id.text_week);
        TextView mWorkoutText = (TextView) holder.findView(R.id.text_workout_count);
        TextView mTimeText = (TextView) holder.findView(R.id.text_workout_time);
        TextView mCalText = (TextView) holder.findView(R.id.text_workout_cal);

        // Set text
        MiscUtils.setTextOrEmpty(mWeekText, formatDateRange(period.getStart(), period.getEnd()));
        String label;
        // The plural label is used only above one. Counts of 0 and 1 both take the singular.
        if (period.getRecordCount() > 1) {
          label = getResources().getString(R.string.workouts);
        } else {
          label = getResources().getString(R.string.workout);
        }

        LinearLayout detailListView = (LinearLayout) holder.findView(R.id.layout_detail);
        // Sums per-record calories, but only while calorie display is enabled. Otherwise it stays
        // 0 and is hidden.
        double totalCal = 0.0f;

        // Null records are skipped without a detail view.
        for (int i = 0; i < period.getRecords().size(); ++i) {
          final WorkoutRecord info = period.getRecords().get(i);
          double cal;
          if (info == null) {
            continue;
          }
          View view =
              getLayoutInflater().inflate(R.layout.item_history_workout_detail, null);

          // The first record's row hides its top divider, so dividers appear only between rows.
          if (i == 0) {
            View line = view.findViewById(R.id.view_divider);
            line.setVisibility(View.GONE);
          }
          ImageView ivIcon = (ImageView) view.findViewById(com.pridelor.common.R.id.iv_icon);
          TextView textTitle = (TextView) view.findViewById(R.id.text_workout_title);
          TextView textTime = (TextView) view.findViewById(R.id.text_workout_time);
          TextView textCal = (TextView) view.findViewById(R.id.text_workout_calories);
          TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
          String title = "";
          // Strength actions take their title from the type, with a day suffix for special types.
          // Other types are looked up by standard id. The title stays empty when no workout is
          // found.
          if (ActionIdMapper.isStrengthAction(info.type)){
            title = WorkoutUtils.getWorkoutTitle(context,info.type);
            if (WorkoutUtils.isSpecialType(info.type)){
              title +=" - "+ MiscUtils.getDayText(LWHistoryActivity.this,info.day);
            }
          }else {
            WorkoutData workout = WorkoutRepository.getInstance().getWorkout(context, ActionIdMapper.toStandardId(info.type));
            if (workout != null){
              title = workout.getName();
            }
          }
          ivIcon.setImageResource(WorkoutUtils.getIconResId(LWHistoryActivity.this, info.type));
          textTitle.setText(title);
          // Durations are stored in milliseconds and shown as whole seconds via formatDuration.
          textTime.setText(formatDuration((int) (info.getTotalDuration() / 1000)) + "");

          if (CalorieCalculator.isEnabled(LWHistoryActivity.this)) {
            textCal.setVisibility(View.VISIBLE);
            cal = calculateCalories(info);
            totalCal += cal;
            // The per-workout value is shown unrounded. Only the period total is rounded below.
            textCal.setText(cal + " " + getString(R.string.rp_kcal));
          } else {
            textCal.setVisibility(View.GONE);
          }
          //set start time
          long time = info.startTime;
          Locale locale = getResources().getConfiguration().locale;
          // Adds 12-hour time with an AM/PM marker to the locale's date pattern.
          SimpleDateFormat dateFormat = new SimpleDateFormat(LocaleUtils.getDateFormat(locale).toPattern() + ", h:mma",locale);
          tvDate.setText(dateFormat.format(new Date(time)));

          // Tapping a row reopens that workout's instructions. For special, non-history types, the
          // stored day is 1-based, so info.day 3 becomes index 2. That index is saved as the
          // selected challenge day.
          view.setOnClickListener(
              new View.OnClickListener() {
                @Override public void onClick(View view) {
                  int workoutId = info.type;
                  int day = 0;
                  if (!WorkoutUtils.isHistoryType(LWHistoryActivity.this, workoutId)
                      && WorkoutUtils.isSpecialType(workoutId)) {
                    day = info.day - 1;
                    BaseChallenge.setSelectedDayIndex(LWHistoryActivity.this, day, workoutId);
                  }
                  long changeTime = 0;
                  boolean planNeedChange = false;
                  // For types in the special list, a plan change after the record ended is passed
                  // along. Otherwise 0 is sent.
                  if (ActionIdMapper.isInSpecialList(workoutId)) {
                    changeTime = PlanChangeTimeUtil.Companion.getLatestTime(workoutId, day);
                    planNeedChange = changeTime > info.endTime;
                  }
                  InstructionActivity.startWithTime(LWHistoryActivity.this,
                      5,
                      workoutId, day, planNeedChange ? changeTime : 0);
                }
              });
          detailListView.addView(view);
        }
        MiscUtils.setTextOrEmpty(mWorkoutText, period.getRecordCount() + " " + label);
        // period.total is in milliseconds and is shown bold through HTML.
        mTimeText.setText(Html.fromHtml(
            "<b>" + formatDuration((int) (period.total / 1000)) + "</b>"));

        if (CalorieCalculator.isEnabled(LWHistoryActivity.this)) {
          // Rounds half-even to one decimal. A total of 12.25 becomes 12.2, while 12.35 rounds up
          // only if its binary value lies above the halfway point.
          double round = new BigDecimal(totalCal).setScale(1, BigDecimal.ROUND_HALF_EVEN).doubleValue();
          mCalText.setText(Html.fromHtml("<b>" + round + "</b> " + getString(R.string.rp_kcal)));
        } else {
          mCalText.setVisibility(View.GONE);
        }
      }
    };
    listView.setAdapter(historyAdapter);
  }

  /**
   * Loads stats synchronously, then queues the redraw. The handler runs it after this call
   * returns, when dayStats is already set.
   */
  private void refresh() {
    loadMonthStats(selectedMonth);
    handler.sendEmptyMessage(0);
  }

  /**
   * Builds the same grid as drawCalendar. It also attaches the WorkoutHistory for any day whose
   * dateText is a key in dayStats.
   */
  private void drawCalendarWithStats(long selectedMonth) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(selectedMonth);
    calendar.set(Calendar.DAY_OF_MONTH, 1);

    calendar.set(Calendar.HOUR_OF_DAY, 12);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);

    calendarTopMonth.setText(monthFormat.format(calendar.getTime()));

    long startTime = calendar.getTimeInMillis();
    int month = calendar.get(Calendar.MONTH);
    int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
    int countOfCurrentMonthDays = DateFormatUtils.getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
    int gapBeforeCurrentMonth = firstDayOfWeek - 0;
    if (gapBeforeCurrentMonth < 0) {
      gapBeforeCurrentMonth = 7;
    }
    int visibleDayCount = gapBeforeCurrentMonth + countOfCurrentMonthDays;
    int weeksCount = visibleDayCount % 7 == 0 ? visibleDayCount / 7 : (visibleDayCount / 7 + 1);

    calendarView.removeAllViews();
    int itemWidth = firstOfWeek.getWidth();
    for (int i = 0; i < weeksCount; i++) {
      LinearLayout weekLl = new LinearLayout(this);
      ViewGroup.LayoutParams weekParams =
          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      weekLl.setLayoutParams(weekParams);
      weekLl.setOrientation(LinearLayout.HORIZONTAL);

      for (int j = 0; j < 7; j++) {
        long time;
        int index = i * 7 + j;
        if (index < gapBeforeCurrentMonth) {
          time = startTime - (gapBeforeCurrentMonth - index) * 86400000L;
        } else if (index - gapBeforeCurrentMonth < countOfCurrentMonthDays) {
          time = startTime + (index - gapBeforeCurrentMonth) * 86400000L;
        } else {
          time = startTime + (index - gapBeforeCurrentMonth) * 86400000L;
        }
        DayRecord day = new DayRecord(time);
        boolean past = time - selectedMonth < 0;
        boolean current = time - selectedMonth == 0;

        // The lookup works only if DayRecord.dateText uses the same key format as the map from
        // getWorkoutsBetween.
        if (dayStats.containsKey(day.dateText)) {
          day.history = dayStats.get(day.dateText);
        }
        CalendarDayView dayView = new CalendarDayView(this, itemWidth, itemWidth, month);
        dayView.setData(day);
        weekLl.addView(dayView);
      }
      calendarView.addView(weekLl);
    }
  }

  /**
   * Queries from two months before the 1st of the selected month to two months after it, both at
   * noon. This covers the visible month plus the neighbouring days shown in the grid.
   */
  private void loadMonthStats(long time) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.set(Calendar.HOUR_OF_DAY, 12);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    int month = 2;
    calendar.add(Calendar.MONTH, -month);
    long start = calendar.getTimeInMillis();
    calendar.add(Calendar.MONTH, 2 * month);
    long end = calendar.getTimeInMillis();
    dayStats = WorkoutStore.getWorkoutsBetween(this, start, end);
  }
}
