// Stand-in for the older MPAndroidChart line (com.github.mikephil.charting_old), not served: only the members the app calls.
package com.github.mikephil.charting_old.utils;

import android.graphics.Matrix;

/** Maps (x index, value) to pixels of the chart's content area. */
public class Transformer {
    private final Matrix matrix = new Matrix();

    /** x: left + (x - lowestX) * pxPerX;  y: bottom - (value - yMin) * pxPerY. */
    public void matrixReset(float left, float lowestX, float pxPerX, float bottom, float pxPerY, float yMin) {
        matrix.reset();
        matrix.postTranslate(-lowestX, -yMin);
        matrix.postScale(pxPerX, -pxPerY);
        matrix.postTranslate(left, bottom);
    }

    public void pointValuesToPixel(float[] pts) {
        matrix.mapPoints(pts);
    }
}
