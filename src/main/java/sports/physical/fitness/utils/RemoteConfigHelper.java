package sports.physical.fitness.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import com.cylalor.explore.ExploreManager;
import com.obrobex.baseadlib.cache.AdCacheReader;
import sports.physical.fitness.data.PrefsCache;

public class RemoteConfigHelper {

    public static final HashMap<String, ArrayList<ConfigEntry>> configMap = new HashMap<>();
    /**
     * configKeys and configLabels are parallel arrays: the label at each index describes the key
     * at that index, so add or reorder both together.
     */
    public static final String[] configKeys = new String[]{
            "new_user_guide_config",
            "use_new_lock",
            "disable_drawer",
            "use_large_preview",
            "notification_mute",
            "show_do_more"
    };

    public static final String[] configLabels = new String[]{
            "是否开启新用户引导",
            "是否启用新版激励视频",
            "是否禁用抽屉",
            "是否休息页预览放大",
            "是否开启通知静音",
            "是否显示运动结束后的do more选项"
    };

    static {
        initDefaults();
    }

    public static boolean isLargePreviewEnabled(Context context) {
        if (isAbTestDebug(context)) {
            // In debug mode the local preference named by the key plus "debug", here
            // "use_large_previewdebug", replaces the remote value.
            return PrefsCache.getBooleanPref(context, "use_large_preview" + "debug", false);
        }
        String remoteConfigValue = AdCacheReader.getString(context, "use_large_preview", "false");
        if (TextUtils.equals("true", remoteConfigValue)) return true;
        if (TextUtils.equals("false", remoteConfigValue)) return false;
        // Any value other than "true" counts as false.
        return false;
    }

    public static boolean isAbTestDebug(Context context) {
        return PrefsCache.getBooleanPref(context, "ab_test_debug", false);
    }

    public static boolean isNotificationMuted(Context context) {
        if (isAbTestDebug(context)) {
            return PrefsCache.getBooleanPref(context, "notification_mute" + "debug", false);
        }
        // Without a remote "true" or "false", notifications count as muted.
        return getRemoteBoolean(context, "notification_mute", true);
    }

    public static String getNewUserGuideConfig(Context context) {
        if (isNewUserGuideDebug(context)) {
            return ExperimentConfig.companion.getCurrentGroup();
        }
        String config = AdCacheReader.getString(context, "new_user_guide_config", "B1");
        // An empty remote value falls back to "B1".
        if (!config.isEmpty()) return config;
        return "B1";
    }

    public static Boolean getRemoteBoolean(Context context, String key, Boolean defaultValue) {
        // Only the exact lowercase strings "true" and "false" count. Anything else, including no
        // value, yields defaultValue, which may be null.
        String config = AdCacheReader.getString(context, key, null);
        if (TextUtils.equals("true", config)) return true;
        if (TextUtils.equals("false", config)) return false;
        return defaultValue;
    }

    // "E" when no remote value is set, otherwise "Y" or "N"
    public static String getNewLockValue(Context context) {
        // A null default keeps "not set" apart from false. isNewLockEnabled reads the same key but
        // treats a missing value as false.
        Boolean isLockEnabled = getRemoteBoolean(context, "use_new_lock", null);
        if (isLockEnabled == null) return "E";

        if (isLockEnabled) return "Y";
        return "N";
    }

    private static void initDefaults() {
    }

    public static class ConfigEntry {
        public boolean enabled;
        public String value;
    }

    public static boolean isReloadAfterClose(Context context) {
        String remoteConfigValue = AdCacheReader.getString(context, "reload_after_close", "false");
        if (TextUtils.equals("true", remoteConfigValue)) return true;
        if (TextUtils.equals("false", remoteConfigValue)) return false;
        return false;
    }

    public static boolean isExploreAvailable(Context context) {
        // The context is not read here.
        return ExploreManager.isEnabled();
    }

    public static boolean isShowDoMore(Context context) {
        if (isAbTestDebug(context)) {
            return PrefsCache.getBooleanPref(context, "show_do_more" + "debug", false);
        }
        // A missing or unrecognized remote value shows the do-more option.
        return getRemoteBoolean(context, "show_do_more", true);
    }

    public static boolean isNewUserGuideEnabled(Context context) {
        String guideConfig = getNewUserGuideConfig(context);
        // Only "E" and "A" turn the guide off. Every other value, including the "B1" fallback,
        // turns it on.
        if (TextUtils.equals(guideConfig, "E")) {
            return false;
        }
        if (TextUtils.equals(guideConfig, "A")) {
            return false;
        }
        return true;
    }

    public static boolean isNewUserGuideDebug(Context context) {
        // Both the general debug switch and the guide's own debug preference must be on.
        if (!isAbTestDebug(context)) return false;
        return PrefsCache.getBooleanPref(context, "new_user_guide_config" + "debug", false);
    }

    public static boolean isNewLockEnabled(Context context) {
        if (isAbTestDebug(context)) {
            return PrefsCache.getBooleanPref(context, "use_new_lock" + "debug", false);
        }
        String remoteConfigValue = AdCacheReader.getString(context, "use_new_lock", "false");
        if (TextUtils.equals("true", remoteConfigValue)) return true;
        if (TextUtils.equals("false", remoteConfigValue)) return false;
        return false;
    }

    /**
     * This flag and the ones below return fixed values and ignore the context.
     */
    public static boolean isGuideIntroEnabled(Context context) {
        return true;
    }

