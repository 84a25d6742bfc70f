// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served: only the members the app calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The chart's content area in pixels. */
public class ViewPortHandler {
    protected final RectF mContentRect = new RectF();

    public void restrainViewPort(float left, float top, float right, float bottom, float width, float height) {
        mContentRect.set(left, top, width - right, height - bottom);
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentWidth() {
        return mContentRect.width();
    }
}
