// Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting), not served: only the members the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Entries sorted by x, drawn in one colour. */
public class LineDataSet implements ILineDataSet {
    private final List<Entry> mEntries;
    private int mColor = Color.BLUE;

    public LineDataSet(List<Entry> entries, String label) {
        this.mEntries = entries;
    }

    public void setColor(int color) {
        mColor = color;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    @Override
    public int getHighLightColor() {
        // Follows the line colour, where the library keeps a separate highlight colour with its
        // own default.
        return mColor;
    }

    @Override
    public float getHighlightLineWidth() {
        return 1f;
    }

    @Override
    public boolean isHighlightEnabled() {
        return true;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return YAxis.AxisDependency.LEFT;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    /** The entry whose x lies nearest to x. */
    @Override
    public Entry getEntryForXValue(float x, float closestToY) {
        Entry best = null;
        // A linear scan that ignores closestToY, where the library binary-searches the x-sorted
        // entries and uses closestToY among entries that share an x.
        for (Entry e : mEntries) if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)) best = e;
        return best;
    }

    @Override
    public float getCubicIntensity() {
        return 0.2f;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return false;
    }
}
