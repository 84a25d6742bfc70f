// Stand-in for the older MPAndroidChart line (com.github.mikephil.charting_old), not served: only the members the app calls.
package com.github.mikephil.charting_old.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
