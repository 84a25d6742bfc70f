/*
 * Takes over the chart library's x-axis label and axis-line drawing. The TOP, TOP_INSIDE, BOTTOM
 * and BOTTOM_INSIDE positions get the usual axis labels. BOTH_SIDED gets LimitLine labels above
 * the content area instead of top axis labels, plus the usual labels below. Limit lines live in
 * the list returned by getLimitLines, which callers fill directly; this renderer never adds to it.
 */
package sports.physical.fitness.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class LimitLineRenderer extends XAxisRenderer {
    private Paint linePaint;
    private List<LimitLine> mLimitLines = new ArrayList<>();

    public LimitLineRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        linePaint = new Paint();
        this.linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 绘制轴标签
     */
    @Override
    public void renderAxisLabels(Canvas canvas) {
        if(mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float lineHeight = mXAxis.getYOffset();
            mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
            mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
            mAxisLabelPaint.setColor(mXAxis.getTextColor());

            MPPointF pos = MPPointF.getInstance(0.0F, 0.0F);
            // pos is the label anchor: x 0.5 centres each label on its tick, y 1 puts the text
            // above the given y and y 0 puts it below.
            if(mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                pos.x = 0.5F;
                pos.y = 1.0F;
                drawLabels(canvas, mViewPortHandler.contentTop() - lineHeight, pos);
            } else if(mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
                pos.x = 0.5F;
                pos.y = 1.0F;
                drawLabels(canvas, mViewPortHandler.contentTop() + lineHeight + mXAxis.mLabelRotatedHeight, pos);
            } else if(mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                pos.x = 0.5F;
                pos.y = 0.0F;
                drawLabels(canvas, mViewPortHandler.contentBottom() + lineHeight, pos);
            } else if(mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {
                pos.x = 0.5F;
                pos.y = 0.0F;
                drawLabels(canvas, mViewPortHandler.contentBottom() - lineHeight - mXAxis.mLabelRotatedHeight, pos);
            } else {
                pos.x = 0.5F;
                pos.y = 1.0F;
                drawLabels(canvas);
                pos.x = 0.5F;
                pos.y = 0.0F;
                drawLabels(canvas, mViewPortHandler.contentBottom() + lineHeight - 5, pos);
            }

            // Returns the pooled point, so pos must not be used after this line.
            MPPointF.recycleInstance(pos);
        }
    }

    /**
     * 绘制轴线
     *
     * @param c
     */
    @Override
    public void renderAxisLine(Canvas c) {
        if (mXAxis.isDrawAxisLineEnabled() && mXAxis.isEnabled()) {
            mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
            mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
            mAxisLinePaint.setPathEffect(mXAxis.getAxisLineDashPathEffect());
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
                c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mAxisLinePaint);
            }
            // BOTH_SIDED appears only in this test, so that position gets a bottom line and no top
            // line.
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE
                    || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
                c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(), mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mAxisLinePaint);
            }
        }
    }

    /**
     * Returns the field itself, so adding to this list is how limit lines are registered.
     */
    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }


    /**
     * 绘制限制线的标签
     *
     * @param canvas
     */
    public void drawLabels(Canvas canvas) {
        List<LimitLine> limitLines = getLimitLines();
        if (limitLines == null || limitLines.size() <= 0)
            return;
        float[] pts = new float[4];
        // 可见范围较大时按间隔跳过部分标签
        float intervalFloat = mAxis.mAxisRange / mViewPortHandler.contentWidth();
        int interval = intervalFloat > 100 ? (int) (intervalFloat / 100 + 1) : 1;
        for (int i = 0; i < limitLines.size(); i += interval) {
            LimitLine limitLine = limitLines.get(i);
            pts[0] = limitLine.getLimit();
            pts[2] = limitLine.getLimit();
            // Only the x slots matter: after conversion pts[0] is the line's pixel x, and the y
            // slots are then overwritten with the content bounds.
            mTrans.pointValuesToPixel(pts);

            pts[1] = mViewPortHandler.contentTop();
            pts[3] = mViewPortHandler.contentBottom();
            linePaint.setStyle(android.graphics.Paint.Style.STROKE);
            linePaint.setColor(limitLine.getLineColor());
            linePaint.setStrokeWidth(0.5f);
            String label = limitLine.getLabel();
            if (label != null && !label.equals("")) {
                linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                linePaint.setPathEffect(null);
                linePaint.setColor(limitLine.getLabelColor());
                // The paint's alignment stays at its default, so the label starts at the line's x
                // instead of centring on it.
                linePaint.setTextSize(Utils.convertDpToPixel(12));
                linePaint.setAntiAlias(true);
                float markedOffsetY = Utils.convertDpToPixel(5f);
                float offsetX = pts[0];
                // Baseline sits 5 dp above the top of the content area.
                float offsetY = mViewPortHandler.contentTop() - markedOffsetY;
                // Half-open bounds: a label exactly at mViewPortHandler.contentRight() is skipped.
                if (offsetX >= mViewPortHandler.contentLeft() && offsetX < mViewPortHandler.contentRight()) {
                    canvas.drawText(label, offsetX, offsetY, linePaint);
                }
            }
        }
    }
}
