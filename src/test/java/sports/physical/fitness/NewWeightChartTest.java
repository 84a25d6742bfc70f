package sports.physical.fitness;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.obrobex.baseadlib.cache.AdCacheReader;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sports.physical.fitness.data.DateFormatUtils;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.StatsDao;

/** The Report tab's new weight chart (remote flag new_weight_chart): the year's weights by day, in the unit set. */
@RunWith(RobolectricTestRunner.class)
public class NewWeightChartTest {
  final Context ctx = RuntimeEnvironment.getApplication();

  @Test
  public void chartShowsTheYearsWeightsByDay() {
    StatsDao.getLatestWeight(ctx); // let the weight store be created before the writes
    AdCacheReader.getPreferences(ctx).edit().putString("new_weight_chart", "true").commit();
    long today = DateFormatUtils.truncateToDay(System.currentTimeMillis());
    Calendar jan2 = Calendar.getInstance();
    jan2.setTimeInMillis(today);
    jan2.set(Calendar.DAY_OF_YEAR, 2);
    Calendar later = (Calendar) jan2.clone(); // this year's 300th day, whatever today is
    later.set(Calendar.DAY_OF_YEAR, 300);
    PrefsCache.setWeightUnit(ctx, 1);
    StatsDao.saveWeight(ctx, jan2.getTimeInMillis(), 154.32); // 70 kg
    StatsDao.saveWeight(ctx, later.getTimeInMillis(), 158.73); // 72 kg

    MainActivity activity = ReportTabTest.openReport();
    LineChart chart = activity.findViewById(R.id.weight_line_chart);
    ILineDataSet set = chart.getLineData().getDataSetByIndex(0);
    assertEquals(2, set.getEntryCount());
    assertEquals(2f, set.getEntryForIndex(0).getX(), 0f);
    assertEquals(70f, set.getEntryForIndex(0).getY(), 0.01f);
    assertEquals(300f, set.getEntryForIndex(1).getX(), 0f);
    assertEquals(72f, set.getEntryForIndex(1).getY(), 0.01f);
    // the chart draws the entries through the app's renderers and marker
    chart.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
  }
}
