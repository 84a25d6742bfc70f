/*
 * Drives the Google Fit permission flow as a singleton over static state. It checks whether the
 * last signed-in Google account holds the height, weight and calorie scopes, and if not it shows
 * FitPermissionDialog. Requesting permission shows a progress dialog and starts
 * GoogleSignIn.requestPermissions with request code 13. The hosting activity must pass its
 * onActivityResult here so the progress dialog closes and the stored listener gets onSuccess or
 * onFailure. Only one pending listener and one progress dialog are held at a time, so a new
 * checkPermission replaces the earlier pending listener.
 */
package com.google.android.fitness;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;

import com.cylalor.fit.GoogleFitPrefs;
import com.obrobex.firebase_analytics.ActionTracker;

public final class FitPermissionHelper {
    /**
     * Static, so the flag is shared by every caller; FitPermissionDialog reads it through
     * isAuthorizing to choose its title.
     */
    private static boolean authorized;
    /**
     * Pending listener for the request in flight. checkPermission sets it, and it is cleared after
     * onActivityResult reports to it.
     */
    private static FitPermissionResultListener callback;
    private static FitProgressDialog progressDialog;
    public static final FitPermissionHelper INSTANCE = new FitPermissionHelper();

    private FitPermissionHelper() {
    }

    public final boolean isAuthorizing() {
        return authorized;
    }

    public final void setAuthorizing(boolean authorizing) {
        authorized = authorizing;
    }

    private final FitnessOptions buildFitOptions() {
        FitnessOptions.Builder builder = FitnessOptions.builder();

        // Read and write are requested for height and weight, but only write for calories.
        // hasPermission checks this same set, so lacking any one of the five scopes makes it
        // false.
        builder.addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_READ);
        builder.addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_WRITE);
        builder.addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ);
        builder.addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE);
        builder.addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE);

        FitnessOptions options = builder.build();
        return options;
    }

    private final void showProgress(Context context) {
        // dismissProgress clears the field only when the old dialog is showing; otherwise the
        // field is simply overwritten below.
        dismissProgress();

        try {
            progressDialog = new FitProgressDialog(context);
            FitProgressDialog dialog = progressDialog;
            if (dialog != null) {
                // Cancelable, so back closes the spinner, while the permission result still
                // arrives through onActivityResult.
                dialog.setCancelable(true);
            }

            Dialog current = progressDialog;
            if (current != null) {
                current.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private final void dismissProgress() {
        try {
            Dialog cur = progressDialog;
            if (cur != null && cur.isShowing()) {
                Dialog dialog = progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }

                progressDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns true only when the Fit option is on, permission is missing, the user has not
     * confirmed declining, and a saved snapshot differs from value. With a saved weight of 70.0
     * and isWeight true, a value of 72.5 gives true and 70.0 gives false; with no saved weight
     * (-1) the result is false.
     */
    public final boolean needsBodyInfoUpdate(Context context, float value, boolean isWeight) {
        if (!GoogleFitPrefs.isOptionEnabled(context)) {
            return false;
        } else if (this.hasPermission(context)) {
            return false;
        } else if (FitBodyInfoPrefs.INSTANCE.isUserConfirmed(context)) {
            return false;
        } else {
            float newInfo;
            if (isWeight) {
                newInfo = FitBodyInfoPrefs.getWeight(context);
                // Negative means nothing was saved, since getWeight defaults to -1.
                if (newInfo < 0) {
                    return false;
                } else {
                    // Floats are compared exactly, so 70.0 against 70.01 counts as changed.
                    return newInfo != value;
                }
            } else {
                newInfo = FitBodyInfoPrefs.getHeight(context);
                if (newInfo < 0) {
                    return false;
                } else {
                    return newInfo != value;
                }
            }
        }
    }

    /**
     * A null activity fails at once, and existing permission succeeds at once with no dialog.
     * Otherwise the listener is stored for onActivityResult and also handed to the dialog
     * callback, which handles the cancel and confirm paths.
     */
    public final void checkPermission(Activity context, FitPermissionResultListener listener) {
        if (context == null) {
            if (listener != null) {
                listener.onFailure();
            }
        } else if (this.hasPermission(context)) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            // Stored before the dialog opens, because if the user picks Next the success or
            // failure result arrives later through onActivityResult, not through the dialog.
            this.callback = listener;

            try {
                FitPermissionDialog dialog = new FitPermissionDialog(context);
                dialog.setListener(new FitPermissionCallback(context, listener));
                dialog.show();
            } catch (Exception ex) {
                // If the dialog cannot be shown, the failure is logged and reported so the caller
                // is not left waiting.
                ex.printStackTrace();
                ActionTracker.trackEvent(context, "FitPermission", "获取权限失败");
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }

    }

    public final boolean hasPermission(Context context) {
        boolean granted;

        try {
            // Any exception from the check, including one from the account lookup, is treated as
            // not granted.
            granted = GoogleSignIn.hasPermissions(
                    GoogleSignIn.getLastSignedInAccount(context), this.buildFitOptions());
        } catch (Exception ex) {
            ex.printStackTrace();
            granted = false;
        }

        return granted;
    }

    public final void requestPermission(Activity activity) {
        this.showProgress(activity);
        ActionTracker.trackEvent(activity, "FitPermission", "开始获取权限");
        FitnessOptions fitnessOptions = this.buildFitOptions();
        // 13 is the request code that onActivityResult matches, so changing one means changing the
        // other.
        GoogleSignIn.requestPermissions(activity, 13,
                GoogleSignIn.getLastSignedInAccount(activity), fitnessOptions);
    }

    public final void onActivityResult(Context context, int requestCode, int resultCode) {
        // Other request codes are ignored, so the host activity can forward every result here.
        if (requestCode == 13) {
            try {
                this.dismissProgress();
                if (resultCode == Activity.RESULT_OK) {
                    ActionTracker.trackEvent(context, "FitPermission", "获取权限成功");
                    FitPermissionResultListener successListener = this.callback;
                    if (successListener != null) {
                        successListener.onSuccess();
                    }
                } else {
                    ActionTracker.trackEvent(context, "FitPermission", "获取权限失败");
                    FitPermissionResultListener failureListener = this.callback;
                    if (failureListener != null) {
                        failureListener.onFailure();
                    }
                }

                // Cleared after either outcome, so a later result with code 13 finds no listener
                // and reports nothing.
                this.callback = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
