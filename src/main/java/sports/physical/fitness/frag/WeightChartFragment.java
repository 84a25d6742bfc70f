/*
 * Shows one year of stored body-weight records as a scrollable line chart, with one x slot per
 * calendar day, and lets the user add weights and change height or units through dialogs. It also
 * shows the current, heaviest and lightest weight and the last entered height. onCreateView finds
 * the views and calls setupViews, which calls refreshChart; that builds a fresh chart, sets
 * selectedDate to today and queues a load. loadChartData lays out the day and month labels, then
 * hands buildChartData to the UI thread through the single-thread executor; buildChartData reads
 * the year's records, sets the axis range and fills the shared index and summary fields that
 * showSummary and the load callbacks read next. Dialog callbacks write preferences or StatsDao and
 * then rebuild the chart, and scrolling past either edge moves selectedDate by a year.
 */
package sports.physical.fitness.frag;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting_old.charts.CombinedChart;
import com.github.mikephil.charting_old.components.CustomLabel;
import com.github.mikephil.charting_old.components.LimitLine;
import com.github.mikephil.charting_old.components.XAxis;
import com.github.mikephil.charting_old.components.YAxis;
import com.github.mikephil.charting_old.data.CombinedData;
import com.github.mikephil.charting_old.data.Entry;
import com.github.mikephil.charting_old.data.LineData;
import com.github.mikephil.charting_old.data.LineDataSet;
import com.github.mikephil.charting_old.listener.OnChartScrollListener;
import com.github.mikephil.charting_old.utils.Utils;
import com.github.mikephil.charting_old.utils.ValueFormatter;
import com.zj.ui.resultpage.dialog.InputWeightHeightDialog;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.LocalDate;

import sports.physical.fitness.R;
import sports.physical.fitness.click.ClickDebounceListener;
import sports.physical.fitness.data.DateFormatUtils;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.StatsDao;
import sports.physical.fitness.dialog.weightsetdialog.WeightSetDialog;
import sports.physical.fitness.dialog.weightsetdialog.WeightUtils;
import sports.physical.fitness.model.BodyRecord;
import sports.physical.fitness.dialog.ThemedAlertBuilder;
import sports.physical.fitness.utils.ErrorReporter;
import sports.physical.fitness.utils.LocaleUtils;
import sports.physical.fitness.utils.UnitConverter;

