// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served: only the members the app calls.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends ILineScatterCandleRadarDataSet {
    float getCubicIntensity();

    boolean isDrawFilledEnabled();
}
