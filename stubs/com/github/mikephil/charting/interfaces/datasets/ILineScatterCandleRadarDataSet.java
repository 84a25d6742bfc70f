// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served: only the members the app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface ILineScatterCandleRadarDataSet {
    int getHighLightColor();

    float getHighlightLineWidth();

    boolean isHighlightEnabled();

    YAxis.AxisDependency getAxisDependency();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    Entry getEntryForXValue(float x, float closestToY);

    int getColor();
}
