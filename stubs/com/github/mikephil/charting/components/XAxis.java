// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served: only the members the app calls.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public int mLabelRotatedHeight = 1;
    private XAxisPosition mPosition = XAxisPosition.TOP;

    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }
}
