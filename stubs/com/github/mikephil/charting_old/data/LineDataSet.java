// Stand-in for the older MPAndroidChart line (com.github.mikephil.charting_old), not served: only the members the app calls.
package com.github.mikephil.charting_old.data;

import android.graphics.Color;

import com.github.mikephil.charting_old.components.YAxis;
import com.github.mikephil.charting_old.utils.ValueFormatter;

import java.util.List;
import java.util.Locale;

public class LineDataSet {
    public final List<Entry> entries;
    public String label;
    public int color = Color.BLUE;
    public float lineWidth = 1f;
    public int circleColor = Color.BLUE;
    public float circleSize = 4f;
    public boolean drawFilled;
    public int fillColor = Color.BLUE;
    public int highLightColor = Color.BLACK;
    public YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    public ValueFormatter valueFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setLocale(Locale locale) {
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public void setCircleSize(float size) {
        this.circleSize = size;
    }

    public void setDrawCircleHole(boolean draw) {
    }

    /**
     * Ignored in this stub, while MPAndroidChart shows or hides each entry's value text by this
     * flag.
     */
    public void setDrawValues(boolean draw) {
    }

    public void setValueTextSize(float size) {
    }

    /**
     * Ignored in this stub, while MPAndroidChart draws the line as a cubic curve when this is
     * true.
     */
    public void setDrawCubic(boolean cubic) {
    }

    public void setCircleColorHole(int color) {
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        this.axisDependency = dependency;
    }

    public void setDrawHorizontalHighlightIndicator(boolean draw) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }
}
