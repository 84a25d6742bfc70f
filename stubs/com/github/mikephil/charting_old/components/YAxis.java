// Stand-in for the older MPAndroidChart line (com.github.mikephil.charting_old), not served: only the members the app calls.
package com.github.mikephil.charting_old.components;

import com.github.mikephil.charting_old.utils.ValueFormatter;

public class YAxis extends AxisBase {
    /**
     * These are fixed defaults in this stub, while MPAndroidChart derives the axis range from the
     * data unless a minimum or maximum is set.
     */
    public float axisMin = 0f;
    public float axisMax = 100f;
    public int labelCount = 6;
    public float xOffset = 5f;
    public boolean inverted;
    public boolean drawTopYLabelEntry = true;
    public ValueFormatter valueFormatter;
    public YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    public void setAxisMaxValue(float max) {
        this.axisMax = max;
    }

    public void setAxisMinValue(float min) {
        this.axisMin = min;
    }

    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public void setXOffset(float offset) {
        this.xOffset = offset;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setDrawTopYLabelEntry(boolean draw) {
        this.drawTopYLabelEntry = draw;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value) : String.valueOf(value);
    }
}
