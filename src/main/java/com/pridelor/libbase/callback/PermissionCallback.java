package com.pridelor.libbase.callback;

/**
 * Buttons of the permission explanation dialog.
 */
public interface PermissionCallback {
    void onCancel();

    void onConfirm();
}