public class WeightChartFragment extends Fragment implements View.OnClickListener, WeightSetDialog.WeightSetListener,
        InputWeightHeightDialog.HeightWeightListener {
    /**
     * Optional observer told after a weight, height or unit change; every call site checks it for
     * null first.
     */
    WeightChangeListener changeListener;
    private Activity activity;
    private View addWeightButton;
    private TextView weightUnitText;
    /**
     * A single thread hands loads, in the order they are submitted, to the UI thread, which fills
     * the shared first/last index and summary fields one load at a time. Shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private TextView currentWeightText;
    private CombinedChart chart;
    private LinearLayout chartContainer;
    private TextView heaviestWeightText;
    /**
     * X index of the first plotted point of the loaded year in record-list order, or -1 when the
     * year has no positive weight. Each buildChartData run resets it, and the load callbacks read
     * it to decide where to scroll.
     */
    private int firstDataXIndex = -1;
    private TextView heightValueText;
    private Button heightEditButton;
    private LinearLayout normalLayout;
    private TextView lightestWeightText;
    private TextView rtlCurrentWeightText;
    private TextView rtlHeaviestWeightText;
    private TextView rtlLightestWeightText;
    private LinearLayout rtlLayout;
    /**
     * Same as firstDataXIndex but for the last plotted point; refreshChart's callback scrolls near
     * it when the year has data.
     */
    private int lastDataXIndex = -1;
    /**
     * Any instant inside the year on display. getDayIndex measures from January 1 of its year and
     * buildChartData queries that year, so it must be set before a load is queued. refreshChart
     * resets it to today.
     */
    private long selectedDate;
    /**
     * Day index of the record last added through addRecord, or 0 for none. While it is non-zero,
     * refreshChart's load callback centres on it instead of on the data. Cleared in onDestroy.
     */
    private int scrollTargetIndex = 0;
    /**
     * Root view of the inflated layout; its window token is used to hide the keyboard before the
     * height dialog opens.
     */
    private View view;

    /**
     * The result is local midnight on January 1.
     */
    public long getYearStartTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Same computation as getYearStartTime; the chart code uses this private copy for range bounds
     * and label layout.
     */
    private long getYearStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns local midnight at the start of December 31, not the end of that day. The label loop
     * in loadChartData still includes December 31, because it stops only once its calendar is
     * after this instant.
     */
    private long endOfYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, 31);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    private double roundToTwoDecimals(double value) {
        // BigDecimal.valueOf rounds the shown decimal, so 1.005 gives 1.01. NaN or infinity
        // would throw here.
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Heaviest and lightest positive stored values of the loaded year, kept before unit conversion
     * because formatWeight converts them. minWeight starts at Double.MAX_VALUE as a "none yet"
     * marker, and buildChartData turns it into 0 when nothing was plotted.
     */
    double maxWeight = 0.0d;
    double minWeight = Double.MAX_VALUE;

    /**
     * Latest weight from StatsDao, shown as the current weight; unlike the extremes it is not
     * limited to the loaded year.
     */
    double startWeight = 0.0d;

    /**
     * Takes a value in the stored unit, converts it with the current weight-unit preference,
     * formats it to two decimals and appends the unit label: unit 0 gets the lbs string and any
     * other unit the kg string. Returns an empty string when detached, since getString needs a
     * host.
     */
    private String formatWeight(double value) {
        if (!isAdded()) return "";
        int unit = PrefsCache.getWeightUnit(activity);
        String text;
        text = UnitConverter.formatDecimal(2, UnitConverter.convertLbToKg(value, unit));
        text = text + " ";
        if (unit == 0) {
            text = text + getString(R.string.lbs);
        } else {
            text = text + getString(R.string.kg_small);
        }
        return text;
    }


    /**
     * Clears earlier limit lines first so the left axis only carries the newest average line; the
     * line is drawn behind the data so the weight line stays on top.
     */
    private void addAverageLine(float averageValue) {
        if (!isAdded()) return;
        YAxis left = this.chart.getAxisLeft();
        left.removeAllLimitLines();
        left.setDrawLimitLinesBehindData(true);
        LimitLine ll = new LimitLine(averageValue);
        ll.disableDashedLine();
        ll.setLineColor(Color.parseColor("#B584BD"));
        ll.setLineWidth(2F);
        this.chart.getAxisLeft().addLimitLine(ll);
    }

    /**
     * Runs from onCreateView and again from every onResume, so each resume rebuilds the chart and
     * reloads today's year. Only one of the two summary layouts is visible, chosen by layout
     * direction; showSummary fills both.
     */
    private void setupViews() {
        if (!isAdded()) return;
        if (LocaleUtils.isRtl(getActivity())) {
            this.normalLayout.setVisibility(View.GONE);
            this.rtlLayout.setVisibility(View.VISIBLE);
        } else {
            this.normalLayout.setVisibility(View.VISIBLE);
            this.rtlLayout.setVisibility(View.GONE);
        }

        refreshChart();

        // Debounced so repeated taps do not stack dialogs; the dialog reports back to this
        // fragment, whose addRecord saves the value.
        this.addWeightButton.setOnClickListener(new ClickDebounceListener() {

            @Override
            public void onSafeClick(View v) {
                if (!isAdded()) return;
                WeightSetDialog dialog = new WeightSetDialog(getActivity(), true, WeightChartFragment.this);
                dialog.show();
            }
        });

        this.heightValueText.setText(formatHeight(PrefsCache.getLastInputHeight(this.activity)));

        this.heightEditButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isAdded()) return;
                showWeightInputDialog();
            }
        });
    }

    public static WeightChartFragment newInstance() {
        return new WeightChartFragment();
    }

    /**
     * Forwards a direction to the chart's scroll listener: onScrollRight when the chart's stored
     * scroll value is below targetIndex, otherwise onScrollLeft, including when the two are equal.
     */
    private void adjustScrollState(int targetIndex) {
        if (this.chart.getScrollToValue() < targetIndex) {
            if (this.chart.getOnChartScrollListener() != null) {
                this.chart.getOnChartScrollListener().onScrollRight();
            }
        } else if (this.chart.getOnChartScrollListener() != null) {
            this.chart.getOnChartScrollListener().onScrollLeft();
        }
    }


    /**
     * Writes the last entered weight and height as one record keyed by today truncated to the day,
     * so two saves on one day use the same key. Returns false without saving when detached;
     * otherwise it returns StatsDao's result.
     */
    private boolean updateDailyRecord() {
        if (!isAdded()) return false;
        double weight = PrefsCache.getLastInputWeight(this.activity);
        double height = PrefsCache.getLastInputHeight(this.activity);
        long today = DateFormatUtils.truncateToDay(System.currentTimeMillis());

        return StatsDao.saveStat(this.activity, today, weight, height);

    }


    /**
     * Only delegates. Every caller passes selectedDate, which getDayIndex inside the load also
     * reads, so the labels and points refer to the same year.
     */
    private void reloadChart(long dateInMillis, final ChartUpdateCallback callback) {
        loadChartData(dateInMillis, callback);
    }

    /**
     * Called on the UI thread after the chart has its data and the summary is shown, so
     * firstDataXIndex and lastDataXIndex already describe the new year when it runs.
     */
    private interface ChartUpdateCallback {
        void onChartLoaded();
    }

    /**
     * Runs on the UI thread. It sets the unit label, shows zeros in the summary, rebuilds the
     * x-axis labels for the year containing timeInMillis, then queues the data build. The caller's
     * callback runs only after that build, not when this method returns.
     */
    private void loadChartData(final long timeInMillis, final ChartUpdateCallback callback) {
        if (!isAdded()) return;
        int unit = PrefsCache.getWeightUnit(this.activity);
        if (unit == 0) {
            this.weightUnitText.setText(this.activity.getString(R.string.lbs));
        } else {
            this.weightUnitText.setText(this.activity.getString(R.string.kg_small));
        }

        // Zeros are formatted like real values, so the texts show 0 in the current unit until the
        // queued build fills them.
        showSummary(0.0D, 0.0D, 0.0D);


        // The loop below adds month labels on every load, so the old ones must go first or earlier
        // years' months would pile up.
        this.chart.getXAxis().removeAllCustomLabels();

        final List<String> weekDaylabels = new ArrayList<String>();

        Calendar cal = Calendar.getInstance();
        Calendar cal_old = Calendar.getInstance();
        long start = getYearStart(timeInMillis);
        cal.setTimeInMillis(start);
        long end = endOfYear(timeInMillis);
        cal_old.setTimeInMillis(end);

        // Month abbreviation and two-digit day of month, both in the current configuration locale.
        SimpleDateFormat sdf_currentMonth = new SimpleDateFormat("MMM", getResources().getConfiguration().locale);
        SimpleDateFormat sdf_currentDay = new SimpleDateFormat("dd", getResources().getConfiguration().locale);
        int currentDay = 0;
        List<String> axisLabels = new ArrayList<String>();

        // One label per day of the year, with a month label on each first day
        while (cal.after(cal_old) == false) {
            if (cal.get(Calendar.DATE) == 1) {
                // Offset by one because index 0 is the blank slot added after the loop: January's
                // label sits at x 1, and February's at x 32 (31 January days come before it).
                CustomLabel mAxisLabel = new CustomLabel(currentDay + 1);
                mAxisLabel.setLabel(sdf_currentMonth.format(cal.getTime()));
                mAxisLabel.setTextColor(getResources().getColor(R.color.md_black_54));
                mAxisLabel.setLineColor(getResources().getColor(R.color.md_black_54));
                this.chart.getXAxis().addCustomLabel(mAxisLabel);
            }

            String dayOfTheWeek = sdf_currentDay.format(cal.getTime());
            weekDaylabels.add(dayOfTheWeek);
            cal.add(Calendar.DATE, 1);
            currentDay = currentDay + 1;
        }

        // One blank slot at each end, so a 365-day year gives 367 labels and day n of the year
        // (counting from 0) sits at x n + 1, the same numbering getDayIndex returns.
        weekDaylabels.add(0, "");
        weekDaylabels.add("");
        // The axis values list holds just the two blank entries; the day texts reach the chart as
        // the x values of the CombinedData built from weekDaylabels.
        axisLabels.add(0, "");
        axisLabels.add("");
        this.chart.getXAxis().setValues(axisLabels);

        previousYearStart(timeInMillis);
        long yearStart = getYearStart(timeInMillis);
        long yearEnd = endOfYear(timeInMillis);
        this.chart.getXAxis().removeAllLimitLines();

        // newCurrentDate is January 1 of the same year as yearStart, so the first branch is taken;
        // with timeInMillis in selectedDate's year, getDayIndex gives 1.
        long newCurrentDate = getYearStartTime(timeInMillis);
        int indextoScroll = 0;
        if (newCurrentDate >= yearStart) {
            indextoScroll = getDayIndex(newCurrentDate);
        } else {
            indextoScroll = getDayIndex(getYearStartTime(yearEnd));
        }
        this.chart.setScrollToValue(indextoScroll);
        this.chart.notifyDataSetChanged();


        if (this.executor != null) {
            Runnable mRunnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        // Chart data is built and handed to the chart on the UI thread, together
                        // with the TextViews and the scroll callbacks. The summary fields read
                        // here were written by the same load just before.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    final CombinedData data = buildChartData(weekDaylabels);
                                    chart.setData(data);
                                    // Shows 30 day slots at once, about one month; the offset of
                                    // 15 used when scrolling is half of this width.
                                    chart.setVisibleXRange(30);


                                    Log.v("XINDEX", "cycleChartFirstDataXIndex = " + firstDataXIndex + ",cycleChartLastDataXIndex = " + lastDataXIndex);

                                    chart.postInvalidate();

                                    // These fields were just refilled by buildChartData above, in
                                    // this same UI-thread run.
                                    showSummary(startWeight, maxWeight, minWeight);


                                    if (callback != null) {
                                        callback.onChartLoaded();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            this.executor.execute(mRunnable);
        }


    }

    /**
     * Fills both the left-to-right and the right-to-left text views, so a direction change needs
     * only the visibility switch in setupViews. The values are in the stored unit; formatWeight
     * converts them.
     */
    private void showSummary(double currentWeight, double heaviestWeight, double lightestWeight) {
        if (!isAdded()) return;
        this.currentWeightText.setText(formatWeight(currentWeight));
        this.heaviestWeightText.setText(formatWeight(heaviestWeight));
        this.lightestWeightText.setText(formatWeight(lightestWeight));
        this.rtlCurrentWeightText.setText(formatWeight(currentWeight));
        this.rtlHeaviestWeightText.setText(formatWeight(heaviestWeight));
        this.rtlLightestWeightText.setText(formatWeight(lightestWeight));
    }


    /**
     * Hides the soft keyboard through the root view's window token, then opens the combined weight
     * and height dialog. The dialog is pre-filled with both unit preferences, the latest stored
     * weight and the last height, and its results arrive in onWeightHeightChanged, onValueChanged
     * and onCancel. Any failure, including a host that is not an AppCompatActivity, is only
     * printed.
     */
    private void showWeightInputDialog() {
        try {
            InputMethodManager mInputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
            InputWeightHeightDialog dialog = new InputWeightHeightDialog();
            dialog.setup(PrefsCache.getWeightUnit(this.activity), StatsDao.getLatestWeight(getActivity()), PrefsCache.getHeightUnit(this.activity),
                    PrefsCache.getLastInputHeight(this.activity), this, this.activity.getString(R.string.rp_save));

            dialog.setMode(1);
            dialog.show(((AppCompatActivity) this.activity).getSupportFragmentManager(), "InputWeightHeightDialog");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the days from January 1 of selectedDate's year to timeInMillis, plus one for the
     * leading blank slot. March 1 in a non-leap year is 59 days after January 1, so it maps to x
     * 60. A date in another year falls outside the year's slots (negative when earlier), so
     * selectedDate must already name the year being drawn.
     */
    private int getDayIndex(long timeInMillis) {
        DateFormatUtils.asMillis(timeInMillis);

        SimpleDateFormat sdf_firsttime = new SimpleDateFormat("yyyy-MM-dd");

        Date ctime = new Date(timeInMillis);

        Log.e("--date=", sdf_firsttime.format(ctime));

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getYearStartTime(timeInMillis));
        cal.add(Calendar.MONTH, 1);

        return this.daysBetween(getYearStart(selectedDate), timeInMillis) + 1;
    }


    /**
     * Looks up every view the other methods use; it must run before setupViews, which uses these
     * fields without null checks.
     */
    private void findViews(View m) {
        this.heightEditButton = (Button) m.findViewById(R.id.btn_height_edit);
        this.heightValueText = (TextView) m.findViewById(com.asthewind.yangqiworkout.R.id.a8a);

        this.chartContainer = (LinearLayout) m.findViewById(R.id.weight_chart_layout);
        this.addWeightButton = m.findViewById(R.id.add_weight);
        this.weightUnitText = (TextView) m.findViewById(R.id.weight_unit_text);

        this.currentWeightText = (TextView) m.findViewById(R.id.current_weight_text);
        this.heaviestWeightText = (TextView) m.findViewById(R.id.heaviest_weight_text);
        this.lightestWeightText = (TextView) m.findViewById(R.id.lightest_weight_text);

        this.rtlCurrentWeightText = (TextView) m.findViewById(R.id.rtl_current_weight_text);
        this.rtlHeaviestWeightText = (TextView) m.findViewById(R.id.rtl_heaviest_weight_text);
        this.rtlLightestWeightText = (TextView) m.findViewById(R.id.rtl_lightest_weight_text);

        this.normalLayout = (LinearLayout) m.findViewById(R.id.ly_normal);
        this.rtlLayout = (LinearLayout) m.findViewById(R.id.ly_rtl);
    }


    /**
     * Called on the UI thread by the queued load. It resets and refills the shared index and
     * summary fields and reads the StatsDao records from January 1 to December 31 midnight of
     * selectedDate's year. Each positive converted weight is plotted at its day index, the average
     * of those points is drawn, and the left axis range is fitted around them. Returns null when
     * detached.
     */
    private CombinedData buildChartData(List<String> weekDaylabels) {
        if (!isAdded()) return null;
        CombinedData mData = new CombinedData(weekDaylabels);

        LineData dataSetsdata = new LineData();

        List<Entry> yVals = new ArrayList<>();

        // These track converted values for the axis range, while maxWeight and minWeight track raw
        // stored values for the summary. Double.MIN_VALUE is the smallest positive double, so any
        // real weight replaces it.
        double currentMax = Double.MIN_VALUE;
        double currentMin = Double.MAX_VALUE;
        this.firstDataXIndex = -1;
        this.lastDataXIndex = -1;

        PrefsCache.getWeightUnit(this.activity);
        maxWeight = 0.0d;
        minWeight = Double.MAX_VALUE;

        double currentWeight = 0d;
        double averageWeight = 0d;
        startWeight = StatsDao.getLatestWeight(this.activity);

        double sum = 0;
        List<BodyRecord> operateRecord = StatsDao.getStatsBetween(activity, getYearStart(this.selectedDate), endOfYear(this.selectedDate));
        if (operateRecord != null && operateRecord.size() > 0) {

            for (BodyRecord weight : operateRecord) {

                int index = getDayIndex(weight.date);
                double currentWeightInLb = weight.weight;
                currentWeight = UnitConverter.convertLbToKg(weight.weight, PrefsCache.getWeightUnit(this.activity));

                // A zero or negative converted weight yields no point and is left out of the sum,
                // the extremes and the first and last indexes.
                if (currentWeight > 0) {
                    sum = sum + currentWeight;
                    // Set by the first qualifying record in list order, and lastDataXIndex by the
                    // last one. They are the earliest and latest days only if StatsDao returns the
                    // records sorted by date.
                    if (this.firstDataXIndex == -1) {
                        this.firstDataXIndex = index;
                    }
                    Entry mEntry = new Entry((float) roundToTwoDecimals(currentWeight), index);
                    yVals.add(mEntry);

                    if (currentWeight > currentMax) {
                        currentMax = currentWeight;
                    }

                    if (currentWeight < currentMin) {
                        currentMin = currentWeight;
                    }

                    this.lastDataXIndex = index;

                    if (Double.compare(maxWeight, currentWeightInLb) < 0) {
                        maxWeight = currentWeightInLb;
                    }
                    if (Double.compare(currentWeightInLb, minWeight) < 0) {
                        minWeight = currentWeightInLb;
                    }
                }
            }
            // Mean of the plotted values in the display unit. When the list has records but none
            // is positive, the line is drawn at 0; when the list is empty, no new average line is
            // added.
            averageWeight = yVals.isEmpty() ? 0d : sum / yVals.size();
            addAverageLine((float) averageWeight);
        }
        // No positive record in the year: the lightest-weight summary shows 0 instead of the
        // marker.
        if (Double.compare(minWeight, Double.MAX_VALUE) == 0) {
            minWeight = 0.0d;
        }

        // Widen the y range so the data does not touch the chart edges
        double minInt = Math.floor(roundToTwoDecimals(currentMin));
        double maxInt = Math.ceil(roundToTwoDecimals(currentMax));
        // Example with plotted values from 70.3 to 70.8 kg: floor and ceil give 70 and 71, and the
        // later offset of 0.1 × 0.5 = 0.05 gives 69.95 to 71.05. A single value of 70 gives 70 and
        // 70, which this case widens to 69.5 to 70.5.
        if (minInt == maxInt) {
            minInt = minInt - 0.5;
            maxInt = maxInt + 0.5;
        } else if ((maxInt - minInt) <= 0.5) {
            double lowRange = currentMin - minInt;
            double highRange = maxInt - currentMax;
            if (lowRange > highRange) {
                maxInt = maxInt + 0.5;
            } else {
                minInt = minInt - 0.5;
            }
        }
        // Pads each side by a tenth of the data spread; with one distinct value the spread is 0,
        // and only the half-unit widening above applies.
        double offset = 0.10d * (currentMax - currentMin);
        maxInt = maxInt + offset;
        minInt = minInt - offset;
        // If an edge still lies within 0.1 of the nearest data value, it moves out another half
        // unit so the line is not drawn on the border. In the 69.95 to 71.05 example, both edges
        // are more than 0.1 away, so nothing changes.
        if (Double.compare(Math.abs(minInt - currentMin), 0.1) < 0) {
            minInt = minInt - 0.5;
        }
        if (Double.compare(Math.abs(maxInt - currentMax), 0.1) < 0) {
            maxInt = maxInt + 0.5;
        }

        // Clamps the range to 30..230 for kg (any non-zero unit) and to 66..507 for lb, about the
        // same masses in pounds. With no plotted point, the marker values leave maxInt far below
        // minInt, so the last check in each branch falls back to the full range.
        int currentUnit = PrefsCache.getWeightUnit(this.activity);
        if (currentUnit != 0) {
            if (minInt <= 30) {
                minInt = 30;
            }

            if (maxInt >= 230) {
                maxInt = 230;
            }

            if (maxInt < minInt) {
                maxInt = 230;
                minInt = 30;
            }
        } else {
            if (minInt <= 66) {
                minInt = 66;
            }

            if (maxInt >= 507) {
                maxInt = 507;
            }

            if (maxInt < minInt) {
                maxInt = 507;
                minInt = 66;
            }
        }

        Utils.convertIntegers(Utils.getSteps(minInt, maxInt, 10)).size();
        YAxis mOldAxis = this.chart.getAxisLeft();

        // Replaces the 20..50 placeholder range set in refreshChart.
        mOldAxis.setAxisMaxValue((float) maxInt);
        mOldAxis.setAxisMinValue((float) minInt);

        // Values are not drawn on the points because setDrawValues is false. The second
        // setHighLightColor call wins, so highlights are black.
        LineDataSet set = new LineDataSet(yVals, "Line DataSet");


        set.setLocale(Locale.getDefault());
        set.setLabel(getChartLabel());
        set.setColor(getResources().getColor(R.color.orange));
        set.setLineWidth(2F);
        set.setCircleColor(getResources().getColor(R.color.orange));
        set.setCircleSize(4f);
        set.setDrawCircleHole(false);
        set.setDrawValues(false);
        set.setValueTextSize(10F);
        set.setDrawCubic(false);
        set.setCircleColorHole(Color.WHITE);
        set.setDrawFilled(true);
        set.setFillColor(getResources().getColor(R.color.orange));
        set.setHighLightColor(Color.rgb(240, 238, 70));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setHighLightColor(Color.BLACK);
        set.setDrawValues(false);
        set.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                return String.format(Locale.ENGLISH, "%.2f", value);
            }

        });


        dataSetsdata.addDataSet(set);
        mData.setData(dataSetsdata);

        return mData;
    }


    private String getChartLabel() {
        return "";
    }

    /**
     * Takes the stored height, converts it with UnitConverter.convertToMeters for the height-unit
     * preference, and labels the result with the cm string. Unit 3 instead splits it into feet and
     * inches; the inch part is printed with String.valueOf, so it keeps every digit of the double.
     */
    private String formatHeight(double inch) {
        if (!isAdded()) return "";
        int unit = PrefsCache.getHeightUnit(this.activity);
        double cm = UnitConverter.convertToMeters(inch, unit);
        String hSubtitle = null;

        if (unit == 3) {
            androidx.core.util.Pair mPair = UnitConverter.toFeetInches(cm);
            int feet = (Integer) mPair.first;
            double inches = (Double) mPair.second;
            String ft = String.valueOf(feet) + " " + getString(R.string.rp_ft);
            String in = String.valueOf(inches) + " " + getString(R.string.rp_in);
            hSubtitle = ft + " " + in;
        } else {
            hSubtitle = UnitConverter.formatDecimal(1, cm) + " " + getString(R.string.rp_cm);
        }

        return hSubtitle;
    }

    /**
     * Moves one year forward, then to January 1 at local midnight, so any day of a year maps to
     * the start of the next year.
     */
    public long nextYearStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.YEAR, 1);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public WeightChangeListener getListener() {
        return this.changeListener;
    }

    /**
     * Moves one year back and lands on December 1 at local midnight, not January 1. The load uses
     * only the year of selectedDate, so the previous year is still the one drawn.
     */
    public long previousYearStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.YEAR, -1);
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Stores the weight unit only; the chart keeps its current values until the next load.
     */
    public void setWeightUnit(int unit) {
        if (!isAdded()) return;
        PrefsCache.setWeightUnit(this.activity, unit);
    }

    /**
     * Together with parseDate, this cuts an instant to local midnight: formatting to yyyy-MM-dd
     * drops the time, and parsing yields the start of that day in the default time zone.
     */
    public String formatDate(long date) {
        SimpleDateFormat sdf_firsttime = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date ctime = new Date();
        ctime.setTime(date);
        return sdf_firsttime.format(ctime);
    }

    /**
     * On a parse failure, the stack trace is printed and the current time is returned, since mDate
     * keeps its initial new Date().
     */
    public long parseDate(String datestr) {
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date mDate = new Date();
        try {
            mDate = mdformat.parse(datestr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDate.getTime();

    }

    /**
     * Creates a new CombinedChart on each call and swaps it into the container, so styling, the
     * scroll listener and axis defaults are applied from scratch. Any year reached by scrolling is
     * dropped, because selectedDate goes back to today before the load is queued.
     */
    public void refreshChart() {
        if (!isAdded()) return;
        this.heightValueText.setText(formatHeight(PrefsCache.getLastInputHeight(this.activity)));

        this.chart = new CombinedChart(this.activity);
        this.chartContainer.removeAllViews();
        this.chartContainer.addView(this.chart);

        this.chart.getLegend().setEnabled(false);
        this.chart.setNoDataText(getString(R.string.loading));
        this.chart.setBackgroundColor(Color.WHITE);

        this.chart.setDrawGridBackground(true);
        this.chart.setHighlightIndicatorEnabled(true);
        this.chart.setDoubleTapToZoomEnabled(false);
        this.chart.setGridBackgroundColor(Color.WHITE);
        this.chart.setScaleEnabled(false);
        this.chart.setHighlightIndicatorEnabled(true);
        this.chart.getLegend().setEnabled(false);
        this.chart.setDescription("");
        this.chart.getXAxis().setAxisTitle(getContext().getString(R.string.log_weight_date));
        this.chart.setClearHighlightWhenDrag(false);
        this.chart.setTextSize(getResources().getDimension(R.dimen.temp_chart_bottom_label_text_size));
        this.chart.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));


        this.chart.setDrawScrollXHighlightLine(false);


        // Whole values print without a decimal part, so 70.0 shows as 70; other values use float's
        // default text, such as 70.5.
        this.chart.getAxisLeft().setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                if (value == Math.round(value))
                    return "" + Math.round(value);
                else return "" + value;
            }
        });

        this.chart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE,
                CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER});

        // Scrolling past either edge loads the previous or the next year
        this.chart.setOnChartScrollListener(new OnChartScrollListener() {

            // Steps selectedDate back a year and reloads into the same chart. Once loaded, it
            // scrolls to the last plotted day, or to 400 when the year is empty; 400 lies past
            // every day index (at most 367), so the year's end is shown.
            @Override
            public void onLoadPrevious() {
                if (!isAdded()) return;
                selectedDate = previousYearStart(selectedDate);
                reloadChart(selectedDate, new ChartUpdateCallback() {

                    @Override
                    public void onChartLoaded() {
                        int indextoScroll = 400;
                        if (lastDataXIndex != -1) {
                            scrollChartTo(lastDataXIndex);
                            indextoScroll = lastDataXIndex;
                        } else {
                            scrollChartTo(400);
                        }
                        adjustScrollState(indextoScroll);

                    }
                });
            }

            // Steps selectedDate to January 1 of the next year and reloads. The callback scrolls
            // to the first plotted day, or to index 0 when the year is empty.
            @Override
            public void onLoadNext() {
                if (!isAdded()) return;
                selectedDate = nextYearStart(selectedDate);

                reloadChart(selectedDate, new ChartUpdateCallback() {
                    @Override
                    public void onChartLoaded() {
                        if (!isAdded()) return;
                        int indextoScroll = 0;
                        if (firstDataXIndex != -1) {
                            scrollChartTo(firstDataXIndex);
                            indextoScroll = firstDataXIndex;

                        } else {
                            scrollChartTo(0);
                        }
                        adjustScrollState(indextoScroll);
                    }
                });

            }

            @Override
            public void onScrollLeft() {
            }

            @Override
            public void onScrollRight() {

            }
        });

        YAxis newRightAxis = this.chart.getAxisRight();
        newRightAxis.setEnabled(false);


        YAxis leftAxis = this.chart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(Color.parseColor("#979797"));
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setGridColor(getResources().getColor(R.color.md_black_26));
        // Placeholder range, used until buildChartData sets one from the data.
        leftAxis.setAxisMaxValue(50);
        leftAxis.setAxisMinValue(20);
        leftAxis.setInverted(false);
        leftAxis.setLabelCount(10);
        leftAxis.setXOffset(8f);
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        leftAxis.setTextColor(getResources().getColor(R.color.md_black_54));
        leftAxis.setTextSize(12f);
        leftAxis.setGridLineWidth(0.5f);


        XAxis xAxis = this.chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(Color.parseColor("#979797"));
        xAxis.setAxisLineWidth(1f);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(getResources().getColor(R.color.md_black_26));
        // Draws every second day label.
        xAxis.setLabelsToSkip(1);
        xAxis.setTextSize(getResources().getDimensionPixelSize(R.dimen.temp_chart_bottom_label_text_size));
        xAxis.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        xAxis.setTextColor(getResources().getColor(R.color.md_black_54));
        xAxis.setCustomLabelLineColor(getResources().getColor(R.color.md_black_26));

        // Set before reloadChart so that getDayIndex, both in the build and in the callback,
        // measures from this year.
        long now = DateFormatUtils.truncateToDay(System.currentTimeMillis());
        this.selectedDate = now;

        this.reloadChart(selectedDate, new ChartUpdateCallback() {

            // moveViewToX puts the left edge at the given x, so subtracting 15 in a 30-slot window
            // places the target in the middle. The priority is a day just added by addRecord, then
            // the last plotted day, then today. The branch tests firstDataXIndex but uses
            // lastDataXIndex; the same load sets both or leaves both at -1.
            @Override
            public void onChartLoaded() {
                try {
                    if (scrollTargetIndex != 0) {
                        chart.moveViewToX(scrollTargetIndex - 15);
                    } else {
                        if (firstDataXIndex != -1)
                            chart.moveViewToX(lastDataXIndex - 15);
                        else {
                            int index = getDayIndex(System.currentTimeMillis());
                            chart.moveViewToX(index - 15);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the host here; onCreateView stores it again from getActivity, so either path leaves
     * it set before any load.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    /**
     * Converts the x value position - 15 (with y 0) to pixels through the left-axis transformer
     * and centres the viewport on that pixel. Does nothing before a chart exists.
     */
    public void scrollChartTo(int position) {
        if (this.chart != null) {
            float[] vals = new float[2];
            vals[0] = position - 15;
            vals[1] = 0;
            this.chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(vals);
            this.chart.getViewPortHandler().centerViewPort(vals, this.chart);
        }
    }

    public void setListener(WeightChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Inflates without a parent, records the current weight unit as the baseline that cancel
     * compares against, then wires the views. A failure in setup is printed and passed to
     * ErrorReporter, and the view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = getActivity();
        this.view = inflater.inflate(R.layout.fragment_weight_chart, null);

        this.unit = PrefsCache.getWeightUnit(this.activity);

        try {
            findViews(this.view);
            setupViews();
        } catch (Exception e) {
            e.printStackTrace();

            ErrorReporter.reportError(this.activity, e, false);
        }
        return this.view;
    }


    /**
     * Shutting down lets loads already queued still run, but the executor accepts no new ones.
     */
    @Override
    public void onDestroy() {
        this.scrollTargetIndex = 0;
        this.executor.shutdown();
        super.onDestroy();
    }

    /**
     * On a dialog cancel, reloads only if the weight-unit preference changed since the last
     * baseline, as it can when the unit is switched before cancelling. The baseline then moves to
     * the new unit; otherwise the chart is left as it is.
     */
    @Override
    public void cancel() {
        if (!isAdded()) return;
        if (this.unit != PrefsCache.getWeightUnit(this.activity)) {
            this.unit = PrefsCache.getWeightUnit(this.activity);

            reloadChart(this.selectedDate, new ChartUpdateCallback() {
                @Override
                public void onChartLoaded() {
                    if (!isAdded()) return;
                    int indextoScroll = 0;
                    if (firstDataXIndex != -1) {
                        scrollChartTo(firstDataXIndex);
                        indextoScroll = firstDataXIndex;
                    } else {
                        scrollChartTo(0);
                    }
                    adjustScrollState(indextoScroll);
                }
            });
        }
    }

    /**
     * Weight unit seen at onCreateView or at the last reload in cancel; only cancel compares
     * against it.
     */
    private int unit;

    @Override
    public void onResume() {
        super.onResume();
        setupViews();
    }

    @Override
    public void addRecord(BodyRecord weight) {

        if (!isAdded()) return;
        long time = weight.date;
        // Computed before selectedDate changes further down, so the index is measured from January
        // 1 of the year shown at this moment.
        this.scrollTargetIndex = getDayIndex(time);
        // The dialog sends kg; the store keeps lb.
        double value = WeightUtils.normalizeWeight(UnitConverter.convertKgToLb(weight.weight, 1));
        StatsDao.saveWeight(this.activity, time, value);
        // Only a positive value becomes the last input weight, which updateDailyRecord later saves
        // with the height.
        if (Double.compare(value, 0) > 0) {
            PrefsCache.setLastInputWeight(this.activity, (float) value);
        }

        this.selectedDate = time;

        // This load and the one refreshChart queues below run in submission order on the UI
        // thread. refreshChart then resets selectedDate to today, and its callback centres on
        // scrollTargetIndex.
        this.reloadChart(this.selectedDate, new ChartUpdateCallback() {
            @Override
            public void onChartLoaded() {
                if (!isAdded()) return;
                int indextoScroll = 0;
                if (firstDataXIndex != -1) {
                    scrollChartTo(firstDataXIndex);
                    indextoScroll = firstDataXIndex;
                } else {
                    scrollChartTo(0);
                }
                adjustScrollState(indextoScroll);
            }
        });

        if (getListener() != null) {
            getListener().onChanged();
        }

        refreshChart();

        if (!isAdded()) return;
        // Records when the user's weight data last changed, under a preference key that
        // onDateRequested also writes.
        PrefsCache.setLongPref(getActivity(), "last_update_user_status_time", System.currentTimeMillis());
    }

    /**
     * Signals that stored weight, height or unit data changed; each caller fires it after the
     * change is written.
     */
    public interface WeightChangeListener {
        void onChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
        }
    }

    /**
     * Non-positive values are ignored, so the stored preference stays as it was. The stored last
     * weight and height are then saved as today's record, the height text is refreshed, the
     * listener is notified and the chart is rebuilt.
     */
    @Override
    public void onWeightHeightChanged(double newWeight, double newHeight) {
        if (!isAdded()) return;

        if (Double.compare(newWeight, 0.0f) > 0) {
            PrefsCache.setLastInputWeight(this.activity, (float) newWeight);
        }

        if (Double.compare(newHeight, 0.0f) > 0) {
            PrefsCache.setLastInputHeight(this.activity, (float) newHeight);
        }
        updateDailyRecord();
        this.heightValueText.setText(formatHeight(PrefsCache.getLastInputHeight(this.activity)));

        if (getListener() != null) {
            getListener().onChanged();
        }
        refreshChart();
    }

    /**
     * Stores the height unit only; the height text updates on the next refresh.
     */
    @Override
    public void onValueChanged(int unit) {
        if (!isAdded()) return;
        PrefsCache.setHeightUnit(activity, unit);
    }

    @Override
    public void onCancel() {

    }

    /**
     * Before a weight is entered for a date, asks for the weight unit, with the check on lbs for
     * unit 0 and on kg for any other value. Choosing either stores it as 0 or 1 and opens the
     * weight dialog for that date. The listener and the update time are touched at once, before
     * any weight is saved.
     */
    @Override
    public void onDateRequested(LocalDate date) {
        if (!isAdded()) return;
        String[] itemsUnit = new String[2];
        itemsUnit[0] = this.activity.getString(R.string.lbs);
        itemsUnit[1] = this.activity.getString(R.string.kg_small);
        int unit = PrefsCache.getWeightUnit(this.activity);
        if (unit != 0) {
            unit = 1;
        } else {
            unit = 0;
        }
        final androidx.appcompat.app.AlertDialog.Builder builder = new ThemedAlertBuilder(this.activity);
        builder.setTitle(getActivity().getString(R.string.weight_unit_label));

        builder.setSingleChoiceItems(itemsUnit, unit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (!isAdded()) return;
                if (item == 0 || item == 1) {
                    PrefsCache.setWeightUnit(activity, item);
                    WeightSetDialog setDialog = new WeightSetDialog(activity, true, WeightChartFragment.this);
                    setDialog.setDate(date);
                    setDialog.show();
                    if (getListener() != null) {
                        getListener().onChanged();
                    }
                    PrefsCache.setLongPref(getActivity(), "last_update_user_status_time", System.currentTimeMillis());
                }
                dialog.dismiss();
            }
        });

        builder.show();

    }

    // Whole days between the two dates, corrected for a zone offset change in between
    public int daysBetween(long startDate, long endDate) {
        // Both ends are first cut to local midnight, so the times of day do not affect the count.
        long firstDateM = parseDate(this.formatDate(startDate));
        long secondDateM = parseDate(this.formatDate(endDate));
        int dayCount = 0;
        // The offset (standard plus daylight saving) may differ between the two dates.
        long offertInterval = getZoneOffset(secondDateM) - getZoneOffset(firstDateM);
        // Example: if January 1 falls in standard time and May 1 in daylight time, one hour ahead,
        // the two local midnights are 120 days minus one hour apart. The offset difference adds
        // that hour back, giving exactly 120 × 86400000 ms.
        secondDateM = secondDateM + offertInterval;
        long diff = secondDateM - firstDateM;
        BigInteger diffValue = BigInteger.valueOf(diff);
        BigInteger faValue = BigInteger.valueOf(86400000L);
        // Division truncates toward zero, so any leftover part of a day is dropped, and an end
        // before the start gives a negative count.
        dayCount = (diffValue.divide(faValue).intValue());

        return dayCount;
    }

    /**
     * Stores the new weight unit, notifies the listener and rebuilds the chart, so the axis range
     * and the summary use the new unit.
     */
    @Override
    public void onUnitChanged(int newUnitValue) {
        if (!isAdded()) return;
        PrefsCache.setWeightUnit(activity, newUnitValue);
        if (getListener() != null) {
            getListener().onChanged();
        }

        refreshChart();
    }

    /**
     * Sum of the zone's standard and daylight-saving offsets in milliseconds, read at an instant
     * 300000 ms before date.
     */
    private long getZoneOffset(long date) {
        Calendar calendar = Calendar.getInstance();
        date = date - 300000L;
        calendar.setTimeInMillis(date);
        return calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);

    }
}
