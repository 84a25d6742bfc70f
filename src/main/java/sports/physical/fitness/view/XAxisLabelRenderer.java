/*
 * Draws only every second label of a Y axis, starting from the lowest label that is drawn.
 */
package sports.physical.fitness.view;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 主要用于绘制 X 轴的值（隔一个绘制一个）
 */
public class XAxisLabelRenderer extends YAxisRenderer {
    public XAxisLabelRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    protected void drawYLabels(Canvas c, float x, float[] anchor, float offset) {
        int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        int to = mYAxis.isDrawTopYLabelEntryEnabled() ? mYAxis.mEntryCount : (mYAxis.mEntryCount - 1);
        // anchor holds x,y pairs, so entry i's y value is at index i*2+1. With 5 entries and both
        // end labels enabled, i takes the values 0, 2 and 4; with the top label disabled, only 0
        // and 2.
        for (int i = from;i<to;i+=2){
            c.drawText(mYAxis.getFormattedLabel(i), x, anchor[i*2+1] + offset, mAxisLabelPaint);
        }
    }
}
