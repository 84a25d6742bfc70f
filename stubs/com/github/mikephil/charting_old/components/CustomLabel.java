// Stand-in for the older MPAndroidChart line (com.github.mikephil.charting_old), not served: only the members the app calls.
package com.github.mikephil.charting_old.components;

/** A label drawn with a vertical line at one x index. */
public class CustomLabel {
    public final int index;
    public String label = "";
    public int textColor;
    public int lineColor;

    public CustomLabel(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }
}
