// Stand-in for the older MPAndroidChart line (com.github.mikephil.charting_old), not served: only the members the app calls.
package com.github.mikephil.charting_old.components;

import java.util.ArrayList;
import java.util.List;

public class XAxis extends AxisBase {
    public List<String> values = new ArrayList<>();
    public final List<CustomLabel> customLabels = new ArrayList<>();
    public int labelsToSkip;
    public int customLabelLineColor;
    public String axisTitle = "";
    public XAxisPosition position = XAxisPosition.TOP;

    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public void addCustomLabel(CustomLabel label) {
        customLabels.add(label);
    }

    public void removeAllCustomLabels() {
        customLabels.clear();
    }

    /** Colour of the custom labels' lines where a label sets none. */
    public void setCustomLabelLineColor(int color) {
        this.customLabelLineColor = color;
    }

    public void setLabelsToSkip(int count) {
        this.labelsToSkip = count;
    }

    public void setAxisTitle(String title) {
        this.axisTitle = title;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
