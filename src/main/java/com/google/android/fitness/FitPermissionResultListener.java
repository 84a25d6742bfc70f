/*
 * Callbacks that a caller of FitPermissionHelper.checkPermission receives: cancel, success,
 * failure, or a confirmed decline.
 */
package com.google.android.fitness;

public interface FitPermissionResultListener {
    void onCancel();

    void onSuccess();

    void onFailure();

    void onConfirmed();
}
