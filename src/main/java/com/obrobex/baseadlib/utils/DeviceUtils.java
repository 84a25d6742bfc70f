/*
 * Reports the system's low-memory flag through ActivityManager, behind one lazily created shared
 * instance.
 */
package com.obrobex.baseadlib.utils;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceUtils {
    private static DeviceUtils instance;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized DeviceUtils getInstance() {
        if (instance == null) {
            instance = new DeviceUtils();
        }
        return instance;
    }

    // true when the system reports low free memory
    public boolean isRamLow(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no activity service, memory is reported as fine.
        if (am == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory;
    }
}
