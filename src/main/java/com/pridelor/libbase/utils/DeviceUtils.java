package com.pridelor.libbase.utils;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceUtils {
    /** A low-memory device, on which the VIP card is not offered. */
    public static boolean isLimitedDevice(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }
}
