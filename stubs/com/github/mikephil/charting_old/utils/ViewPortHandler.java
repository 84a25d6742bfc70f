// Stand-in for the older MPAndroidChart line (com.github.mikephil.charting_old), not served: only the members the app calls.
package com.github.mikephil.charting_old.utils;

import android.view.View;

import com.github.mikephil.charting_old.charts.CombinedChart;

public class ViewPortHandler {
    /** Scrolls the chart so that the pixel x of pts[0] comes to the middle of the view. */
    public void centerViewPort(float[] pts, View view) {
        if (view instanceof CombinedChart) ((CombinedChart) view).scrollByPixels(pts[0] - view.getWidth() / 2f);
    }
}
