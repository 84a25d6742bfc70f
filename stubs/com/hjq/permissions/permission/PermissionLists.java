// Stands in for XXPermissions (com.hjq.permissions, not served): the permission constants that are called.
package com.hjq.permissions.permission;

import com.hjq.permissions.permission.base.IPermission;

public final class PermissionLists {
    public static IPermission getReadMediaImagesPermission() {
        return () -> "android.permission.READ_MEDIA_IMAGES";
    }

    public static IPermission getReadMediaVideoPermission() {
        return () -> "android.permission.READ_MEDIA_VIDEO";
    }
}
