package com.obrobex.firebase_analytics;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnalyticsEvents {
    /**
     * Every logger here sends under the single event "auto_analytics", with its own name as the
     * only parameter key.
     */
    public static void logStartLoadRewardAd(Context context, String str) {
        logEvent(context, "start_load_reward_ad", str);
    }

    public static void logWeight(Context context, String str) {
        logEvent(context, "weight", str);
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the device's default time zone, so the same
     * instant can log a different day on another device.
     */
    public static void logBirthday(Context context, long j) {
        logEvent(context, "birthday", new SimpleDateFormat("yyyy-MM-dd").format(new Date(j)));
    }

    public static void logRemoveAdClick(Context context, String str) {
        logEvent(context, "clikc_remove_ad", str);
    }

    public static void logClickSubMonth(Context context, String str) {
        logEvent(context, "click_sub_month", str);
    }

    public static void logClickSubYear(Context context, String str) {
        logEvent(context, "click_sub_year", str);
    }

    public static void logDownloadWorkoutSuccess(Context context, String str) {
        logEvent(context, "download_workout_success", str);
    }

    /**
     * Sends through EventTracker, which the filter may block, then always notifies
     * ActionTracker.listener when one is set, so the listener sees events even while sending is
     * disabled.
     */
    private static void logEvent(Context context, String str, String str2) {
        EventTracker.sendEvent(context, "auto_analytics", new String[]{str}, new Object[]{str2});
        ActionListener actionListener = ActionTracker.listener;
        if (actionListener != null) {
            actionListener.onEvent("auto_analytics", str, str2);
        }
    }

    /**
     * The value joins the name and number with an underscore, e.g. "abs" and 3 give "abs_3".
     */
    public static void logClickInfo(Context context, String str, int i) {
        logEvent(context, "click_info", str + "_" + i);
    }

    public static void logClickVideo(Context context, String str, int i) {
        logEvent(context, "click_video", str + "_" + i);
    }

    public static void logExerciseComplete(Context context, String str) {
        logEvent(context, "exercise_complete", str);
    }

    public static void logFeelLevel(Context context, String str, String str2) {
        logEvent(context, "feel_level", str + "_" + str2);
    }

    /**
     * Logs the index plus one, so index 0 is sent as "exercise_jump_out" with value "name_1".
     */
    public static void logExerciseJumpOut(Context context, String str, int i) {
        logEvent(context, "exercise_jump_out", str + "_" + (i + 1));
    }

    public static void logExerciseStart(Context context, String str) {
        logEvent(context, "exercise_start", str);
    }

    public static void logFeedBack(Context context, String str) {
        logEvent(context, "feed_back", str);
    }

    public static void logGender(Context context, String str) {
        logEvent(context, "gender", str);
    }

    public static void logHeight(Context context, String str) {
        logEvent(context, "height", str);
    }

    public static void logPaySuccessMonth(Context context, String str) {
        logEvent(context, "pay_success_month", str);
    }

    public static void logPaySuccessRemoveAds(Context context, String str) {
        logEvent(context, "pay_success_remove_ads", str);
    }

    public static void logPaySuccessYear(Context context, String str) {
        logEvent(context, "pay_success_year", str);
    }

    public static void logRewardAdSuccess(Context context, String str) {
        logEvent(context, "reward_ad_success", str);
    }

    /**
     * Screen-view events carry an empty value, not null.
     */
    public static void logShowDis(Context context) {
        logEvent(context, "show_dis", "");
    }

    public static void logShowIndex(Context context) {
        logEvent(context, "show_index", "");
    }

    public static void logShowPayLockPage(Context context, String str) {
        logEvent(context, "show_pay_lock_page", str);
    }

    public static void logShowPayPage(Context context, String str) {
        logEvent(context, "show_pay_page", str);
    }

    public static void logShowReport(Context context) {
        logEvent(context, "show_report", "");
    }

    public static void logShowSetting(Context context) {
        logEvent(context, "show_setting", "");
    }

    public static void logStartDownloadWorkout(Context context, String str) {
        logEvent(context, "start_download_workout", str);
    }
}
