/*
 * Builds and sends analytics events. Each public log method checks for a context and composes a
 * value string, then hands the key and value to trackEvent, which forwards them to ActionTracker.
 * A value joins its segments with "->", for example "chest_2->1->7", drawn from a workout key, a
 * 1-based exercise position, an action id, a reason ordinal, a level code or an adjustment label.
 * getExerciseEventKey supplies the shared workout prefix, and formatAdjustValue adds a label gated
 * by remote config. Static methods reach instance members through the shared instance, and the two
 * "Default" helpers turn flag bits into substituted arguments.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.util.Log;

import com.obrobex.config.adunits.AdForceShow;
import com.obrobex.firebase_analytics.ActionTracker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import sports.physical.fitness.data.AdjustDiffUtil;
import sports.physical.fitness.data.AppSettings;
import sports.physical.fitness.data.BaseChallenge;

public final class AnalyticsHelper {

    private AnalyticsHelper() {}

    /**
     * Shared instance through which the static log methods reach trackEvent, getLevelCode,
     * formatAdjustValue and getUnlockLabel.
     */
    public static final AnalyticsHelper instance = new AnalyticsHelper();
    /**
     * Tag for the error-level echo of each event in trackEvent.
     */
    private static final String TAG = "AnalyticsHelper";

    // 默认参数版本：mask 第 3 位置位时不带 value
    public static void sendEventDefault(AnalyticsHelper receiver, Context context, String key, String value, int type, Object mask) {
        // Only bit value 4 of type is tested, and the mask argument plays no part. When the bit is
        // set the value becomes null, which trackEvent sends as an empty string; logRemoveAdClick
        // passes 4, so its value is "".
        if ((type & 4) != 0) {
            value = null;
        }
        receiver.trackEvent(context, key, value);
    }

    // 默认参数版本：mask 第 2 位置位时取当前调整值
    public static String formatAdjustValueDefault(AnalyticsHelper receiver, Context context, int adjustValue, int mask, Object marker) {
        // Bit value 2 of mask swaps the given adjustValue for -100, which formatAdjustValue reads
        // as "use AdjustDiffUtil's current diff". Callers here pass (0, 2), so they report the
        // current diff, not 0.
        return receiver.formatAdjustValue(context, (mask & 2) != 0 ? -100 : adjustValue);
    }

    public static final String getGenderName(int gender) {
        // Every value other than 1, including 0 and negatives, yields "Female".
        return gender == 1 ? "Male" : "Female";
    }

    /**
     * Maps the five steps -2..2 to short codes. Any other value gives an empty string, which
     * leaves an empty segment such as "abs_1->->(+1)" in the adjust-done events.
     */
    @NotNull
    public final String getLevelCode(int levelCodeInt) {
        switch (levelCodeInt) {
            case -2:
                return "E2";
            case -1:
                return "E1";
            case 0:
                return "N";
            case 1:
                return "H1";
            case 2:
                return "H2";
            default:
                return "";
        }
    }

    private final int getPurchaseFlag() {
        // Gives 1 when AppSettings reports the user is not a new user for the bottom-tab version,
        // and 0 otherwise.
        return !AppSettings.INSTANCE.isNewUserForBottomTabVersion() ? 1 : 0;
    }

    @NotNull
    public final String getUnlockLabel(@Nullable Context context) {
        // With a null context the label is empty, and trackEvent then drops the event because it
        // also rejects a null context.
        if (context == null) {
            return "";
        } else {
            // Joins the fixed prefix, the remote lock value and the purchase flag with no
            // separator. Since the flag is 0 or 1, the label's last character is always that flag.
            return "解锁优化3:" + RemoteConfigHelper.getNewLockValue(context) + getPurchaseFlag();
        }
    }

    /**
     * Produces the bracketed adjustment label: "" for a null context, "(null)" when remote config
     * disables the adjust-diff feature, otherwise the number in brackets. Positives get a plus
     * sign: 3 gives "(+3)", 0 gives "(0)" and -2 gives "(-2)".
     */
    @NotNull
    public final String formatAdjustValue(@Nullable Context context, int adjustValue) {
        String formatted;
        if (context != null) {
            String diff;
            if (RemoteConfigHelper.isAdjustDiffEnabled(context)) {
                int adjustDone = adjustValue;
                // -100 is the sentinel for "read AdjustDiffUtil's current diff", so a real
                // adjustment of -100 would be reported as the current diff instead.
                if (adjustValue == -100) {
                    adjustDone = AdjustDiffUtil.Companion.getCurrentDiff();
                }

                if (adjustDone > 0) {
                    diff = "(+" + adjustDone + ")";
                } else {
                    diff = "(" + adjustDone + ")";
                }
            } else {
                diff = "(null)";
            }

            formatted = diff;
        } else {
            formatted = "";
        }
        return formatted;
    }

    /**
     * The ActionIdMapper special list is checked before the switch. A code in that list becomes
     * "UPPER_BODY_" plus challenge 21's selected day index, even if a case below also names it.
     */
    @NotNull
    public static final String getExerciseTypeName(@NotNull Context context, int exerciseTypeCode) {
        String name = "";
        if (ActionIdMapper.isInSpecialList(exerciseTypeCode)) {
            name = "UPPER_BODY_" + BaseChallenge.getSelectedDayIndex(context, 21);
        } else {
            // Some codes share a name: 11, 33 and 34 all give CHEST_BEG, and 21, 35 and 36 give
            // the same day-based upper-body name as the special list.
            switch (exerciseTypeCode) {
                case 11:
                case 33:
                case 34:
                    name = "CHEST_BEG";
                    break;
                case 12:
                    name = "CHEST_MED";
                    break;
                case 13:
                    name = "CHEST_ADV";
                    break;
                case 14:
                    name = "ABS_BEG";
                    break;
                case 15:
                    name = "ABS_MED";
                    break;
                case 16:
                    name = "ABS_ADV";
                    break;
                case 17:
                    name = "SHOULDER_BEG";
                    break;
                case 18:
                    name = "SHOULDER_MED";
                    break;
                case 19:
                    name = "SHOULDER_ADV";
                    break;
                case 21:
                case 35:
                case 36:
                    name = "UPPER_BODY_" + BaseChallenge.getSelectedDayIndex(context, 21);
                    break;
                case 22:
                    name = "LEG_BEG";
                    break;
                case 23:
                    name = "LEG_MED";
                    break;
                case 24:
                    name = "LEG_ADV";
                    break;
                case 25:
                    // Appends challenge 25's selected day index directly to the text, so index 3
                    // gives "LOWER_BODY3".
                    name = "LOWER_BODY" + BaseChallenge.getSelectedDayIndex(context, 25);
                    break;
                case 26:
                    name = "ARM_BEG";
                    break;
                case 27:
                    name = "ARM_MED";
                    break;
                case 28:
                    name = "ARM_ADV";
                    break;
                case 30:
                    name = "SHOULDER_PRO_BEG";
                    break;
                case 31:
                    name = "SHOULDER_PRO_MED";
                    break;
                case 32:
                    name = "SHOULDER_PRO_ADV";
                    break;
                default:
                    // 10078, 10079 and 10080 share names with 30, 31 and 32. Values outside every
                    // case fall back to their decimal text, so 40 gives "40".
                    if (exerciseTypeCode == 10078) {
                        name = "SHOULDER_PRO_BEG";
                    } else if (exerciseTypeCode == 10079) {
                        name = "SHOULDER_PRO_MED";
                    } else if (exerciseTypeCode == 10080) {
                        name = "SHOULDER_PRO_ADV";
                    } else {
                        name = String.valueOf(exerciseTypeCode);
                    }
            }
        }

        return name;
    }

    /**
     * The value is the workout key, the 1-based exercise position and the action id. For example,
     * workoutType 12, exerciseIndex 0 and actionId 7 give "chest_2->1->7".
     */
    public static final void logDefExeClickLike(@Nullable Context context, int workoutType, int exerciseIndex, int actionId) {
        if (context != null) {
            instance.trackEvent(context, "def_exe_click_like", getExerciseEventKey(context, workoutType) + "->" + (exerciseIndex + 1) + "->" + actionId);
        }

    }

    /**
     * Same layout as the like event with the reason's ordinal appended, so HURT adds "->3".
     */
    public static final void logDefExeClickDislikeReason(@Nullable Context context, int workoutType, int exerciseIndex, int actionId, @NotNull DislikeReason reason) {
        if (context != null) {
            instance.trackEvent(context, "def_exe_click_dislike_reason", getExerciseEventKey(context, workoutType) + "->" + (exerciseIndex + 1) + "->" + actionId + "->" + reason.ordinal());
        }

    }

    public static final void logDefExeClickDislike(@Nullable Context context, int workoutType, int exerciseIndex, int actionId) {
        if (context != null) {
            instance.trackEvent(context, "def_exe_click_dislike", getExerciseEventKey(context, workoutType) + "->" + (exerciseIndex + 1) + "->" + actionId);
        }

    }

    /**
     * Appends quitReason.ordinal(), so TOO_HARD reports "->2".
     */
    public static final void logDefExeQuit(@Nullable Context context, int workoutType, int exerciseIndex, int actionId, @NotNull QuitReason quitReason) {
        if (context != null) {
            instance.trackEvent(context, "def_exe_quit", getExerciseEventKey(context, workoutType) + "->" + (exerciseIndex + 1) + "->" + actionId + "->" + quitReason.ordinal());
        }
    }

    /**
     * The value is key, level code and adjustment label. With the feature on, workoutType 14,
     * level 1 and adjustValue 2 give "abs_1->H1->(+2)".
     */
    public static final void logFrontAdjustDone(@Nullable Context context, int workoutType, int levelCodeInt, int adjustValue) {
        if (context != null) {
            AnalyticsHelper helper = instance;
            helper.trackEvent(context, "frontadj_adjust_done", getExerciseEventKey(context, workoutType) + "->" + helper.getLevelCode(levelCodeInt) + "->" + helper.formatAdjustValue(context, adjustValue));
        }
    }

    public static final void logFrontAdjustEnterClick(@Nullable Context context, int workoutType) {
        if (context != null) {
            AnalyticsHelper helper = instance;
            // Mask 2 makes formatAdjustValue read the current diff instead of the passed 0.
            helper.trackEvent(context, "frontadj_enter_click", getExerciseEventKey(context, workoutType) + "->" + formatAdjustValueDefault(helper, context, 0, 2, null));
        }
    }

    public static final void logEndAdjustAdjust1Show(@Nullable Context context, int workoutType) {
        if (context != null) {
            AnalyticsHelper helper = instance;
            helper.trackEvent(context, "endadj_adjust1_show", getExerciseEventKey(context, workoutType) + "->" + formatAdjustValueDefault(helper, context, 0, 2, null));
        }
    }

    /**
     * Adjusted shows report branch "b" with exercise position and action id. Unadjusted ones
     * report only branch "a", for example "leg_1->a".
     */
    public static final void logEndAdjustAdjust2Show(@Nullable Context context, boolean isAdjusted, int workoutType, int actionId, int exerciseIndex) {
        if (context != null) {
            String value = isAdjusted
                    ? getExerciseEventKey(context, workoutType) + "->b->" + (exerciseIndex + 1) + "->" + actionId
                    : getExerciseEventKey(context, workoutType) + "->a";
            instance.trackEvent(context, "endadj_adjust2_show", value);
        }
    }

    /**
     * Same layout as frontadj_adjust_done, sent under the end-adjust key; the next method does the
     * same for the second step.
     */
    public static final void logEndAdjustAdjust1Done(@Nullable Context context, int workoutType, int levelCodeInt, int adjustValue) {
        if (context != null) {
            AnalyticsHelper helper = instance;
            helper.trackEvent(context, "endadj_adjust1_done", getExerciseEventKey(context, workoutType) + "->" + helper.getLevelCode(levelCodeInt) + "->" + helper.formatAdjustValue(context, adjustValue));
        }
    }

    public static final void logEndAdjustAdjust2Done(@Nullable Context context, int workoutType, int levelCodeInt, int adjustValue) {
        if (context != null) {
            AnalyticsHelper helper = instance;
            helper.trackEvent(context, "endadj_adjust2_done", getExerciseEventKey(context, workoutType) + "->" + helper.getLevelCode(levelCodeInt) + "->" + helper.formatAdjustValue(context, adjustValue));
        }
    }

    public static final void logHomeShow(@Nullable Context context) {
        if (context != null) {
            AnalyticsHelper helper = instance;
            // The value is only the current adjustment label, such as "(+1)" or "(null)", with no
            // workout key.
            helper.trackEvent(context, "home_show", formatAdjustValueDefault(helper, context, 0, 2, null));
        }
    }

    public static final void logDefExeTimerAutodone(@Nullable Context context, int workoutType, int exerciseIndex, int actionId) {
        if (context != null) {
            instance.trackEvent(context, "def_exe_timer_autodone", getExerciseEventKey(context, workoutType) + "->" + (exerciseIndex + 1) + "->" + actionId);
        }
    }

    public static final void logDefExeTimerSkip(@Nullable Context context, int workoutType, int exerciseIndex, int actionId) {
        if (context != null) {
            instance.trackEvent(context, "def_exe_timer_skip", getExerciseEventKey(context, workoutType) + "->" + (exerciseIndex + 1) + "->" + actionId);
        }

    }

    // 打点用的训练标识
    public static final String getExerciseEventKey(@Nullable Context context, int workoutType) {

        // Special-list workouts are tested before any fixed code. They get "full", the current
        // adjustment label, "_" and challenge 21's selected day number, so diff 2 on day 5 gives
        // "full(+2)_5", or "full(null)_5" with the feature off.
        if (ActionIdMapper.isInSpecialList(workoutType)) {
            return "full" + formatAdjustValueDefault(instance, context, 0, 2, null) + "_" + BaseChallenge.getSelectedDayNumber(context, 21);
        } else if(workoutType == 14) {
            return "abs_1";
        } else if(workoutType == 15) {
            return "abs_2";
        } else if(workoutType == 16) {
            return "abs_3";
        } else if(workoutType == 11 || workoutType == 33 || workoutType == 34) {
            return "chest_1";
        } else if(workoutType == 12) {
            return "chest_2";
        } else if(workoutType == 13) {
            return "chest_3";
        } else if(workoutType == 22) {
            return "leg_1";
        } else if(workoutType == 23) {
            return "leg_2";
        } else if(workoutType == 24) {
            return "leg_3";
        } else if(workoutType == 26) {
            return "arm_1";
        } else if(workoutType == 27) {
            return "arm_2";
        } else if(workoutType == 28) {
            return "arm_3";
        } else if(workoutType == 17) {
            return "shba_1";
        } else if(workoutType == 18) {
            return "shba_2";
        } else if(workoutType == 19) {
            return "shba_3";
        }else if(workoutType == 10078 || workoutType == 30) {
            return "shbapro_1";
        }else if(workoutType == 10079 || workoutType == 31) {
            return "shbapro_2";
        }else if(workoutType == 10080 || workoutType == 32) {
            return "shbapro_3";
        }else {
            if (ActionIdMapper.isInSpecialList(workoutType)) {
                return "full_" + formatAdjustValueDefault(instance, context, 0, 2, null) + BaseChallenge.getSelectedDayNumber(context, 21);
            }

            // Code 25 is reached only after the fixed codes and gives "lower_" plus challenge 25's
            // selected day number, for example "lower_3".
            if (workoutType == 25) {
                return "lower_" + BaseChallenge.getSelectedDayNumber(context, 25);
            }

            // Codes not listed anywhere are reported as their decimal text.
            return String.valueOf(workoutType);
        }
    }

    /**
     * Every event passes through here. A missing context or an empty or null key drops the event
     * silently, and a null value is sent as an empty string.
     */
    public final void trackEvent(@Nullable Context context, @Nullable String key, @Nullable String value) {
        if (context == null) {
            return;
        }
        if (key == null || key.length() == 0) {
            return;
        }
        // Echoes the event to the error log as "key|value" unless AdForceShow.alwaysAllow()
        // returns true. The upload below happens in both cases.
        if (!AdForceShow.alwaysAllow()) {
            Log.e(TAG, key + "|" + value);
        }
        ActionTracker.trackEvent(context, key, value == null ? "" : value);
    }

    // 以下方法不再上报任何事件
    public final void logReserved1(@NotNull Context context) {
    }

    public final void logReserved2(@NotNull Context context) {
    }

    public final void logReserved3(@NotNull Context context) {
    }

    public final void logReserved4(@NotNull Context context) {
    }

    public final void logReserved5(@NotNull Context context) {
    }

    public final void logReserved6(@NotNull Context context) {
    }

    public final void logReserved7(@NotNull Context context) {
    }

    public final void logReserved8(@NotNull Context context) {
    }

    public final void logReserved9(@NotNull Context context) {
    }

    public final void logReserved10(@NotNull Context context) {
    }

    public final void logReserved11(@NotNull Context context, int workoutType) {
    }

    /**
     * Unlike the other adjust events, the value carries the raw integer rather than the bracketed
     * label, for example "arm_1->-1".
     */
    public final void logFrontAdjustRestoreOk(@NotNull Context context, int workoutType, int adjustValue) {
        this.trackEvent(context, "frontadj_adjust_restore_ok", getExerciseEventKey(context, workoutType) + "->" + adjustValue);
    }

    /**
     * The IAP and trial events pass the caller's params string through unchanged as the value.
     */
    public static final void logIapShow(@NotNull Context context, @NotNull String params) {
        instance.trackEvent(context, "iap_show", params);
    }

    public static final void logIapStartClick(@NotNull Context context, @NotNull String params) {
        instance.trackEvent(context, "iap_start_click", params);
    }

    public static final void logIapSuccess(@NotNull Context context, @NotNull String params) {
        instance.trackEvent(context, "iap_success", params);
    }

    public static final void logTrialClick(@NotNull Context context, @NotNull String params) {
        instance.trackEvent(context, "trial_click", params);
    }

    public static final void logTrialShow(@NotNull Context context, @NotNull String params) {
        instance.trackEvent(context, "trial_show", params);
    }

    public static final void logTrialSuccess(@NotNull Context context, @NotNull String params) {
        instance.trackEvent(context, "trial_success", params);
    }

    public static final void logRemoveAdClick(@Nullable Context context) {
        // Type 4 clears the value, so both remove-ad events go out with an empty value.
        sendEventDefault(instance, context, "removead_click", null, 4, null);
    }

    public static final void logRemoveAdSuccess(@Nullable Context context) {
        sendEventDefault(instance, context, "removead_success", null, 4, null);
    }

    /**
     * Every mot3 event carries the unlock label as its value. With a null context the label is ""
     * and trackEvent drops the event, whether or not the method checks first.
     */
    public static final void logMot3LoadStart(@Nullable Context context) {
        if (context != null) {
            instance.trackEvent(context, "mot3_load_start", instance.getUnlockLabel(context));
        }
    }

    public static final void logMot3LoadSuccess(@NotNull Context context) {
        instance.trackEvent(context, "mot3_load_success", instance.getUnlockLabel(context));
    }

    public static final void logMot3LoadingClose(@NotNull Context context) {
        instance.trackEvent(context, "mot3_loadingclose", instance.getUnlockLabel(context));
    }

    public final void logMot3EntranceClose(@Nullable Context context) {
        this.trackEvent(context, "mot3_entranceclose", getUnlockLabel(context));
    }


    public final void logMot3UnlockBtnClick(@Nullable Context context) {
        this.trackEvent(context, "mot3_unlockbtn_click", getUnlockLabel(context));
    }


    public final void logMot3Show(@NotNull Context context) {
        this.trackEvent(context, "mot3_show", getUnlockLabel(context));
    }

    public static final void logMot3WatchStart(@Nullable Context context) {
        if (context != null) {
            instance.trackEvent(context, "mot3_watch_start", instance.getUnlockLabel(context));
        }
    }

    public static final void logMot3WatchFinish(@Nullable Context context) {
        if (context != null) {
            instance.trackEvent(context, "mot3_watch_finish", instance.getUnlockLabel(context));
        }
    }

    public static final void logMot3WatchDiscard(@Nullable Context context) {
        if (context != null) {
            instance.trackEvent(context, "mot3_watch_discard", instance.getUnlockLabel(context));
        }
    }

    public static final void logDefExeRepDone(@Nullable Context context, int workoutType, int exerciseIndex, int actionId) {
        if (context != null) {
            instance.trackEvent(context, "def_exe_rep_done", getExerciseEventKey(context, workoutType) + "->" + (exerciseIndex + 1) + "->" + actionId);
        }
    }

    /**
     * Class-level events carry only the workout key, with no position or action id.
     */
    public static final void logDefClassStart(@Nullable Context context, int workoutType) {
        if (context != null) {
            instance.trackEvent(context, "def_class_start", getExerciseEventKey(context, workoutType));
        }
    }

    public static final void logDefClassShow(@Nullable Context context, int workoutType) {
        if (context != null) {
            instance.trackEvent(context, "def_class_show", getExerciseEventKey(context, workoutType));
        }
    }

    public static final void logDefExeFinishAll(@Nullable Context context, int workoutType) {
        if (context != null) {
            instance.trackEvent(context, "def_exe_finishall", getExerciseEventKey(context, workoutType));
        }
    }

    public static final void logAdjFinishShow(@Nullable Context context, int workoutType) {
        if (context != null) {
            instance.trackEvent(context, "adj_finish_show", getExerciseEventKey(context, workoutType));
        }
    }

    public static final void logAdjPreviewShow(@Nullable Context context, int workoutType) {
        if (context != null) {
            instance.trackEvent(context, "adj_preview_show", getExerciseEventKey(context, workoutType));
        }
    }

    public static final void logAdjUnlockClick(@Nullable Context context, int workoutType) {
        if (context != null) {
            instance.trackEvent(context, "adj_unlock_click", getExerciseEventKey(context, workoutType));
        }
    }

    public final void logAdjMoreClassClick(@NotNull Context context, int workoutType) {
        this.trackEvent(context, "adj_more_class_click", getExerciseEventKey(context, workoutType));
    }

    /**
     * Sends an explicitly empty value, with no workout key.
     */
    public final void logAdjMoreShow(@NotNull Context context) {
        this.trackEvent(context, "adj_more_show", "");
    }

    /**
     * Events log ordinal(), not the constructor argument, so reordering constants changes the
     * reported numbers; each listed argument currently equals its ordinal.
     */
    public enum QuitReason {
        QUIT(0),
        TAKE_A_LOOK(1),
        TOO_HARD(2),
        DONT_KNOW(3);

        QuitReason(int value) {}
    }

    /**
     * Logged through ordinal() as well, so CLOSE reports 0 and HURT reports 3 only while the
     * declaration order stays as it is.
     */
    public enum DislikeReason {
        CLOSE(0),
        TOO_HARD(1),
        DONT_KNOW(2),
        HURT(3);

        DislikeReason(int value) {}
    }
}
