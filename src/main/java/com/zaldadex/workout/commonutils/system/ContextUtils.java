/*
 * Context helpers for display metrics and installed-package details. getPackageInfo asks the
 * PackageManager of the application context, falling back to the given context, and returns null
 * when the package is not installed. The $default variants fill in each argument whose bit is set
 * in mask. Through them, getCurrentVersionCode resolves to this app's own package, flags 0 and a
 * fallback of -1.
 */
package com.zaldadex.workout.commonutils.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import kotlin.jvm.internal.Intrinsics;

/**
 * 上下文工具类
 */
public final class ContextUtils {

    public static final DisplayMetrics getDisplayMetrics(Context context) {
        Intrinsics.checkNotNullParameter(context, "$this$displayMetrics");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "this.resources");
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Intrinsics.checkNotNullExpressionValue(displayMetrics, "this.resources.displayMetrics");
        return displayMetrics;
    }

    public static final PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        Intrinsics.checkNotNullParameter(context, "$this$getPackageInfo");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Context packageContext = context.getApplicationContext();
        // Uses the given context when it has no application context.
        if (packageContext == null) {
            packageContext = context;
        }

        PackageManager pm = packageContext.getPackageManager();
        PackageInfo info = null;

        try {
            info = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装时返回 null
        }

        return info;
    }

    /**
     * Bit 0 of mask replaces packageName with the context's own package, and bit 1 sets flags to
     * 0. Example: mask 3 ignores both passed values.
     */
    public static PackageInfo getPackageInfo$default(Context context, String packageName, int flags, int mask, Object marker) {
        if ((mask & 1) != 0) {
            packageName = context.getPackageName();
            Intrinsics.checkNotNullExpressionValue(packageName, "this.packageName");
        }

        if ((mask & 2) != 0) {
            flags = 0;
        }

        return getPackageInfo(context, packageName, flags);
    }

    public static final int getVersionCode(Context context, String packageName, int defaultVersionCode) {
        Intrinsics.checkNotNullParameter(context, "$this$getVersionCode");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        // Mask 2 keeps the given packageName and forces flags to 0.
        PackageInfo info = getPackageInfo$default(context, packageName, 0, 2, null);
        // A package that is not installed yields defaultVersionCode.
        return info != null ? info.versionCode : defaultVersionCode;
    }

    public static int getVersionCode$default(Context context, String packageName, int defaultVersionCode, int mask, Object marker) {
        if ((mask & 1) != 0) {
            packageName = context.getPackageName();
            Intrinsics.checkNotNullExpressionValue(packageName, "this.packageName");
        }

        if ((mask & 2) != 0) {
            // -1 is the fallback when the package cannot be found.
            defaultVersionCode = -1;
        }

        return getVersionCode(context, packageName, defaultVersionCode);
    }


    public static final int getCurrentVersionCode(Context context) {
        // Mask 3 fills both: the context's own package name and a fallback of -1. The null and 0
        // passed here are discarded.
        return getVersionCode$default(context, null, 0, 3, null);
    }

}
