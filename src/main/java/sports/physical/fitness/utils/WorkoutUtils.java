/*
 * Maps integer workout types to the exercises, guide frames, text, images and saved settings the
 * app shows for each workout, all through static methods. Exercise lists are resolved in a fixed
 * order: types that isHistoryType accepts come from CloudDataManager, types that isSpecialType
 * accepts come from DefaultChallenge, and the rest come from the asset path getWorkoutAssetPath
 * picks, cached in the shared workoutCache. Guide frames are built from an exercise's tips as
 * asset URLs. Per-type values live in PrefsCache under a fixed prefix plus the type number, and
 * the saved push-up level changes which file the chest beginner workout loads.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import caldarex.core.util.action.ActionManagerKt;
import com.zj.lib.guidetips.ExerciseVo;
import com.zj.lib.guidetips.TipItem;
import com.cylalor.explore.ExploreManager;
import com.cylalor.explore.util.WorkoutRepository.WorkoutCallback;
import com.cylalor.workouthelper.vo.ActionFrame;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workouthelper.vo.WorkoutData;
import sports.physical.fitness.R;
import sports.physical.fitness.challenge.ChallengeDay;
import sports.physical.fitness.challenge.WorkoutAction;
import sports.physical.fitness.data.DefaultChallenge;
import sports.physical.fitness.data.PrefsCache;

public class WorkoutUtils {
    /**
     * Reads the flag that setPushUpLevelDialogShown writes, since both build the key as the prefix
     * plus the number. Type 11 reads "has_show_push_up_level_dialog11", and a key that was never
     * written yields false.
     */
    public static boolean isPushUpLevelDialogShown(Context context, int workoutType) {
        return PrefsCache.getBooleanPref(context, "has_show_push_up_level_dialog" + workoutType, false);
    }

    /**
     * Type 25 counts as special even if ActionIdMapper's list lacks it. A true result sends
     * getExerciseList and getTotalCount to DefaultChallenge instead of the asset loader.
     */
    public static boolean isSpecialType(int workoutType) {
        return ActionIdMapper.isInSpecialList(workoutType) || workoutType == 25;
    }

    /**
     * The context argument is not used. The answer depends only on ActionIdMapper.isTimedAction,
     * and it decides whether callers fetch the workout from CloudDataManager.
     */
    public static boolean isHistoryType(Context context, int workoutType) {
        return ActionIdMapper.isTimedAction(workoutType);
    }

    /**
     * Stored under the same key getLastExerciseTime reads, so type 14 writes
     * "last_exercise_time_by_workout_type14". A later call for the same type overwrites the
     * earlier time.
     */
    public static void setLastExerciseTime(Context context, int workoutType, long time) {
        PrefsCache.setLongPref(context, "last_exercise_time_by_workout_type" + workoutType, time);
    }

    /**
     * Uses the notifying setter, unlike the other writers here, so listeners on this preference
     * hear about the change. The saved level is what getWorkoutAssetPath reads for type 11 to
     * choose among the l0, l1 and plain chest files.
     */
    public static void setPushUpLevel(Context context, int targetProgramId, int level) {
        PrefsCache.setIntPrefWithNotify(context, "push_up_level" + targetProgramId, level);
    }

    /**
     * Shares its key prefix with isPushUpLevelDialogShown, so the flag is only found if the id
     * passed here is the same number later passed there.
     */
    public static void setPushUpLevelDialogShown(Context context, int targetProgramId, boolean shown) {
        PrefsCache.setBooleanPref(context, "has_show_push_up_level_dialog" + targetProgramId, shown);
    }

    /**
     * The result is keyed by action id, so actions that share an id leave one map entry. Null
     * actions and null guides are skipped, and a null list gives an empty map.
     */
    public static Map<Integer, ActionFrames> buildWorkoutMap(Context context, ArrayList<WorkoutAction> actions) {
        Map<Integer, ActionFrames> workoutMap = new HashMap<>();
        System.currentTimeMillis();
        if (actions != null) {
            // 遍历动作列表，构建引导信息，并将它们放入Map中
            for (int i = 0; i < actions.size(); i++) {
                WorkoutAction item = actions.get(i);
                if (item != null) {
                    // 构建当前动作的引导信息
                    ActionFrames guide = getGuideInfo(context, item.getActionId());
                    if (guide != null) {
                        workoutMap.put(item.getActionId(), guide);
                    }
                }
            }
        }
        return workoutMap;
    }

    public static ActionFrames getGuideInfo(Context context, int actionId) {
        // The -1 workout id makes buildGuideInfo skip the cloud branch and use the default tips
        // for the action.
        return buildGuideInfo(context, -1, actionId);
    }

    public static ActionFrames buildGuideInfo(Context context, int workoutId, int actionId) {
        ExerciseVo guideBean = null;
        List<ActionFrame> frames = new ArrayList<>();
        // Because of the -1 check, a call without a workout id never reaches CloudDataManager,
        // even if isHistoryType were to accept -1.
        if (isHistoryType(context, workoutId) && workoutId != -1) {
            WorkoutData workoutData = CloudDataManager.getSharedInstance()
                    .getWorkout(context, workoutId, 0);
            if (workoutData != null) {
                // For a cloud workout the stored frame map is used as it is and no frames are
                // built. The result is whatever that map holds for actionId.
                return workoutData.getActionFramesMap().get(actionId);
            }
        } else {
            // Reached when the workout is not a history type or the id is -1. If the history
            // branch ran but the cloud lookup gave null, guideBean stays null and an empty
            // ActionFrames is returned below.
            guideBean = getDefaultGuideTips(context, actionId);
        }
        if (guideBean != null) {
            List<TipItem> tips = guideBean.startTips;
            // Start tips are preferred. End tips are used only when there are no start tips, and
            // the two lists are never merged.
            if (tips == null || tips.size() == 0) {
                tips = guideBean.endTips;
            }
            if (tips != null && tips.size() > 0) {
                for (TipItem itemTip : tips) {
                    // Null tips are skipped, so one missing entry does not stop the remaining
                    // frames from being built.
                    if (itemTip == null) continue;
                    ActionFrame actionFrame = new ActionFrame("file:///android_asset/" + actionId + "/" + itemTip.text,
                            itemTip.type);
                    frames.add(actionFrame);
                }
            }
        }
        // Not null on this path. With no usable tips the frame list is simply empty.
        return new ActionFrames(frames);
    }

    /**
     * Tries three sources in order. For a history type, the cloud workout is converted from
     * WorkoutData, and if the cloud returns null the method falls through to the other checks.
     * Special types then come from DefaultChallenge, and all other types come from the cached
     * asset load. An empty list is returned when that load gives null.
     */
    public static List<WorkoutAction> getExerciseList(Context context, int workoutType) {
        if (isHistoryType(context, workoutType)) {
            WorkoutData workoutData =
                    CloudDataManager.getSharedInstance().getWorkout(context, workoutType, 0);
            if (workoutData != null) {
                return convertToExercises(context, workoutData);
            }
        }
        if (isSpecialType(workoutType)) {
            return DefaultChallenge.getInstance().getDayExercises(context, workoutType);
        }
        ChallengeDay challengeDay = loadExerciseData(context, workoutType);
        if (challengeDay != null) {
            return challengeDay.getActions();
        }
        return new ArrayList<>();
    }

    /**
     * Copies each non-null ActionItem into a new WorkoutAction, keeping list order and copying
     * rest, time and action id. Unit "s" stays "s", and any other unit, including null, becomes
     * "num", so a unit of "reps" gives "num". Null data gives an empty list.
     */
    public static List<WorkoutAction> convertToExercises(Context context, WorkoutData data) {
        List<WorkoutAction> actions = new ArrayList<>();
        if (data == null) {
            return actions;
        }
        List<ActionItem> list = data.getActionItems();
        for (ActionItem actionItem : list) {
            if (actionItem != null) {
                WorkoutAction act = new WorkoutAction();
                act.setRest(actionItem.rest);
                act.setType(TextUtils.equals(actionItem.unit, "s") ? "s" : "num");
                act.setDuration(actionItem.time);
                act.setActionId(actionItem.actionId);
                actions.add(act);
            }
        }
        return actions;
    }

    /**
     * Collects the exercises of every workout in one group of WorkoutIds.workoutIdGroups, keeping
     * one action per action id.
     */
    public static ArrayList<WorkoutAction> getUniqueExercises(Context context, int groupIndex) {
        ArrayList<WorkoutAction> list = new ArrayList<>();
        Map<Integer, WorkoutAction> hashMap = new HashMap<>();

        try {
            // An out-of-range groupIndex throws here and is caught below, so the method then
            // returns an empty list.
            int[] workoutIds = WorkoutIds.workoutIdGroups[groupIndex];
            for (int i = 0; i < workoutIds.length; i++) {
                List<WorkoutAction> actions = getExerciseList(context, workoutIds[i]);
                ArrayList<WorkoutAction> ex = (ArrayList<WorkoutAction>) actions;

                for (WorkoutAction workoutAction : ex) {
                    int actionId = workoutAction.getActionId();
                    // When two workouts in the group share an action id, the action from the later
                    // workout replaces the earlier one. Its rest and duration are the ones the
                    // caller sees.
                    hashMap.put(actionId, workoutAction);
                }
            }

            // The order follows the HashMap's key iteration, not the order in which the workouts
            // list their actions. keySet().toArray() is rebuilt on each pass.
            for (int i = 0; i < hashMap.keySet().size(); i++) {
                Integer key = (Integer) hashMap.keySet().toArray()[i];
                list.add(hashMap.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * The passed value is compared with the workout ids stored in the groups. findGroupIndex
     * returns 0 when no group holds the value, so such an id yields the exercises of group 0.
     */
    public static ArrayList<WorkoutAction> getExercisesByAction(Context context, int actionId) {
        int groupIndex = findGroupIndex(actionId);
        return getUniqueExercises(context, groupIndex);
    }


    /**
     * Picks the cover by the saved "user_gender" value, which defaults to 1. Gender 1 uses the
     * first table, and any other value uses the female table, which only lists types 11 to 28.
     */
    public static int getCoverResId(Context context, int workoutType) {
        int userGender = PrefsCache.getIntValue(context, "user_gender", 1);
        if (userGender == 1) {
            switch (workoutType) {
                case 11:
                    return R.drawable.cover_chest_1;
                case 12:
                    return R.drawable.cover_chest_2;
                case 13:
                    return R.drawable.cover_chest_3;
                case 14:
                    return R.drawable.cover_abs_1;
                case 15:
                    return R.drawable.cover_abs_2;
                case 16:
                    return R.drawable.cover_abs_3;
                case 17:
                    return R.drawable.cover_shoulder_1;
                case 18:
                    return R.drawable.cover_shoulder_2;
                case 19:
                    return R.drawable.cover_shoulder_3;
                case 21:
                    return R.drawable.cover_fullbody;
                case 22:
                    return R.drawable.cover_leg_1;
                case 23:
                    return R.drawable.cover_leg_2;
                case 24:
                    return R.drawable.cover_leg_3;
                case 25:
                    return R.drawable.cover_lower_body;
                case 26:
                    return R.drawable.cover_arm_1;
                case 27:
                    return R.drawable.cover_arm_2;
                case 28:
                    return R.drawable.cover_arm_3;
                case 29:
                    // Type 29 gets the same picture as types 32 and 10080.
                    return R.drawable.pic_shoulder_3;
                case 30:
                    return R.drawable.pic_shoulder_1;
                case 31:
                    return R.drawable.pic_shoulder_2;
                case 32:
                    return R.drawable.pic_shoulder_3;
                // Type 9998 and types 10075 to 10077 all resolve to the same belly fat picture.
                case 9998:
                    return R.drawable.pic_lose_belly_fat;
                case 10041:
                    return R.drawable.pic_7min_abs;
                case 10067:
                    return R.drawable.pic_fat_burning;
                case 10075:
                case 10076:
                case 10077:
                    return R.drawable.pic_lose_belly_fat;
                case 10078:
                    return R.drawable.pic_shoulder_1;
                case 10079:
                    return R.drawable.pic_shoulder_2;
                case 10080:
                    return R.drawable.pic_shoulder_3;
                // Unlisted types get the killer chest picture, and in this branch that includes
                // 1000.
                default:
                    return R.drawable.pic_killer_chest;
            }
        } else {
            // Here type 1000 is only recognized for gender values other than 1.
            // getCoverResIdForGender checks it for both genders.
            int customId = 1000;
            if (workoutType == customId) {
                return R.drawable.img_class_qrcover;
            }

            switch (workoutType) {
                case 11:
                    return R.drawable.cover_female_chest_1;
                case 12:
                    return R.drawable.cover_female_chest_2;
                case 13:
                    return R.drawable.cover_female_chest_3;
                case 14:
                    return R.drawable.cover_female_abs_1;
                case 15:
                    return R.drawable.cover_female_abs_2;
                case 16:
                    return R.drawable.cover_female_abs_3;
                case 17:
                    return R.drawable.cover_female_shoulder_1;
                case 18:
                    return R.drawable.cover_female_shoulder_2;
                case 19:
                    return R.drawable.cover_female_shoulder_3;
                case 21:
                    return R.drawable.cover_female_full_body;
                case 22:
                    return R.drawable.cover_female_leg_1;
                case 23:
                    return R.drawable.cover_female_leg_2;
                case 24:
                    return R.drawable.cover_female_leg_3;
                case 25:
                    return R.drawable.cover_female_lower_body;
                case 26:
                    return R.drawable.cover_female_arm_1;
                case 27:
                    return R.drawable.cover_female_arm_2;
                case 28:
                    return R.drawable.cover_female_arm_3;
                // Types without a female cover, such as 29 or 10041, fall back to the same picture
                // as the default of the other branch.
                default:
                    return R.drawable.pic_killer_chest;
            }
        }
    }

    /**
     * Shared by every caller and keyed by asset path, not by workout type, so types that map to
     * the same path, such as 30 and 10078, share one entry. No method here removes entries.
     */
    public static Map<String, ChallengeDay> workoutCache = new HashMap<>();

    /**
     * Returns the cached day only when the preference stored under the asset path is empty. A
     * non-empty value there forces a fresh load, and the new result replaces the cached one.
     */
    public static ChallengeDay loadExerciseData(Context context, int workoutType) {
        String cachePath = getWorkoutAssetPath(context, workoutType);
        ChallengeDay data = workoutCache.get(cachePath);
        if (data != null && TextUtils.isEmpty(PrefsCache.getStringPref(context, cachePath, ""))) return data;
        data = ExerciseDataLoader.loadExerciseData(context, cachePath, ChallengeDay.class);
        // Null results are not cached, so a failed load is tried again on the next call.
        if (data != null)
            workoutCache.put(cachePath, data);
        return data;
    }

    /**
     * History types are checked first, so they get the history icon even when their number is also
     * listed below.
     */
    public static int getIconResId(Context context, int workoutType) {
        if (isHistoryType(context, workoutType)) {
            return R.drawable.ic_class_history;
        }
        // Type 29 is not listed, so like any unknown type it falls to the chest icon default.
        switch (workoutType) {
            case 11:
            case 12:
            case 13:
                return R.drawable.ic_chest;

            case 14:
            case 15:
            case 16:
                return R.drawable.ic_abs;

            case 17:
            case 18:
            case 19:
                return R.drawable.ic_shoulder;

            case 21:
                return R.drawable.ic_upper_body;

            case 22:
            case 23:
            case 24:
                return R.drawable.ic_leg;

            case 25:
                return R.drawable.ic_lower_body;
            case 26:
            case 27:
            case 28:
                return R.drawable.ic_arm;

            case 30:
            case 31:
            case 32:
                return R.drawable.ic_shoulder;
            case 10078:
            case 10079:
            case 10080:
                return R.drawable.ic_shoulder;
            default:
                return R.drawable.ic_chest;
        }
    }

    /**
     * 获取动作指导内容
     * <p>
     * 先从指定训练的数据中查找该动作的指导内容，找不到时使用默认数据
     *
     * @param context    创建内容时需要的上下文对象
     * @param workoutId  训练的标识符
     * @param actionId   动作的唯一标识符
     * @return 返回封装了动作指导内容的ExerciseVo对象，如果训练数据中没有则返回默认值
     */
    public static ExerciseVo getGuideTips(Context context, int workoutId, int actionId) {

        ExerciseVo guideBean = null;
        // Unlike buildGuideInfo, this queries CloudDataManager for every id without checking
        // isHistoryType first.
        WorkoutData workoutData = CloudDataManager.getSharedInstance().getWorkout(context, workoutId, 0);
        if (workoutData != null && workoutData.getExerciseVoMap() != null) {
            guideBean = workoutData.getExerciseVoMap().get(actionId);
        }
        // A null map and a missing entry both fall through to the default tips for the action.
        if (guideBean != null) return guideBean;
        return getDefaultGuideTips(context, actionId);
    }

    /**
     * Ignores context. The result comes only from ActionManagerKt.getExercise for the id.
     */
    public static ExerciseVo getDefaultGuideTips(Context context, int actionId) {
        return ActionManagerKt.getExercise(actionId);
    }

    /**
     * Scans the groups in order and returns the index of the first group that contains the value,
     * so a value present in two groups resolves to the earlier one. 0 is returned when no group
     * contains it, and callers cannot tell that apart from a match in group 0.
     */
    public static int findGroupIndex(int action) {
        for (int i = 0; i < WorkoutIds.workoutIdGroups.length; i++) {
            int[] group = WorkoutIds.workoutIdGroups[i];
            for (int j = 0; j < group.length; j++) {
                if (group[j] == action) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Builds a new array each call, in a fixed order of chest, abs, arm, shoulder and back, then
     * leg. Callers that index into it rely on that order.
     */
    public static String[] getBodyPartNames(Context context) {
        return new String[]{context.getString(R.string.chest), context.getString(R.string.abs),
                context.getString(R.string.arm), context.getString(R.string.shoulder_back),
                context.getString(R.string.leg)};
    }

    /**
     * Returns -1 when no time was saved for the type, which lets callers tell an unsaved type from
     * a real timestamp.
     */
    public static long getLastExerciseTime(Context context, int workoutType) {
        return PrefsCache.getLongPref(context, "last_exercise_time_by_workout_type" + workoutType, -1L);
    }

    /**
     * Workout class ids map under "class/" or "pro/", while the body-part plans map to short
     * names. Types 30 to 32 reuse the files of 10078 to 10080. Unlisted types return an empty
     * string, which loadExerciseData then uses as both cache key and preference key.
     */
    public static String getWorkoutAssetPath(Context context, int workoutType) {
        switch (workoutType) {
            case 10024:
                return "class/7minclassic";
            case 10044:
                return "class/plank_challenge";
            case 10059:
                return "class/knee";
            case 10041:
                return "class/7minabs";
            case 10042:
                return "class/only_4_moves_abs";
            case 10050:
                return "class/body_stretch";
            case 10051:
                return "class/upper_body_stretch";
            case 10056:
                return "class/sleep_stretch";
            case 10057:
                return "class/lower_body_stretch";
            case 10071:
                return "class/back_stretch";
            case 10055:
                return "class/morning_stretch";
            case 10028:
                return "class/brutal_ladder_hiit";
            case 10029:
                return "class/hiit_intermediate";
            case 10030:
                return "class/tabata";
            case 10031:
                return "class/burn_100cal";
            case 10067:
                return "class/hiit_lose_weight";
            case 10068:
                return "class/killer_chest";
            case 10069:
                return "class/no_crunch_abs";
            case 10070:
                return "class/shoulder_tension_relief";
            case 10072:
                return "class/hiit_killer_core_1";
            case 10073:
                return "class/hiit_killer_core_2";
            case 10074:
                return "class/hiit_killer_core_3";
            case 10075:
                return "class/hiit_lose_belly_fat_1";
            case 10076:
                return "class/hiit_lose_belly_fat_2";
            case 10077:
                return "class/hiit_lose_belly_fat_3";
            case 10078:
                return "pro/broad_shoulde_lev1";
            case 10079:
                return "pro/broad_shoulde_lev2";
            case 10080:
                return "pro/broad_shoulde_lev3";
            case 10081:
                return "class/fish_line_1";
            case 10082:
                return "class/fish_line_2";
            case 10083:
                return "class/fish_line_3";
            case 10084:
                return "class/mam_bobs_1";
            case 10085:
                return "class/man_bobs_2";
            case 10086:
                return "class/man_bobs_3";

            case 11:
                // The chest beginner data file depends on the saved push-up level
                int levelChest1 = getPushUpLevel(context, 11);
                switch (levelChest1) {
                    case 0:
                        return "l0/d_ch_1";
                    case 1:
                        return "l1/d_ch_1";
                    default:
                        return "d_ch_1";
                }
            case 12:
                return "d_ch_2";
            case 13:
                return "d_ch_3";
            case 14:
                return "d_ab_1";
            case 15:
                return "d_ab_2";
            case 16:
                return "d_ab_3";
            case 17:
                return "d_sh_1";
            case 18:
                return "d_sh_2";
            case 19:
                return "d_sh_3";
            case 22:
                return "d_le_1";
            case 23:
                return "d_le_2";
            case 24:
                return "d_le_3";
            case 26:
                return "d_ar_1";
            case 27:
                return "d_ar_2";
            case 28:
                return "d_ar_3";
            case 30:
                return "pro/broad_shoulde_lev1";
            case 31:
                return "pro/broad_shoulde_lev2";
            case 32:
                return "pro/broad_shoulde_lev3";
            default:
                return "";
        }
    }

    /**
     * Defaults to 2 when nothing is saved, and in getWorkoutAssetPath that picks the plain chest
     * beginner file.
     */
    public static int getPushUpLevel(Context context, int targetProgramId) {
        return PrefsCache.getIntValue(context, "push_up_level" + targetProgramId, 2);
    }

    /**
     * Gives the same result as getWorkoutTag, so 11 gives "chest_beginner" and an unknown 42 gives
     * "42".
     */
    public static String getWorkoutKey(int workoutType) {
        return getWorkoutTag(workoutType);
    }

    /**
     * Sums getDuration over every non-null action of the workout, whether an action's type is "s"
     * or "num". Durations 30, 20 and 15 give 65, and an empty list gives 0.
     */
    public static int getTotalCount(Context context, int targetWorkoutId) {
        int totalCount = 0;
        List<WorkoutAction> actionLists = new ArrayList<>();
        // Special types go straight to DefaultChallenge here, skipping the history check that
        // getExerciseList makes first.
        if (isSpecialType(targetWorkoutId)) {
            actionLists = DefaultChallenge.getInstance().getDayExercises(context, targetWorkoutId);
        } else {
            actionLists = getExerciseList(context, targetWorkoutId);
        }
        for (WorkoutAction item : actionLists) {
            if (item == null) continue;
            totalCount += item.getDuration();
        }
        return totalCount;
    }

    /**
     * Does nothing if the callback is null. For strength action ids, the workout is built locally
     * through WorkoutHelper and handed to the callback before this returns. For other ids, the id
     * is converted with ActionIdMapper.toStandardId and passed to ExploreManager together with the
     * callback.
     */
    public static void loadCoverImage(Context context, int targetWorkoutId, int workoutLevel, WorkoutCallback callback) {
        if (callback == null) return;
        if (ActionIdMapper.isStrengthAction(targetWorkoutId)) {
            callback.onWorkoutLoaded(WorkoutHelper.buildWorkout(context, targetWorkoutId, workoutLevel));
        } else {
            ExploreManager.loadItem(context, ActionIdMapper.toStandardId(targetWorkoutId),
                    callback);
        }
    }

    /**
     * Returns the localized description for the type. Unlisted types, including the body-part
     * plans 11 to 28, get an empty string.
     */
    public static String getWorkoutDescription(Context context, int workoutType) {
        switch (workoutType) {
            case 10041:
                return context.getString(R.string.seven_min_abs_des);
            case 10024:
                return context.getString(R.string.seven_min_classic_des);
            case 10051:
                return context.getString(R.string.upper_body_stretching_short_des);
            case 10059:
                return context.getString(R.string.relief_knee_pain_des);
            case 10044:
                return context.getString(R.string.plank_challenge_des);
            case 10042:
                return context.getString(R.string.only_4_moves_abs_des);
            case 10028:
                return context.getString(R.string.brutal_ladder_hiit_des);
            case 10029:
                return context.getString(R.string.hiit_intermediate_des);
            case 10030:
                return context.getString(R.string.four_min_tabata_des);
            case 10031:
                return context.getString(R.string.burn_100_cal_des);
            case 10067:
                return context.getString(R.string.fat_burning_hiit_short_des);
            case 10068:
                return context.getString(R.string.killer_chest_workout_des);
            case 10069:
                return context.getString(R.string.no_crunches_fat_bunring_short_des);
            case 10071:
                return context.getString(R.string.lower_back_stretching_short_des);
            case 10070:
                return context.getString(R.string.shoulder_tension_relief_short_des);
            case 10050:
                return context.getString(R.string.full_body_stretching_short_des);
            case 10055:
                return context.getString(R.string.morning_introduction);
            case 10056:
                return context.getString(R.string.intro_stretch_before_sleep);
            case 10057:
                return context.getString(R.string.lower_body_stretching_short_des);
            // 9997 shares one description with 10072 to 10074, and 9998 and 9999 below follow the
            // same pattern with their own three ids.
            case 9997:
            case 10072:
            case 10073:
            case 10074:
                return context.getString(R.string.killer_core_hiit_short_des);
            case 9998:
            case 10075:
            case 10076:
            case 10077:
                return context.getString(R.string.belly_fat_content);
            case 9999:
            case 10084:
            case 10085:
            case 10086:
                return context.getString(R.string.get_rid_of_man_boobs_hiit_short_des);
            case 29:
            case 30:
            case 31:
            case 32:
            case 10078:
            case 10079:
            case 10080:
                return context.getString(R.string.pump_up_shoulders_dumbbells);
        }
        return "";
    }

    /**
     * Only the listed ids have an introduction, and all other types get an empty string. Types 30
     * and 10078 share the beginner text, and the other shoulder ids share one text.
     */
    public static String getWorkoutIntroduction(Context context, int workoutType) {
        switch (workoutType) {
            case 9997:
                return context.getString(R.string.core_hiit_instruction);
            case 9998:
                return context.getString(R.string.introduction_content);
            case 9999:
                return context.getString(R.string.get_rid_of_man_boobs_hiit_1);
            case 9996:
                return context.getString(R.string.v_cut_introduction);

            case 30:
            case 10078:
                return context.getString(R.string.wider_shoulder_beginner_introduction);
            case 29:
            case 31:
            case 32:
            case 10079:
            case 10080:
                return context.getString(R.string.wider_shoulder_intermediate_advanced_introduction);
        }
        return "";
    }

    /**
     * Unlisted types fall back to their number as text, so 42 gives "42" and the result is never
     * empty. Several ids share a tag: 30 and 10078 both give "shoulder_pro_beg", and 31 with 10079
     * and 32 with 10080 pair up the same way.
     */
    public static String getWorkoutTag(int workoutType) {
        switch (workoutType) {
            case 10044:
                return "plank_challenge";
            case 10042:
                return "only_4_moves_abs";
            case 11:
                return "chest_beginner";
            case 12:
                return "chest_intermediate";
            case 13:
                return "chest_advanced";
            case 14:
                return "abs_beginner";
            case 15:
                return "abs_intermediate";
            case 16:
                return "abs_advanced";
            case 17:
                return "shoulder_back_beginner";
            case 18:
                return "shoulder_back_intermediate";
            case 19:
                return "shoulder_back_advanced";
            case 21:
                return "full_body";
            case 22:
                return "leg_beginner";
            case 23:
                return "leg_intermediate";
            case 24:
                return "leg_advanced";
            case 25:
                return "lower_body";
            case 26:
                return "arm_beginner";
            case 27:
                return "arm_intermediate";
            case 28:
                return "arm_advanced";
            case 29:
                return "shoulder pro class";
            case 30:
                return "shoulder_pro_beg";
            case 31:
                return "shoulder_pro_intermediate";
            case 32:
                return "shoulder_pro_advanced";
            case 9996:
                return "v cut class";
            case 9997:
                return "kill core hiit class";
            case 9998:
                return "belly fat burning class";
            case 9999:
                return "man boobs class";
            case 10024:
                return "7min_classic";
            case 10041:
                return "7_min_abs";
            case 10059:
                return "knee_pain_felief";
            case 10051:
                return "upper_body_stretch";
            case 10050:
                return "full_body_stretch";
            case 10071:
                return "lower_back_stretching";
            case 10055:
                return "morning_warm_up";
            case 10056:
                return "sleepy_time_stretch";
            case 10057:
                return "lower_body_stretch";
            case 10028:
                return "brutal_ladder_hiit";
            case 10029:
                return "hiit_intermediate";
            case 10030:
                return "tabata";
            case 10031:
                return "burn_100_cal";
            case 10072:
                return "kill_core_hiit_beg";
            case 10073:
                return "kill_core_hiit_med";
            case 10074:
                return "kill_core_hiit_master";
            case 10075:
                return "belly_fat_burning_hiit_beg";
            case 10076:
                return "belly_fat_burning_hiit_med";
            case 10077:
                return "belly_fat_burning_hiit_master";
            case 10078:
                return "shoulder_pro_beg";
            case 10079:
                return "shoulder_pro_intermediate";
            case 10080:
                return "shoulder_pro_advanced";
            case 10067:
                return "fat_burning_hiit";
            case 10068:
                return "killer_chest";
            case 10069:
                return "no_crunch_abs";
            case 10070:
                return "shoulder_tension_relief";
            case 10081:
                return "ripped_v_cut_beg";
            case 10082:
                return "ripped_v_cut_med";
            case 10083:
                return "ripped_v_cut_master";
            case 10084:
                return "man_boobs_beg";
            case 10085:
                return "man_boobs_med";
            case 10086:
                return "man_boobs_master";
            default:
                return "" + workoutType;
        }
    }

    /**
     * Level variants join the base name and the level word with one space, so 12 gives the chest
     * name, a space, then the intermediate word. Unlisted types give an empty string.
     */
    public static String getWorkoutTitle(Context context, int workoutType) {
        switch (workoutType) {
            case 10041:
                return context.getString(R.string.seven_min_abs_name);
            case 10024:
                return context.getString(R.string.seven_min_classic_name);
            case 10050:
                return context.getString(R.string.full_body_stretching);
            case 10051:
                return context.getString(R.string.upper_body_stretching);
            case 10059:
                return context.getString(R.string.knee_pain_relief);
            case 10044:
                return context.getString(R.string.plank_challenge_name);
            case 10042:
                return context.getString(R.string.only_4_moves_abs_name);
            case 11:
                return context.getString(R.string.chest) + " " + context.getString(R.string.beginner);
            case 12:
                return context.getString(R.string.chest) + " " + context.getString(R.string.intermediate);
            case 13:
                return context.getString(R.string.chest) + " " + context.getString(R.string.advanced);
            case 14:
                return context.getString(R.string.abs) + " " + context.getString(R.string.beginner);
            case 15:
                return context.getString(R.string.abs) + " " + context.getString(R.string.intermediate);
            case 16:
                return context.getString(R.string.abs) + " " + context.getString(R.string.advanced);
            case 17:
                return context.getString(R.string.shoulder_back) + " " + context.getString(R.string.beginner);
            case 18:
                return context.getString(R.string.shoulder_back) + " " + context.getString(R.string.intermediate);
            case 19:
                return context.getString(R.string.shoulder_back) + " " + context.getString(R.string.advanced);
            case 21:
                return context.getString(R.string.full_body);
            case 22:
                return context.getString(R.string.leg) + " " + context.getString(R.string.beginner);
            case 23:
                return context.getString(R.string.leg) + " " + context.getString(R.string.intermediate);
            case 24:
                return context.getString(R.string.leg) + " " + context.getString(R.string.advanced);
            case 25:
                // Only this title is upper-cased, and toUpperCase() uses the device's default
                // locale.
                return context.getString(R.string.lower_body).toUpperCase();
            case 26:
                return context.getString(R.string.arm) + " " + context.getString(R.string.beginner);
            case 27:
                return context.getString(R.string.arm) + " " + context.getString(R.string.intermediate);
            case 28:
                return context.getString(R.string.arm) + " " + context.getString(R.string.advanced);
            case 29:
                return context.getString(R.string.wider_shoulders);

            case 9997:
                return context.getString(R.string.core_hiit);
            case 10072:
                return context.getString(R.string.core_hiit) + " " + context.getString(R.string.beginner);
            case 10073:
                return context.getString(R.string.core_hiit) + " " + context.getString(R.string.intermediate);
            case 10074:
                return context.getString(R.string.core_hiit) + " " + context.getString(R.string.advanced);
            case 30:
            case 10078:
                return context.getString(R.string.wider_shoulders) + " " + context.getString(R.string.beginner);
            case 31:
            case 10079:
                return context.getString(R.string.wider_shoulders) + " " + context.getString(R.string.intermediate);
            case 32:
            case 10080:
                return context.getString(R.string.wider_shoulders) + " " + context.getString(R.string.advanced);
            case 9998:
                return context.getString(R.string.belly_fat_burner_hiit);
            case 10075:
                return context.getString(R.string.belly_fat_burner_hiit) + " " + context.getString(R.string.beginner);
            case 10076:
                return context.getString(R.string.belly_fat_burner_hiit) + " " + context.getString(R.string.intermediate);
            case 10077:
                return context.getString(R.string.belly_fat_burner_hiit) + " " + context.getString(R.string.advanced);
            case 9996:
                return context.getString(R.string.v_lines);
            case 10081:
                return context.getString(R.string.v_lines) + " " + context.getString(R.string.beginner);
            case 10082:
                return context.getString(R.string.v_lines) + " " + context.getString(R.string.intermediate);
            case 10083:
                return context.getString(R.string.v_lines) + " " + context.getString(R.string.advanced);
            case 9999:
                return context.getString(R.string.man_boobs);
            case 10084:
                return context.getString(R.string.man_boobs) + " " + context.getString(R.string.beginner);
            case 10085:
                return context.getString(R.string.man_boobs) + " " + context.getString(R.string.intermediate);
            case 10086:
                return context.getString(R.string.man_boobs) + " " + context.getString(R.string.advanced);
            case 10067:
                return context.getString(R.string.fat_burning_hiit);
            case 10028:
                return context.getString(R.string.brutal_ladder_hiit_name);
            case 10029:
                return context.getString(R.string.hiit_intermediate_name);
            case 10030:
                return context.getString(R.string.four_min_tabata_name);
            case 10031:
                return context.getString(R.string.burn_100_cal_name);
            case 10068:
                return context.getString(R.string.killer_chest_workout_name);
            case 10069:
                return context.getString(R.string.no_crunches_abs_workout);

            case 10071:
                return context.getString(R.string.stretch_back_title);
            case 10055:
                return context.getString(R.string.morning_warm_up);
            case 10056:
                return context.getString(R.string.sleep_workout);
            case 10057:
                return context.getString(R.string.lower_body_stretching);
            case 10070:
                return context.getString(R.string.shoulder_tension_relief);
            default:
                return "";
        }
    }

    /**
     * True for exactly eight ids. Every other value, including unknown ones, gives false.
     */
    public static boolean isStretchWorkout(int activeId) {
        return (activeId == 10050 || activeId == 10057 ||
                activeId == 10056 || activeId == 10051 ||
                activeId == 10071 || activeId == 10055 ||
                activeId == 10059 || activeId == 10070);
    }

    /**
     * Uses the same cover tables as getCoverResId for types 11 to 28, but takes the gender as an
     * argument instead of reading PrefsCache. Type 1000 gives the QR cover for both genders, and
     * any other unlisted type falls back to the male full-body cover, even when the gender is not
     * 1.
     */
    public static int getCoverResIdForGender(int workoutType, int userGender) {
        if (userGender == 1) {
            if (workoutType == 1000) {
                return R.drawable.img_class_qrcover;
            } else {
                switch (workoutType) {
                    case 11:
                        return R.drawable.cover_chest_1;
                    case 12:
                        return R.drawable.cover_chest_2;
                    case 13:
                        return R.drawable.cover_chest_3;
                    case 14:
                        return R.drawable.cover_abs_1;
                    case 15:
                        return R.drawable.cover_abs_2;
                    case 16:
                        return R.drawable.cover_abs_3;
                    case 17:
                        return R.drawable.cover_shoulder_1;
                    case 18:
                        return R.drawable.cover_shoulder_2;
                    case 19:
                        return R.drawable.cover_shoulder_3;
                    case 21:
                        return R.drawable.cover_fullbody;
                    case 22:
                        return R.drawable.cover_leg_1;
                    case 23:
                        return R.drawable.cover_leg_2;
                    case 24:
                        return R.drawable.cover_leg_3;
                    case 25:
                        return R.drawable.cover_lower_body;
                    case 26:
                        return R.drawable.cover_arm_1;
                    case 27:
                        return R.drawable.cover_arm_2;
                    case 28:
                        return R.drawable.cover_arm_3;
                    default:
                        return R.drawable.cover_fullbody;
                }
            }
        } else {
            if (workoutType == 1000) {
                return R.drawable.img_class_qrcover;
            } else {
                switch (workoutType) {
                    case 11:
                        return R.drawable.cover_female_chest_1;
                    case 12:
                        return R.drawable.cover_female_chest_2;
                    case 13:
                        return R.drawable.cover_female_chest_3;
                    case 14:
                        return R.drawable.cover_female_abs_1;
                    case 15:
                        return R.drawable.cover_female_abs_2;
                    case 16:
                        return R.drawable.cover_female_abs_3;
                    case 17:
                        return R.drawable.cover_female_shoulder_1;
                    case 18:
                        return R.drawable.cover_female_shoulder_2;
                    case 19:
                        return R.drawable.cover_female_shoulder_3;
                    case 21:
                        return R.drawable.cover_female_full_body;
                    case 22:
                        return R.drawable.cover_female_leg_1;
                    case 23:
                        return R.drawable.cover_female_leg_2;
                    case 24:
                        return R.drawable.cover_female_leg_3;
                    case 25:
                        return R.drawable.cover_female_lower_body;
                    case 26:
                        return R.drawable.cover_female_arm_1;
                    case 27:
                        return R.drawable.cover_female_arm_2;
                    case 28:
                        return R.drawable.cover_female_arm_3;
                    default:
                        return R.drawable.cover_fullbody;
                }
            }
        }
    }

    /**
     * The value is compared with workout type numbers, not action ids. Types without a share title
     * return -1, so callers must check for it before using the result as a string resource id.
     */
    public static int getShareTitleRes(Context context, int actionId) {
        switch (actionId) {
            case 11:
            case 12:
            case 13:
                return R.string.chest_share;
            case 14:
            case 15:
            case 16:
                return R.string.abs_share;
            case 17:
            case 18:
            case 19:
            case 30:
            case 31:
            case 32:
            case 10078:
            case 10079:
            case 10080:
                return R.string.shoulder_share;
            case 21:
                return R.string.full_body_share;
            case 22:
            case 23:
            case 24:
                return R.string.leg_share;
            case 25:
                return R.string.lower_body_share;
            case 26:
            case 27:
            case 28:
                return R.string.arm_share;
            default:
                return -1;
        }
    }
}
