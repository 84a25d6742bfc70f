/*
 * Keeps body-info state for the Google Fit permission flow in the private preference file
 * fit_permission_sp: a weight and height snapshot, a flag that the snapshot was taken, and a flag
 * that the user confirmed they do not need syncing. saveBodyInfo writes the snapshot at most once,
 * and only while the Fit option is on and permission is missing. FitPermissionHelper later
 * compares new values against that snapshot and reads the confirmation flag.
 */
package com.google.android.fitness;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylalor.fit.GoogleFitPrefs;

public final class FitBodyInfoPrefs {
    public static final FitBodyInfoPrefs INSTANCE = new FitBodyInfoPrefs();

    private FitBodyInfoPrefs() {
    }

    public static final float getHeight(Context context) {
        // -1 marks that no height was saved, and callers treat any negative value as absent.
        return INSTANCE.getPrefs(context).getFloat("fit_permission_height", -1.0F);
    }

    public static final float getWeight(Context context) {
        return INSTANCE.getPrefs(context).getFloat("fit_permission_weight", -1.0F);
    }

    private final SharedPreferences getPrefs(Context context) {
        // Looked up on every call instead of held in a field, so the singleton keeps no Context.
        SharedPreferences prefs = context.getSharedPreferences("fit_permission_sp", Context.MODE_PRIVATE);
        return prefs;
    }

    public final boolean isUserConfirmed(Context context) {
        return this.getPrefs(context).getBoolean("fit_permission_user_confirmed", false);
    }

    public final boolean hasBodyInfoSaved(Context context) {
        return this.getPrefs(context).getBoolean("fit_permission_body_info_has_saved", false);
    }

    public final void markBodyInfoSaved(Context context) {
        this.getPrefs(context).edit().putBoolean("fit_permission_body_info_has_saved", true).apply();
    }

    public final void markUserConfirmed(Context context) {
        this.getPrefs(context).edit().putBoolean("fit_permission_user_confirmed", true).apply();
    }

    public static final void saveBodyInfo(Context context, float weight, float height) {
        boolean check = GoogleFitPrefs.isOptionEnabled(context);
        if (check) {
            FitPermissionHelper helper = FitPermissionHelper.INSTANCE;
            if (!helper.hasPermission(context)) {
                // Once this flag is set the first values stay fixed: saving 70/175 and then 72/180
                // leaves 70/175 stored.
                check = INSTANCE.hasBodyInfoSaved(context);
                if (!check) {
                    // Weight and height go in two separate apply() edits, and the saved flag
                    // follows in a third, all written asynchronously.
                    INSTANCE.getPrefs(context).edit().putFloat("fit_permission_weight", weight).apply();
                    INSTANCE.getPrefs(context).edit().putFloat("fit_permission_height", height).apply();
                    INSTANCE.markBodyInfoSaved(context);
                }
            }
        }
    }
}
