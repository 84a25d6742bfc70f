// Stand-in for the older MPAndroidChart line (com.github.mikephil.charting_old), not served: only the members the app calls.
package com.github.mikephil.charting_old.utils;

import java.util.ArrayList;
import java.util.List;

public class Utils {
    /** Values from min to max (both included) in steps of about (max - min) / count. */
    public static int[] getSteps(double min, double max, int count) {
        int step = Math.max(1, (int) (max - min) / Math.max(1, count));
        int n = (int) (max - min) / step + 1;
        int[] steps = new int[n];
        for (int i = 0; i < n; i++) steps[i] = (int) min + i * step;
        return steps;
    }

    public static List<Integer> convertIntegers(int[] values) {
        List<Integer> list = new ArrayList<>();
        for (int v : values) list.add(v);
        return list;
    }
}
