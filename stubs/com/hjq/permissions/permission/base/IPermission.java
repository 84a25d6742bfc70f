// Stands in for XXPermissions (com.hjq.permissions, not served): one runtime permission.
package com.hjq.permissions.permission.base;

public interface IPermission {
    String getPermissionName();
}
