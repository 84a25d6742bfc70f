// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served: only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;

public class AxisBase {
    public float[] mEntries = new float[0];
    public int mEntryCount;
    public float mAxisMinimum;
    public float mAxisMaximum;
    public float mAxisRange;
    protected boolean mEnabled = true;
    protected boolean mDrawLabels = true;
    protected boolean mDrawAxisLine = true;
    protected float mYOffset = 5f;
    protected Typeface mTypeface;
    /**
     * A fixed 30 pixels, where the library's default text size is 10dp converted to pixels.
     */
    protected float mTextSize = 30f;
    protected int mTextColor = Color.BLACK;
    protected int mAxisLineColor = Color.GRAY;
    protected float mAxisLineWidth = 1f;
    protected DashPathEffect mAxisLineDashPathEffect;

    /** Spreads labelCount entries evenly over min..max. */
    public void setAxisRange(float min, float max, int labelCount) {
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = max - min;
        mEntryCount = labelCount;
        mEntries = new float[labelCount];
        for (int i = 0; i < labelCount; i++) mEntries[i] = labelCount < 2 ? min : min + mAxisRange * i / (labelCount - 1);
    }

    public String getFormattedLabel(int index) {
        // Uses String.valueOf, where the library passes the entry to the axis's value formatter.
        return index < 0 || index >= mEntries.length ? "" : String.valueOf(mEntries[index]);
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public float getYOffset() {
        return mYOffset;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public DashPathEffect getAxisLineDashPathEffect() {
        return mAxisLineDashPathEffect;
    }
}
