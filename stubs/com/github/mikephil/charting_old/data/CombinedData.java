// Stand-in for the older MPAndroidChart line (com.github.mikephil.charting_old), not served: only the members the app calls.
package com.github.mikephil.charting_old.data;

import java.util.List;

/** The x labels and the line data of a combined chart. */
public class CombinedData {
    public final List<String> xVals;
    public LineData lineData = new LineData();

    public CombinedData(List<String> xVals) {
        this.xVals = xVals;
    }

    public void setData(LineData data) {
        this.lineData = data;
    }
}
