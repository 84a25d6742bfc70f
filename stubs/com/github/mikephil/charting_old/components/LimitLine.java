// Stand-in for the older MPAndroidChart line (com.github.mikephil.charting_old), not served: only the members the app calls.
package com.github.mikephil.charting_old.components;

import android.graphics.Color;

public class LimitLine {
    public final float limit;
    public int lineColor = Color.RED;
    public float lineWidth = 2f;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public void disableDashedLine() {
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }
}
