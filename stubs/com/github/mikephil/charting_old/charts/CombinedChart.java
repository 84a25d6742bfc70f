// Stand-in for the older MPAndroidChart line (com.github.mikephil.charting_old), not served: only the members the app calls.
package com.github.mikephil.charting_old.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting_old.components.CustomLabel;
import com.github.mikephil.charting_old.components.Legend;
import com.github.mikephil.charting_old.components.LimitLine;
import com.github.mikephil.charting_old.components.XAxis;
import com.github.mikephil.charting_old.components.YAxis;
import com.github.mikephil.charting_old.data.CombinedData;
import com.github.mikephil.charting_old.data.Entry;
import com.github.mikephil.charting_old.data.LineDataSet;
import com.github.mikephil.charting_old.listener.OnChartScrollListener;
import com.github.mikephil.charting_old.utils.Transformer;
import com.github.mikephil.charting_old.utils.ViewPortHandler;

/**
 * A horizontally scrolled line chart: the left axis gives the y range, visibleXRange x indices fit
 * the width, and dragging scrolls; reaching the first or last index tells the scroll listener.
 */
public class CombinedChart extends View {
    public enum DrawOrder { BAR, BUBBLE, CANDLE, LINE, SCATTER }

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Transformer transformer = new Transformer();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CombinedData data;
    private OnChartScrollListener scrollListener;
    private String noDataText = "";
    private int gridBackgroundColor = Color.WHITE;
    private int scrollToValue;
    private float visibleXRange = 30f;
    private float lowestVisibleX;
    private float downX;
    private float downLowest;

