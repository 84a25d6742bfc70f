/*
 * Records profile, purchase, ad, workout and screen actions as one "auto_analytics" event whose
 * single parameter key is the action and whose value is a string. Every public method funnels into
 * logEvent. logEvent sends through EventTracker.sendEvent, which honours the filter, and then
 * notifies ActionTracker.listener whether or not the filter allowed the send. Unlike the
 * select_content path, keys and values are not truncated here.
 */
package com.obrobex.firebase_analytics;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnalyticsEvents {
    public static void logStartLoadRewardAd(Context context, String value) {
        logEvent(context, "start_load_reward_ad", value);
    }

    public static void logWeight(Context context, String value) {
        logEvent(context, "weight", value);
    }

    public static void logBirthday(Context context, long birthdayMillis) {
        // Formats with the default time zone and a new formatter each call, so no SimpleDateFormat
        // instance is shared between threads; millis 0 gives "1970-01-01" in UTC but "1969-12-31"
        // west of it.
        logEvent(context, "birthday", new SimpleDateFormat("yyyy-MM-dd").format(new Date(birthdayMillis)));
    }

    public static void logRemoveAdClick(Context context, String value) {
        // The key is recorded exactly as spelled here, so changing it changes the key that is
        // recorded.
        logEvent(context, "clikc_remove_ad", value);
    }

    public static void logClickSubMonth(Context context, String value) {
        logEvent(context, "click_sub_month", value);
    }

    public static void logClickSubYear(Context context, String value) {
        logEvent(context, "click_sub_year", value);
    }

    public static void logDownloadWorkoutSuccess(Context context, String value) {
        logEvent(context, "download_workout_success", value);
    }

    /**
     * The event name is fixed, so each action is told apart only by the parameter key.
     */
    private static void logEvent(Context context, String key, String value) {
        EventTracker.sendEvent(context, "auto_analytics", new String[]{key}, new Object[]{value});
        // Reading the field once into a local means a concurrent reset to null between check and
        // call cannot throw.
        ActionListener actionListener = ActionTracker.listener;
        if (actionListener != null) {
            actionListener.onEvent("auto_analytics", key, value);
        }
    }

    public static void logClickInfo(Context context, String name, int number) {
        // The value joins name and number with an underscore, e.g. "plank" and 3 give "plank_3".
        logEvent(context, "click_info", name + "_" + number);
    }

    public static void logClickVideo(Context context, String name, int number) {
        logEvent(context, "click_video", name + "_" + number);
    }

    public static void logExerciseComplete(Context context, String value) {
        logEvent(context, "exercise_complete", value);
    }

    public static void logFeelLevel(Context context, String name, String level) {
        logEvent(context, "feel_level", name + "_" + level);
    }

    public static void logExerciseJumpOut(Context context, String name, int index) {
        // index is zero-based; the parentheses make it one-based before joining, so index 0 gives
        // "pushup_1" rather than "pushup_01".
        logEvent(context, "exercise_jump_out", name + "_" + (index + 1));
    }

    public static void logExerciseStart(Context context, String value) {
        logEvent(context, "exercise_start", value);
    }

    public static void logFeedBack(Context context, String value) {
        logEvent(context, "feed_back", value);
    }

    public static void logGender(Context context, String value) {
        logEvent(context, "gender", value);
    }

    public static void logHeight(Context context, String value) {
        logEvent(context, "height", value);
    }

    public static void logPaySuccessMonth(Context context, String value) {
        logEvent(context, "pay_success_month", value);
    }

    public static void logPaySuccessRemoveAds(Context context, String value) {
        logEvent(context, "pay_success_remove_ads", value);
    }

    public static void logPaySuccessYear(Context context, String value) {
        logEvent(context, "pay_success_year", value);
    }

    public static void logRewardAdSuccess(Context context, String value) {
        logEvent(context, "reward_ad_success", value);
    }

    public static void logShowDis(Context context) {
        // Screen-show events carry an empty value; the key alone identifies them.
        logEvent(context, "show_dis", "");
    }

    public static void logShowIndex(Context context) {
        logEvent(context, "show_index", "");
    }

    public static void logShowPayLockPage(Context context, String value) {
        logEvent(context, "show_pay_lock_page", value);
    }

    public static void logShowPayPage(Context context, String value) {
        logEvent(context, "show_pay_page", value);
    }

    public static void logShowReport(Context context) {
        logEvent(context, "show_report", "");
    }

    public static void logShowSetting(Context context) {
        logEvent(context, "show_setting", "");
    }

    public static void logStartDownloadWorkout(Context context, String value) {
        logEvent(context, "start_download_workout", value);
    }
}
