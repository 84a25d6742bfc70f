/*
 * Draws this year's weights as a line chart whose x value is the day of the year, with a labelled
 * vertical line at each month's first day and the last weight highlighted. onCreateView installs
 * the custom renderers and marker, then configureChart reads the year's records, rescales both
 * axes and swaps in new data; it can be called again to refresh. The last raw weight is kept
 * between calls so the listener hears only of later changes, never of the first load.
 */
package sports.physical.fitness.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sports.physical.fitness.R;
import sports.physical.fitness.data.DateFormatUtils;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.StatsDao;
import sports.physical.fitness.model.BodyRecord;
import sports.physical.fitness.utils.UnitConverter;
import sports.physical.fitness.view.ChartMarkerView;
import sports.physical.fitness.view.LimitLine;
import sports.physical.fitness.view.LimitLineRenderer;
import sports.physical.fitness.view.LineHighlightRenderer;
import sports.physical.fitness.view.XAxisLabelRenderer;

/**
 * 新体重图表：本年的体重按日期画成曲线，月初画限制线，最新一次体重带标记
 */
public class WeightChartFragment2 extends Fragment {

    private LineChart chart;
    private LimitLineRenderer limitLineRenderer;
    private WeightChangeListener listener;
    /**
     * -1 means nothing loaded yet, so the first configureChart never notifies the listener.
     */
    private double latestWeight = -1;

    public static WeightChartFragment2 newInstance() {
        return new WeightChartFragment2();
    }

    public void setWeightChangeListener(WeightChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_weight_chart2, container, false);
        chart = v.findViewById(R.id.weight_line_chart);
        chart.setRenderer(new LineHighlightRenderer(chart, chart.getAnimator(), chart.getViewPortHandler()));
        // Kept in a field because configureChart clears and refills its lines on every call.
        limitLineRenderer = new LimitLineRenderer(chart.getViewPortHandler(), chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT));
        chart.setXAxisRenderer(limitLineRenderer);
        chart.setRendererLeftYAxis(new XAxisLabelRenderer(chart.getViewPortHandler(), chart.getAxisLeft(), chart.getTransformer(YAxis.AxisDependency.LEFT)));
        chart.setMarker(new ChartMarkerView(getActivity(), R.layout.weight_chart_marker));
        // 月份标签画在限制线上方
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        configureChart();
        return v;
    }

    /**
     * 读取本年的体重（按单位设置换算成 kg 或 lb）重新配置图表；最新体重（lb）变了就通知监听者
     */
    public void configureChart() {
        // Before the view exists or once the fragment is detached, nothing is done.
        if (!isAdded() || chart == null) return;
        int unit = PrefsCache.getWeightUnit(getActivity());
        Calendar cal = Calendar.getInstance();
        // Truncating to midnight and then setting day 1 gives the start of this year; days is 365
        // or 366.
        cal.setTimeInMillis(DateFormatUtils.truncateToDay(System.currentTimeMillis()));
        cal.set(Calendar.DAY_OF_YEAR, 1);
        long yearStart = cal.getTimeInMillis();
        int days = cal.getActualMaximum(Calendar.DAY_OF_YEAR);

        limitLineRenderer.getLimitLines().clear();
        SimpleDateFormat month = new SimpleDateFormat("MMM", getResources().getConfiguration().locale);
        for (int m = 0; m < 12; m++) {
            cal.set(Calendar.MONTH, m);
            cal.set(Calendar.DATE, 1);
            // The line sits at the day of year of the month's first day, e.g. March 1 in a 365-day
            // year is 60.
            LimitLine line = new LimitLine(cal.get(Calendar.DAY_OF_YEAR));
            line.setLabel(month.format(cal.getTime()));
            line.setLabelColor(getResources().getColor(R.color.md_black_54));
            limitLineRenderer.getLimitLines().add(line);
        }

        List<Entry> entries = new ArrayList<>();
        float min = Float.MAX_VALUE;
        float max = 0;
        double newLatest = 0;
        Calendar day = Calendar.getInstance();
        // The long literal keeps days × 86400000 from overflowing int; minus 1 ends the range at
        // the last millisecond of the year.
        for (BodyRecord record : StatsDao.getStatsBetween(getActivity(), yearStart, yearStart + days * 86400000L - 1)) {
            // Records without a positive weight are not drawn and do not count as the latest.
            if (record.weight <= 0) continue;
            day.setTimeInMillis(record.date);
            // The converted value is rounded half-up to two decimals, e.g. 70.456 becomes 70.46.
            float w = BigDecimal.valueOf(UnitConverter.convertLbToKg(record.weight, unit)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            entries.add(new Entry(day.get(Calendar.DAY_OF_YEAR), w));
            // Holds the raw stored weight of the last record in the order the query returns them.
            newLatest = record.weight;
            min = Math.min(min, w);
            max = Math.max(max, w);
        }
        chart.getXAxis().setAxisRange(1, days, 12);
        if (entries.isEmpty()) {
            // With no points a fixed 0–100 range keeps the axis readable.
            chart.getAxisLeft().setAxisRange(0, 100, 5);
        } else {
            // One unit of padding beyond the whole numbers around the data, e.g. min 70.46 and max
            // 72.1 give 69 to 74.
            chart.getAxisLeft().setAxisRange((float) Math.floor(min) - 1, (float) Math.ceil(max) + 1, 5);
        }
        LineDataSet set = new LineDataSet(entries, "weight");
        set.setColor(getResources().getColor(R.color.colorPrimary));
        chart.setData(new LineData(set));
        Entry last = entries.isEmpty() ? null : entries.get(entries.size() - 1);
        // A null highlight clears any earlier marker when the year has no points.
        chart.highlightValue(last == null ? null : new Highlight(last.getX(), last.getY(), 0));

        // An empty year after a year with data sets newLatest to 0, which counts as a change.
        boolean changed = latestWeight >= 0 && newLatest != latestWeight;
        latestWeight = newLatest;
        if (changed && listener != null) {
            listener.onChanged();
        }
    }

    public interface WeightChangeListener {
        void onChanged();
    }
}
