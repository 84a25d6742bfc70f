/*
 * Keeps the framework's flags in the "libbase_settings" preferences through one shared instance.
 * Each getter reads the file again, and each setter writes with apply, so the write reaches disk
 * in the background. Only isFirstLaunch keeps a value in memory.
 */
package com.pridelor.libbase;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The framework's saved flags: asked permissions, privacy policy, first launch and the app-config intervals.
 */
public class AppSettings {
    private static final AppSettings instance = new AppSettings();
    private Boolean firstLaunch;

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Needs BaseApplication.onCreate to have run, since getInstance returns null before that.
     */
    private SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences("libbase_settings", Context.MODE_PRIVATE);
    }

    /** True for the whole first run of the app. */
    public boolean isFirstLaunch() {
        // The first call reads the stored flag, which is true on a fresh install, and stores false
        // at once. The cached field keeps answering true for the rest of that process, and the
        // next process reads false.
        if (firstLaunch == null) {
            firstLaunch = prefs().getBoolean("first_launch", true);
            prefs().edit().putBoolean("first_launch", false).apply();
        }
        return firstLaunch;
    }

    public boolean isPermissionRequested(String permission) {
        // There is one flag per permission name, for example "requested_" plus the camera
        // permission string, and it stays false until setPermissionRequested stores it.
        return prefs().getBoolean("requested_" + permission, false);
    }

    public void setPermissionRequested(String permission) {
        prefs().edit().putBoolean("requested_" + permission, true).apply();
    }

    /** The phone state permission is asked once. */
    public boolean canRequestPhoneState() {
        return !prefs().getBoolean("phone_state_requested", false);
    }

    public void markPhoneStateRequested() {
        prefs().edit().putBoolean("phone_state_requested", true).apply();
    }

    public boolean shouldShowPrivacyPolicy() {
        return prefs().getBoolean("show_privacy_policy", true);
    }

    public void setShowPrivacyPolicy(boolean show) {
        prefs().edit().putBoolean("show_privacy_policy", show).apply();
    }

    public void setIntervals(int intervals) {
        prefs().edit().putInt("intervals", intervals).apply();
    }

    public void setTwoStageInterval(int interval) {
        prefs().edit().putInt("two_stage_interval", interval).apply();
    }

    public void setSaveInterval(int interval) {
        prefs().edit().putInt("save_interval", interval).apply();
    }
}