    public CombinedChart(Context context) {
        super(context);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * The legend is held but never drawn in this stub, unlike the library.
     */
    public Legend getLegend() {
        return legend;
    }

    /**
     * Gives the one transformer for either axis, where the library keeps one per axis.
     */
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        prepareMatrix();
        return transformer;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public int getScrollToValue() {
        return scrollToValue;
    }

    public void setScrollToValue(int value) {
        this.scrollToValue = value;
    }

    public OnChartScrollListener getOnChartScrollListener() {
        return scrollListener;
    }

    public void setOnChartScrollListener(OnChartScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setData(CombinedData data) {
        this.data = data;
    }

    public CombinedData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        postInvalidate();
    }

    public void setVisibleXRange(float range) {
        this.visibleXRange = Math.max(1f, range);
    }

    public void moveViewToX(float x) {
        lowestVisibleX = Math.max(0f, x);
        postInvalidate();
    }

    public void scrollByPixels(float dx) {
        moveViewToX(lowestVisibleX + dx / pxPerX());
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setGridBackgroundColor(int color) {
        this.gridBackgroundColor = color;
    }

    public void setTextSize(float size) {
        xAxis.setTextSize(size);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /**
     * Ignored: onDraw paints the grid background colour over the whole view every time, where the
     * library fills only the content area and only when this is on.
     */
    public void setDrawGridBackground(boolean draw) {
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
    }

    /**
     * Ignored, as is setScaleEnabled: dragging here only scrolls and never zooms, where the
     * library zooms by double-tap and pinch according to these flags.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * Ignored: no description text is drawn, where the library draws it on the chart.
     */
    public void setDescription(String description) {
    }

    public void setClearHighlightWhenDrag(boolean clear) {
    }

    public void setDrawScrollXHighlightLine(boolean draw) {
    }

    /**
     * Ignored: only line data sets are drawn, where the library draws each kind of combined data
     * in the given order.
     */
    public void setDrawOrder(DrawOrder[] order) {
    }

    private float left() {
        // as the library does: room for the widest label of the left axis
        measurePaint.setTextSize(axisLeft.textSize);
        float step = (axisLeft.axisMax - axisLeft.axisMin) / Math.max(1, axisLeft.labelCount), w = 0;
        for (int i = 0; i <= axisLeft.labelCount; i++) w = Math.max(w, measurePaint.measureText(axisLeft.getFormattedLabel(axisLeft.axisMin + step * i)));
        return Math.max(axisLeft.textSize * 3, w + axisLeft.xOffset * 2);
    }

    private float bottom() {
        return getHeight() - xAxis.textSize * 2;
    }

    private float top() {
        return xAxis.textSize * 2;
    }

    private float pxPerX() {
        return Math.max(1f, getWidth() - left()) / visibleXRange;
    }

    private void prepareMatrix() {
        float range = axisLeft.axisMax - axisLeft.axisMin;
        transformer.matrixReset(left(), lowestVisibleX, pxPerX(), bottom(), (bottom() - top()) / (range == 0 ? 1 : range), axisLeft.axisMin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(gridBackgroundColor);
        if (data == null) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        prepareMatrix();
        float left = left();
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(axisLeft.textSize);
        paint.setColor(axisLeft.textColor);
        float step = (axisLeft.axisMax - axisLeft.axisMin) / Math.max(1, axisLeft.labelCount);
        for (int i = 0; i <= axisLeft.labelCount; i++) {
            float[] p = {0, axisLeft.axisMin + step * i};
            transformer.pointValuesToPixel(p);
            canvas.drawText(axisLeft.getFormattedLabel(axisLeft.axisMin + step * i), left - axisLeft.xOffset, p[1], paint);
        }
        for (LimitLine line : axisLeft.limitLines) {
            float[] p = {0, line.limit};
            transformer.pointValuesToPixel(p);
            paint.setColor(line.lineColor);
            paint.setStrokeWidth(line.lineWidth);
            canvas.drawLine(left, p[1], getWidth(), p[1], paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(xAxis.textSize);
        for (int i = 0; i < xAxis.values.size(); i += xAxis.labelsToSkip + 1) {
            float[] p = {i, 0};
            transformer.pointValuesToPixel(p);
            if (p[0] < left) continue;
            paint.setColor(xAxis.textColor);
            canvas.drawText(xAxis.values.get(i), p[0], getHeight() - xAxis.textSize / 2, paint);
        }
        for (CustomLabel label : xAxis.customLabels) {
            float[] p = {label.index, 0};
            transformer.pointValuesToPixel(p);
            if (p[0] < left) continue;
            paint.setColor(label.lineColor != 0 ? label.lineColor : xAxis.customLabelLineColor);
            canvas.drawLine(p[0], top(), p[0], bottom(), paint);
            paint.setColor(label.textColor);
            canvas.drawText(label.label, p[0], top() - 4, paint);
        }
        canvas.clipRect(left, 0, getWidth(), getHeight()); // the data stays in the content area
        for (LineDataSet set : data.lineData.dataSets) {
            Path path = new Path();
            paint.setColor(set.color);
            paint.setStrokeWidth(set.lineWidth);
            paint.setStyle(Paint.Style.STROKE);
            boolean first = true;
            for (Entry e : set.entries) {
                float[] p = {e.getXIndex(), e.getVal()};
                transformer.pointValuesToPixel(p);
                if (first) path.moveTo(p[0], p[1]);
                else path.lineTo(p[0], p[1]);
                first = false;
            }
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.circleColor);
            for (Entry e : set.entries) {
                float[] p = {e.getXIndex(), e.getVal()};
                transformer.pointValuesToPixel(p);
                canvas.drawCircle(p[0], p[1], set.circleSize, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downLowest = lowestVisibleX;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveViewToX(downLowest - (event.getX() - downX) / pxPerX());
        } else if (event.getAction() == MotionEvent.ACTION_UP && scrollListener != null) {
            int last = data == null ? 0 : data.xVals.size() - 1;
            if (event.getX() > downX) scrollListener.onScrollLeft();
            else scrollListener.onScrollRight();
            if (lowestVisibleX <= 0) scrollListener.onLoadPrevious();
            else if (lowestVisibleX + visibleXRange >= last) scrollListener.onLoadNext();
        }
        return true;
    }
}
