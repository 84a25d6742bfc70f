// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served: only the members the app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each data set of the chart as a cubic line, and its highlights as cross lines. */
public class LineChartRenderer {
    protected LineDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected XBounds mXBounds = new XBounds();
    protected Path mCubicPath = new Path();
    protected Path mCubicFillPath = new Path();
    protected Canvas mBitmapCanvas;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.mChart = chart;
        this.mAnimator = animator;
        this.mViewPortHandler = viewPortHandler;
        mHighlightPaint.setStyle(Paint.Style.STROKE);
    }

    public void drawData(Canvas c) {
        mBitmapCanvas = c;
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            // Every set is drawn through drawCubicBezier, where the library picks linear, stepped
            // or cubic drawing by the set's mode and skips invisible sets.
            if (set.getEntryCount() > 0) drawCubicBezier(set);
        }
    }

    protected void drawCubicBezier(ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mXBounds.set(mChart, dataSet);
        mCubicPath.reset();
        for (int i = mXBounds.min; i <= mXBounds.min + mXBounds.range; i++) {
            Entry e = dataSet.getEntryForIndex(i);
            // Joins entries with straight segments, where the library draws cubic Bézier curves
            // shaped by getCubicIntensity.
            if (i == mXBounds.min) mCubicPath.moveTo(e.getX(), e.getY() * mAnimator.getPhaseY());
            else mCubicPath.lineTo(e.getX(), e.getY() * mAnimator.getPhaseY());
        }
        if (dataSet.isDrawFilledEnabled()) {
            mCubicFillPath.reset();
            mCubicFillPath.addPath(mCubicPath);
            drawCubicFill(mBitmapCanvas, dataSet, mCubicFillPath, trans, mXBounds);
        }
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStyle(Paint.Style.STROKE);
        trans.pathValueToPixel(mCubicPath);
        mBitmapCanvas.drawPath(mCubicPath, mRenderPaint);
        mCubicPath.reset();
    }

    protected void drawCubicFill(Canvas c, ILineDataSet dataSet, Path spline, Transformer trans, XBounds bounds) {
        Entry last = dataSet.getEntryForIndex(bounds.min + bounds.range);
        Entry first = dataSet.getEntryForIndex(bounds.min);
        spline.lineTo(last.getX(), 0);
        spline.lineTo(first.getX(), 0);
        spline.close();
        trans.pathValueToPixel(spline);
        Paint fill = new Paint(mRenderPaint);
        fill.setStyle(Paint.Style.FILL);
        fill.setAlpha(85);
        c.drawPath(spline, fill);
    }

    public void drawHighlighted(Canvas c, Highlight[] indices) {
        for (Highlight high : indices) {
            ILineDataSet set = mChart.getLineData().getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            if (!isInBoundsX(e, set)) continue;
            MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
            high.setDraw((float) pix.x, (float) pix.y);
            drawHighlightLines(c, (float) pix.x, (float) pix.y, set);
        }
    }

    protected void drawHighlightLines(Canvas c, float x, float y, ILineScatterCandleRadarDataSet set) {
        mHighlightPaint.setColor(set.getHighLightColor());
        mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mHighlightPaint);
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mHighlightPaint);
    }

    protected boolean isInBoundsX(Entry e, ILineDataSet set) {
        // Tests the visible x range, where the library tests only that the entry falls within the
        // part revealed by the animator's x phase, so off-screen highlights are dropped here.
        return e != null && e.getX() >= mChart.getLowestVisibleX() && e.getX() <= mChart.getHighestVisibleX();
    }

    /** Index range of the entries that lie in the visible x range. */
    protected class XBounds {
        public int min;
        public int max;
        public int range;

        public void set(LineDataProvider chart, ILineDataSet dataSet) {
            int n = dataSet.getEntryCount();
            min = 0;
            max = n - 1;
            while (min < max && dataSet.getEntryForIndex(min).getX() < chart.getLowestVisibleX()) min++;
            while (max > min && dataSet.getEntryForIndex(max).getX() > chart.getHighestVisibleX()) max--;
            range = max - min;
        }
    }
}
