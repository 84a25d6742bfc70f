// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served: only the members the app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean mDrawBottomYLabelEntry = true;
    private boolean mDrawTopYLabelEntry = true;

    public enum AxisDependency { LEFT, RIGHT }

    public boolean isDrawBottomYLabelEntryEnabled() {
        return mDrawBottomYLabelEntry;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return mDrawTopYLabelEntry;
    }
}
