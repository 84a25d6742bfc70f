/*
 * Logs the permissions, printed by Arrays.toString, and the grant flag at debug level under the
 * tag PermissionReporter.
 */
package com.pridelor.libbase.utils;

import android.content.Context;

import com.pridelor.libbase.qlog.Logger;

import java.util.Arrays;

public class PermissionReporter {
    public static void reportResult(String[] permissions, boolean granted, Context context) {
        Logger.d("PermissionReporter", Arrays.toString(permissions) + " granted=" + granted);
    }
}
