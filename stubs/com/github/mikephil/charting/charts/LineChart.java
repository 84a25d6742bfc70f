// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting), not served: only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws its line data over the axes' ranges through the renderers it is given; the highlight carries the marker. */
public class LineChart extends View implements LineDataProvider {
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final ChartAnimator mAnimator = new ChartAnimator();
    private final Transformer mTrans = new Transformer(mViewPortHandler);
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private LineChartRenderer mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mTrans);
    private YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mTrans);
    private LineData mData;
    private MarkerView mMarker;
    private Highlight[] mIndicesToHighlight = new Highlight[0];

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        // Returns one transformer for either axis, where MPAndroidChart keeps separate
        // transformers for the left and right axes.
        return mTrans;
    }

    @Override
    public float getLowestVisibleX() {
        // Gives the axis minimum and maximum, not the range left visible after zooming or
        // scrolling as in the library; the stub has no zoom or scroll.
        return mXAxis.mAxisMinimum;
    }

    @Override
    public float getHighestVisibleX() {
        return mXAxis.mAxisMaximum;
    }

    public void setRenderer(LineChartRenderer renderer) {
        mRenderer = renderer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        mAxisRendererLeft = renderer;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void highlightValue(Highlight high) {
        mIndicesToHighlight = high == null ? new Highlight[0] : new Highlight[]{high};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) return;
        float pad = mAxisLeft.getTextSize() * 2;
        mViewPortHandler.restrainViewPort(pad, pad, pad / 2, pad, getWidth(), getHeight());
        mTrans.prepareMatrixValuePx(mXAxis.mAxisMinimum, Math.max(1f, mXAxis.mAxisRange), Math.max(1f, mAxisLeft.mAxisRange), mAxisLeft.mAxisMinimum);
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mRenderer.drawData(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        for (Highlight h : mIndicesToHighlight) {
            if (mMarker == null) break;
            mMarker.refreshContent(mData.getDataSetByIndex(h.getDataSetIndex()).getEntryForXValue(h.getX(), h.getY()), h);
            mMarker.draw(canvas, h.getDrawX(), h.getDrawY());
        }
    }
}
