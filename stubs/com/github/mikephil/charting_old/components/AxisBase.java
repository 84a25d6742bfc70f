// Stand-in for the older MPAndroidChart line (com.github.mikephil.charting_old), not served: only the members the app calls.
package com.github.mikephil.charting_old.components;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class AxisBase {
    public boolean enabled = true;
    public boolean drawGridLines = true;
    public boolean drawAxisLine = true;
    public int axisLineColor = Color.GRAY;
    public float axisLineWidth = 1f;
    public int gridColor = Color.LTGRAY;
    public float gridLineWidth = 1f;
    public int textColor = Color.BLACK;
    public float textSize = 30f;
    public Typeface typeface;
    public final List<LimitLine> limitLines = new ArrayList<>();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrawGridLines(boolean draw) {
        this.drawGridLines = draw;
    }

    public void setDrawAxisLine(boolean draw) {
        this.drawAxisLine = draw;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    public void setAxisLineWidth(float width) {
        this.axisLineWidth = width;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public void setGridLineWidth(float width) {
        this.gridLineWidth = width;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    /**
     * Empty in this stub, so the flag is dropped; in MPAndroidChart it chooses whether limit lines
     * are drawn behind the data or over it.
     */
    public void setDrawLimitLinesBehindData(boolean behind) {
    }
}