    public static boolean isGuideSummaryEnabled(Context context) {
        return true;
    }

    public static boolean isPlanPreviewEnabled(Context context) {
        return true;
    }

    public static boolean isPlanPickerEnabled(Context context) {
        return true;
    }

    public static boolean isQuickStartEnabled(Context context) {
        return true;
    }

    public static boolean isLockPromptEnabled(Context context) {
        return true;
    }

    public static boolean isRestTipsEnabled(Context context) {
        return true;
    }

    public static boolean isCoachTipsEnabled(Context context) {
        return true;
    }

    public static boolean isCompactListEnabled(Context context) {
        return false;
    }

    public static boolean isAltLockEnabled(Context context) {
        return false;
    }

    public static boolean isUnlockVideoEnabled(Context context) {
        return true;
    }

    public static boolean isDarkHeaderEnabled(Context context) {
        return false;
    }

    public static boolean isProgressCardEnabled(Context context) {
        return true;
    }

    public static boolean isSoundCueEnabled(Context context) {
        return true;
    }

    public static boolean isLegacyHomeEnabled(Context context) {
        return false;
    }

    /** Remote switches; without a remote "true" or "false" each gives its default. */
    public static boolean isAdjustDiffEnabled(Context context) {
        return getRemoteBoolean(context, "adjust_diff_enabled", false);
    }
    public static boolean isCheerEffectEnabled(Context context) {
        return getRemoteBoolean(context, "cheer_effect", false);
    }
    public static boolean isCelebrationEnabled(Context context) {
        return getRemoteBoolean(context, "cheer_effect", false);
    }
    public static boolean isClassTrackEnabled(Context context) {
        return getRemoteBoolean(context, "class_track_enabled", false);
    }
    public static boolean isFlagB(Context context) {
        return getRemoteBoolean(context, "flag_b", false);
    }
    public static boolean isFlagX(Context context) {
        return getRemoteBoolean(context, "new_result_page", false);
    }
    public static boolean isFlagY(Context context) {
        return getRemoteBoolean(context, "flag_y", false);
    }
    public static boolean isFlatStyle(Context context) {
        return getRemoteBoolean(context, "flat_style", false);
    }
    public static boolean isHeaderCardEnabled(Context context) {
        return getRemoteBoolean(context, "header_card_enabled", false);
    }
    public static boolean isHomeCardEnabled(Context context) {
        return getRemoteBoolean(context, "home_card_enabled", false);
    }
    public static boolean isHomeCardForced(Context context) {
        return getRemoteBoolean(context, "home_card_forced", false);
    }
    public static boolean isLevelMenuHidden(Context context) {
        return getRemoteBoolean(context, "level_menu_hidden", false);
    }
    public static boolean isNewInfoLayoutEnabled(Context context) {
        return getRemoteBoolean(context, "new_info_layout", false);
    }
    public static boolean useNewInfoLayout(Context context) {
        return getRemoteBoolean(context, "new_info_layout", false);
    }
    public static boolean isNewPlanEnabled(Context context) {
        return getRemoteBoolean(context, "new_plan_enabled", false);
    }
    public static boolean isNewUiEnabled(Context context) {
        return getRemoteBoolean(context, "new_ui_enabled", false);
    }
    public static boolean isNewUser(Context context) {
        return getRemoteBoolean(context, "new_user", false);
    }
    public static boolean isResultMenuHidden(Context context) {
        return getRemoteBoolean(context, "result_menu_hidden", false);
    }
    public static boolean shouldAdjustOldPushUpLevel(Context context) {
        return getRemoteBoolean(context, "adjust_old_push_up_level", false);
    }
    public static boolean shouldSkipResultAd(Context context) {
        return getRemoteBoolean(context, "skip_result_ad", false);
    }
    public static boolean skipResultAd(Context context) {
        return getRemoteBoolean(context, "skip_result_ad", false);
    }
    public static boolean shouldUseAlertDialog(Context context) {
        return getRemoteBoolean(context, "use_alert_dialog", false);
    }
    public static boolean useCardAdLayout(Context context) {
        return getRemoteBoolean(context, "card_ad_layout", false);
    }
    public static boolean useFullScreenInfo(Context context) {
        return getRemoteBoolean(context, "full_screen_info", false);
    }
    public static boolean useNewActionUi(Context context) {
        return getRemoteBoolean(context, "new_action_ui", false);
    }
    public static boolean useNewResultPage(Context context) {
        return getRemoteBoolean(context, "new_result_page", false);
    }
    public static boolean isNewResultPageEnabled(Context context) {
        return getRemoteBoolean(context, "new_result_page", false);
    }
    public static boolean useNewWeightChart(Context context) {
        return getRemoteBoolean(context, "new_weight_chart", false);
    }
    public static boolean isActionLayoutV2(Context context) {
        return getRemoteBoolean(context, "action_layout_v_2", false);
    }
    public static boolean isDumbbellEnabled(Context context) {
        return getRemoteBoolean(context, "dumbbell_enabled", false);
    }
    public static boolean useNewLayout(Context context) {
        return getRemoteBoolean(context, "new_layout", false);
    }
    public static boolean isDefaultReportLayout(Context context) {
        return getRemoteBoolean(context, "default_report_layout", true);
    }
    public static boolean isInterstitialEnabled(Context context) {
        return getRemoteBoolean(context, "interstitial_enabled", true);
    }
}
