/*
 * Chart marker that shows the highlighted entry's value, rounded to two decimals, in a text view
 * placed centred above the touched point.
 */
package sports.physical.fitness.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.math.BigDecimal;

import sports.physical.fitness.R;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;

public class ChartMarkerView extends MarkerView {

    private final TextView contentText;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentText = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {
            double high = ((CandleEntry) e).getHigh();
            // new BigDecimal(double) keeps the exact binary value, so a value stored just below
            // 2.675 rounds to 2.67; converting back to double drops trailing zeros, so 72.50 shows
            // as 72.5.
            BigDecimal bigDecimal = new BigDecimal(high).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            high = bigDecimal.doubleValue();
            contentText.setText("" + high);
        } else {
            double high = e.getY();
            BigDecimal bigDecimal = new BigDecimal(high).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            high = bigDecimal.doubleValue();
            contentText.setText("" + high);
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moves the marker left by half its width and up by its full height plus 10 dp, so it sits
        // centred above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight() - DensityUtils.dpToPx(getContext(), 10f));
    }
}
