/*
 * Edits the weekly exercise goal: how many days per week to train and which day the week starts
 * on. Saved values come from PrefsCache on create. Each label opens a picker dialog whose callback
 * updates both the field and its label. Only the save button writes the two values back and
 * finishes with resultCode. The start day is kept twice, as a calendar-day value for storage and
 * as a position in the picker's week-name list, and WeekUtils2 converts between the two.
 */
package sports.physical.fitness;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obrobex.firebase_analytics.ActionTracker;

import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.dialog.DayPickerDialog;
import sports.physical.fitness.dialog.StartDayPickerDialog;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.WeekUtils2;

public class SetGoalActivity extends ToolbarActivity
        implements View.OnClickListener {


    /**
     * Result code sent back on save; leaving by the up arrow or back sets none.
     */
    public static int resultCode = 1;

    private TextView daysText;
    private TextView startDayText;
    private LinearLayout rootLayout;

    /**
     * Training days per week, 1 to 7 when set by the picker; it is 4 until a saved goal is read.
     */
    private int goalDays = 4;
    private String dateFormat = "MMM dd";
    /**
     * Start day as stored in prefs and passed to WeekUtils2.getWeekName; startDayPosition holds
     * the same day as a list position.
     */
    private int startDayIndex;
    private int startDayPosition = 0;

    private ScrollView scrollView;

    private void initViews() {
        daysText = findViewById(R.id.tv_select_days);
        startDayText = findViewById(R.id.tv_select_start_day_of_week);
        rootLayout = findViewById(R.id.ly_root);
        scrollView = findViewById(R.id.scrollView);
    }

    private String formatGoalDays() {
        // Example: 1 gives "1 day" with the singular string and 4 gives "4 days"; zero or less
        // also takes the singular.
        return goalDays + " " +  getString(goalDays <= 1 ? R.string.day : R.string.days);
    }

    private void loadSavedGoal() {
        // The saved pair is used only when both values exist; if either reads -1, the goal stays 4
        // and the start day falls back to 1 with position 0.
        startDayIndex = 1;
        int goal = PrefsCache.getIntValue(this, "exercise_goal", -1);
        int startDay = PrefsCache.getExerciseStartDay(this);
        if (goal != -1 && startDay != -1) {
            goalDays = goal;
            startDayIndex = startDay;
            startDayPosition = WeekUtils2.toWeekIndex(startDay);
        }
    }

    private void setupViews() {
        daysText.setOnClickListener(this);
        startDayText.setOnClickListener(this);

        daysText.setText(formatGoalDays());
        startDayText.setText(WeekUtils2.getWeekName(this, startDayIndex));

        findViewById(R.id.btn_save).setOnClickListener(this);

        // Any Throwable while setting the image falls back to the plain primary colour, so the
        // page still gets a background.
        try {
            rootLayout.setBackgroundResource(R.drawable.bg_goal_set);
        } catch (Throwable e) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            e.printStackTrace();
        }

        // keep the scrollbar visible on narrow screens
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // widthPixels counts physical pixels, not dp, so which screens pass the 480 limit depends
        // on density.
        if (screenWidth <= 480) {
            scrollView.setScrollbarFadingEnabled(false);
        }

    }

    @Override
    protected void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    class GoalDaysCallback implements DayPickerDialog.OnDaySelectListener {

        final String[] dayLabels;

        GoalDaysCallback(String[] labels) {
            this.dayLabels = labels;
        }

        @Override
        public void onDaySelected(int position) {
            // Picker positions are zero-based: position 2 means 3 days, so the label becomes "3
            // days" and goalDays becomes 3.
            int dayValue = position + 1;
            EventLogger2.logEventWithParams(SetGoalActivity.this, "点击设置目标天数",
                    dayValue + "", "");
            ActionTracker.trackClick(SetGoalActivity.this, "点击设置目标天数" + dayValue);
            // Out-of-range positions are still logged but change neither the label nor the goal.
            if (position < dayLabels.length) {
                String text = dayLabels[position] +  " "
                        + (position == 0 ? getString(R.string.day) : getString(R.string.days));
                daysText.setText(text);
                goalDays = dayValue;
            }
        }
    }

    class StartDayCallback implements StartDayPickerDialog.OnStartDaySelectListener {

        final String[] dayLabels;

        StartDayCallback(String[] labels) {
            this.dayLabels = labels;
        }

        @Override
        public void onStartDaySelected(int position) {
            EventLogger2.logEventWithParams(SetGoalActivity.this, "点击设置开始天数",
                    position + "", "");
            ActionTracker.trackClick(SetGoalActivity.this, "点击设置开始天数" + position);
            if (position < dayLabels.length) {
                String text = dayLabels[position];
                // The picker position is converted to the calendar value that save writes; the raw
                // position is kept to preselect the same row next time.
                startDayIndex = WeekUtils2.toCalendarDay(position);
                startDayPosition = position;
                startDayText.setText(text);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_select_days) {
            String[] dayLabels = new String[]{"1", "2", "3", "4", "5", "6", "7"};

            // goalDays - 1 turns the day count back into a picker row, so a goal of 4 opens on the
            // label "4".
            DayPickerDialog dialog = new DayPickerDialog(this, dayLabels,
                    goalDays - 1, new GoalDaysCallback(dayLabels));
            dialog.show(this);
        } else if (id == R.id.tv_select_start_day_of_week) {
            String[] dayLabels = WeekUtils2.getWeekNames(this);
            StartDayPickerDialog dialog = new StartDayPickerDialog(this, dayLabels,
                    startDayPosition, dateFormat, new StartDayCallback(dayLabels));
            dialog.show(this);
        } else if (id == R.id.btn_save) {
            EventLogger2.logEventWithParams(this, "点击目标置页面保存", "2131296820", "");
            ActionTracker.trackClick(this, "点击目标置页面保存" + "2131296820");
            // Only this branch persists; picks made in the dialogs are lost if the page closes any
            // other way.
            PrefsCache.setIntPrefWithNotify(this, "exercise_goal", goalDays);
            PrefsCache.setExerciseStartDay(this, startDayIndex);
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the layout, so the findViewById calls below only work after it.
        super.onCreate(savedInstanceState);
        View statusBarView = findViewById(R.id.status_bar_view);
        if (statusBarView != null) {
            // The status-bar styling runs only for layouts that include the status_bar_view
            // placeholder.
            ImmersionBar.with(this).statusBarDarkFont(true).init();
            ImmersionBar.setStatusBarView(this, new View[]{statusBarView});
        }
        initViews();
        // loadSavedGoal must precede setupViews, which writes the loaded values into the two
        // labels.
        loadSavedGoal();
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_goal;
    }

}
