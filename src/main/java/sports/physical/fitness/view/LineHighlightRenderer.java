/*
 * Changes how MPAndroidChart draws a line chart: a highlighted entry gets a small ring-and-dot
 * marker instead of crosshair lines, and each data set is drawn as a cubic curve with fixed
 * control-point spacing. drawHighlighted resolves each highlight to its entry and converts it to
 * pixels using the animation's Y phase. It then passes that point to drawHighlightLines.
 * drawCubicBezier builds the curve in value coordinates on mCubicPath and copies it for the
 * optional fill. It then converts the path to pixels and strokes it onto the renderer's bitmap
 * canvas.
 */
package sports.physical.fitness.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 主要用于描绘曲线，将曲线的值添加到曲线图上
 */
public class LineHighlightRenderer extends LineChartRenderer {

    public LineHighlightRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Highlights are skipped when their set is missing or has highlighting off. Each highlight's draw
     * position is set to the pixel point before the marker is drawn.
     */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] highlights) {
        LineData lineData = mChart.getLineData();
        for (Highlight high : highlights) {
            ILineDataSet set = lineData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            final Entry e = set.getEntryForXValue(high.getX(),high.getY());
            if(isInBoundsX(e,set)){
                // Y is scaled by the animator's phase so the marker follows the curve while it
                // animates in.
                final MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
                // Stores the pixel point on the highlight so the chart can place its marker at the
                // same spot.
                high.setDraw((float) pix.x, (float) pix.y);
                drawHighlightLines(c, (float) pix.x, (float) pix.y, set);
            }
        }
    }

    @Override
    protected void drawHighlightLines(Canvas c, float x, float y, ILineScatterCandleRadarDataSet set) {
        // Three layers share one centre. A white 5.5dp disc covers the line beneath, a 1.6dp dot
        // in the highlight colour marks the point, and a 5.5dp ring stroked at the set's highlight
        // line width frames it.
        mHighlightPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setColor(android.graphics.Color.WHITE);
        c.drawCircle(x,y, Utils.convertDpToPixel(5.5f),mHighlightPaint);
        mHighlightPaint.setColor(set.getHighLightColor());
        c.drawCircle(x,y, Utils.convertDpToPixel(1.6f),mHighlightPaint);
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
        c.drawCircle(x,y, Utils.convertDpToPixel(5.5f),mHighlightPaint);
    }

    /**
     * Draws the set as a smooth cubic curve through entries mXBounds.min to mXBounds.min +
     * mXBounds.range inclusive. Nothing is traced when mXBounds.range is below 1.
     */
    @Override
    protected void drawCubicBezier(ILineDataSet dataSet) {
        float phaseY = mAnimator.getPhaseY();
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mXBounds.set(mChart, dataSet);
        dataSet.getCubicIntensity();
        if(mXBounds.range>=1){
            // prevPrev, prev, cur and next form a sliding window of four points. The NaN starts
            // make the first pass read all of them from the data set; later passes fetch only
            // next.
            int index = mXBounds.min;
            float curX = Float.NaN;
            float prevX = Float.NaN;
            float curY = Float.NaN;
            float prevPrevX = Float.NaN;
            float prevY = Float.NaN;
            float prevPrevY = Float.NaN;
            // 循环绘制每一条曲线上的点
            while (index <= mXBounds.range + mXBounds.min) {
                if (Float.isNaN(curX)) {
                    Entry cur = dataSet.getEntryForIndex(index);
                    curX = cur.getX();
                    curY = cur.getY();
                }
                if (Float.isNaN(prevX)) {
                    // An entry before the visible range is still read from the data, so the first
                    // segment keeps its real slope; at index 0 the point is used as its own
                    // predecessor.
                    if (index > 0) {
                        Entry prev = dataSet.getEntryForIndex(index - 1);
                        prevX = prev.getX();
                        prevY = prev.getY();
                    } else {
                        prevX = curX;
                        prevY = curY;
                    }
                }
                if (Float.isNaN(prevPrevX)) {
                    if (index > 1) {
                        Entry prevPrev = dataSet.getEntryForIndex(index - 2);
                        prevPrevX = prevPrev.getX();
                        prevPrevY = prevPrev.getY();
                    } else {
                        prevPrevX = prevX;
                        prevPrevY = prevY;
                    }
                }
                float nextY;
                float nextX;
                // At the last entry, next falls back to cur, which puts the second control point
                // on the line from cur back toward prev.
                if (index < dataSet.getEntryCount() - 1) {
                    Entry next = dataSet.getEntryForIndex(index + 1);
                    nextX = next.getX();
                    nextY = next.getY();
                } else {
                    nextX = curX;
                    nextY = curY;
                }
                // The first visible point only starts the path; each later point adds one cubic
                // segment from the previous point.
                if (index == mXBounds.min) {
                    mCubicPath.moveTo(curX, curY * phaseY);
                } else {
                    // Control points use a fixed intensity of 0.16. With x values 0, 1, 2 and 3
                    // for prevPrev, prev, cur and next, the first control x is 1 + 2 × 0.16 = 1.32
                    // and the second is 2 − 2 × 0.16 = 1.68, both between prev and cur.
                    float firstControlX = (curX - prevPrevX) * 0.16F + prevX;
                    float firstControlY = (curY - prevPrevY) * 0.16F + prevY;
                    float secondControlX = curX - (nextX - prevX) * 0.16F;
                    float secondControlY = curY - (nextY - prevY) * 0.16F;
                    // 控制点的 x 限制在前一个点和当前点之间，避免曲线回折
                    if (firstControlX > curX) {
                        firstControlX = curX;
                    }
                    if (secondControlX > curX) {
                        secondControlX = curX;
                    }
                    float clampedFirstX = firstControlX < prevX ? prevX : firstControlX;
                    float clampedSecondX = secondControlX < prevX ? prevX : secondControlX;
                    mCubicPath.cubicTo(clampedFirstX, firstControlY * phaseY, clampedSecondX, secondControlY * phaseY, curX, curY * phaseY);
                }
                index++;
                // Shifts the window by one point. Because curX takes next's value, the NaN checks
                // are skipped from then on.
                prevPrevX = prevX;
                prevPrevY = prevY;
                prevX = curX;
                prevY = curY;
                curX = nextX;
                curY = nextY;
            }
        }
        if (dataSet.isDrawFilledEnabled()) {
            // The fill copy is taken while mCubicPath is still in value coordinates; drawCubicFill
            // closes the copy down to the fill line and converts it to pixels itself.
            mCubicFillPath.reset();
            mCubicFillPath.addPath(mCubicPath);
            try {
                drawCubicFill(mBitmapCanvas, dataSet, mCubicFillPath, trans, mXBounds);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStyle(Paint.Style.STROKE);
        // Converts the path from chart values to pixels in place, so this must come after the fill
        // copy.
        trans.pathValueToPixel(mCubicPath);
        mBitmapCanvas.drawPath(mCubicPath, mRenderPaint);
        mRenderPaint.setPathEffect(null);
        // Cleared after drawing so the next data set starts with an empty path.
        mCubicPath.reset();
    }

}
