// Stand-in for the older MPAndroidChart line (com.github.mikephil.charting_old), not served: only the members the app calls.
package com.github.mikephil.charting_old.listener;

/** Told when the chart is dragged to its first or last entry, and of the scroll direction. */
public interface OnChartScrollListener {
    void onLoadPrevious();

    void onLoadNext();

    void onScrollLeft();

    void onScrollRight();
}
