package com.pridelor.libbase.data;

import android.content.Context;

import com.pridelor.libbase.qlog.Logger;

/**
 * Page statistics: logs when a page starts and ends.
 */
public class PageDataTracker {
    public static void onPageStart(Context context, String pageKey) {
        Logger.d("PageDataTracker", "onPageStart " + pageKey);
    }

    public static void onPageEnd(Context context, String pageKey) {
        Logger.d("PageDataTracker", "onPageEnd " + pageKey);
    }
}
