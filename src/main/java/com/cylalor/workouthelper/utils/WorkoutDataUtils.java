package com.cylalor.workouthelper.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Looper;
import android.text.TextUtils;

import com.zj.lib.guidetips.ExerciseVo;
import com.zj.lib.guidetips.TipItem;
import com.cylalor.workouthelper.WorkoutHelper;
import com.cylalor.workouthelper.f.NoneRule;
import com.cylalor.workouthelper.f.Rule;
import com.cylalor.workouthelper.f.RuleFactory;
import com.cylalor.workouthelper.vo.ActionFrame;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workouthelper.vo.WorkoutItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutDataUtils {

    public static boolean isAssetPath(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        // Matches the prefix anywhere in the string, not only at the start.
        return (imagePath.indexOf("file:///android_asset/") >= 0);
    }

    /**
     * True only on the thread that owns the main looper.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * @param imagePath 图片地址
     * @return 截取出来的地址
     * 截取掉在项目中的完整 file:///android_asset/ 路径
     */
    public static String stripAssetPrefix(String imagePath) {
        // 22 is the prefix length, so the result is the asset-relative path; callers check
        // isAssetPath first, because without the prefix index is -1 and slicing starts at 21.
        int index = imagePath.indexOf("file:///android_asset/");
        return imagePath.substring(index + 22);
    }

    /**
     * @param useFirst 使用第一个方向
     */
    public static Map<Integer, ActionFrames> buildVoMap(Context context, boolean useFirst, String firstDir, String secondDir, Map<Integer, ExerciseVo> vo, boolean autoDirection) {
        // Same as buildVoMapInternal with alternation off.
        return buildVoMapInternal(context, useFirst, firstDir, secondDir, vo, autoDirection, false);
    }

    public static Map<Integer, ActionFrames> buildVoMapInternal(Context context, boolean useFirst, String firstDir, String secondDir, Map<Integer, ExerciseVo> vo, boolean autoDirection, boolean alternation) {
        Map<Integer, ActionFrames> voMap = new HashMap<>();
        // Null input gives an empty map, never null.
        if (vo == null) {
            return voMap;
        }
        if (autoDirection) {
            // Auto direction may override the caller's choice; each frame path and the useFirst
            // stored in every ActionFrames follow the resolved value.
            useFirst = resolveDirectory(context, useFirst, firstDir, secondDir, vo);
        }

        String folder = useFirst ? firstDir : secondDir;
        for (Integer id : vo.keySet()) {
            ExerciseVo exerciseVo = vo.get(id);

            if (exerciseVo == null) {
                continue;
            }

            // The first direction uses startTips and the second endTips; a null or empty list
            // falls back to the other one, and if both are empty the original is kept, so an empty
            // non-null list still yields frames-less ActionFrames. Switching lists does not switch
            // the folder.
            List<TipItem> tips = useFirst ? exerciseVo.startTips : exerciseVo.endTips;

            // 为空的情况，尝试使用另一个方向
            if (tips == null || tips.size() <= 0) {
                tips = useFirst ? exerciseVo.endTips : exerciseVo.startTips;
                // 另一个方向也为空，仍使用原方向
                if (tips == null || tips.size() <= 0) {
                    tips = useFirst ? exerciseVo.startTips : exerciseVo.endTips;
                }
            }
            // 没有可用的提示，跳过
            if (tips == null) {
                continue;
            }

            List<ActionFrame> list = new ArrayList<>();
            for (TipItem tipItem : tips) {
                if (tipItem == null) {
                    continue;
                }
                list.add(new ActionFrame(folder + id + File.separator + tipItem.text, tipItem.type));
            }
            ActionFrames actionFrames = new ActionFrames(list);
            actionFrames.setUseFirst(useFirst);
            actionFrames.setFirstDir(firstDir);
            actionFrames.setSecondDir(secondDir);
            actionFrames.setId(id);
            actionFrames.setAlternation(alternation);
            voMap.put(id, actionFrames);
        }

        return voMap;
    }

    /**
     * Asset paths are listed only when a context is given; otherwise the path goes to File.list,
     * which returns null when it is not a listable directory.
     */
    private static String[] listAssetFiles(Context context, String path) throws IOException {
        if (context != null && isAssetPath(path)) {
            AssetManager assetManager = context.getAssets();
            path = stripAssetPrefix(path);
            return assetManager.list(path);
        }
        File file = new File(path);
        return file.list();
    }

    public static ArrayList<WorkoutItem> parseWorkouts(String workoutConfig, boolean ignoreRule) throws JSONException {
        // Throws JSONException if the text is not an array, a workout lacks "name" or "exercise",
        // or an exercise lacks integer actionId or time.
        JSONArray workoutArray = new JSONArray(workoutConfig);
        ArrayList<WorkoutItem> workouts = new ArrayList<>();
        boolean needFix = WorkoutHelper.getInstance().isDebug();
        for (int index = 0; index < workoutArray.length(); index++) {
            JSONObject workoutJSON = workoutArray.getJSONObject(index);
            WorkoutItem workoutItem = new WorkoutItem();
            // The value is discarded; the call only makes a missing name fail the parse.
            workoutJSON.getString("name");

            JSONArray exerciseJSONArray = workoutJSON.getJSONArray("exercise");
            // With ignoreRule a NoneRule is used, otherwise a rule built from this workout's JSON;
            // the rule's apply result, not the raw list, becomes the workout's actions.
            Rule workoutRule = (ignoreRule) ? new NoneRule() : RuleFactory.parseRule(workoutJSON);

            ArrayList<ActionItem> items = new ArrayList<>();
            for (int exerciseIndex = 0; exerciseIndex < exerciseJSONArray.length(); exerciseIndex++) {
                ActionItem actionItem = new ActionItem();
                JSONObject exerciseJSON = exerciseJSONArray.getJSONObject(exerciseIndex);
                actionItem.actionId = exerciseJSON.getInt("actionId");
                actionItem.time = exerciseJSON.getInt("time");
                if (exerciseJSON.has("unit")) {
                    actionItem.unit = exerciseJSON.getString("unit");
                }
                if (exerciseJSON.has("rest")) {
                    actionItem.rest = exerciseJSON.getInt("rest");
                }
                // 如果是debug版本，就将奇数改为偶数
                if (needFix) {
                    // For example a time of 15 becomes 16; because the test is % 2 == 1, negative
                    // odd times stay unchanged.
                    if (actionItem.time % 2 == 1) {
                        ++actionItem.time;
                    }
                }
                items.add(actionItem);
            }
            workoutItem.actions = workoutRule.apply(items);
            workouts.add(workoutItem);
        }
        return workouts;
    }

    /**
     * 检查目录中是否包含全部动作，决定使用哪个方向的目录
     */
    private static boolean resolveDirectory(Context context, boolean useFirst, String firstDir, String secondDir, Map<Integer, ExerciseVo> vo) {
        // Returns the preferred direction if its folder lists every id, else the other direction
        // if that one does, else the preferred one again; e.g. useFirst true with only secondDir
        // complete yields false, and with neither complete yields true.
        boolean result = useFirst;
        String folder = useFirst ? firstDir : secondDir;
        boolean firstOk = false;
        try {
            String[] firstActionIds = WorkoutDataUtils.listAssetFiles(context, folder);
            firstOk = containsAllIds(firstActionIds, vo);
        } catch (Exception e) {
            // A listing failure is logged and counts as an incomplete folder.
            e.printStackTrace();
        }


        // first Ok
        if (firstOk) {
            result = useFirst;
        } else {
            // From here useFirst names the alternative direction, so !useFirst below restores the
            // original preference.
            useFirst = !result;
            folder = useFirst ? firstDir : secondDir;
            boolean secondOk = false;
            try {
                String[] secondActionIds = WorkoutDataUtils.listAssetFiles(context, folder);
                secondOk = containsAllIds(secondActionIds, vo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (secondOk) {
                result = useFirst;
            } else {
                //如果两个方向都失败了，那么使用原来的方向
                result = !useFirst;
            }
        }
        return result;
    }

    /**
     * Each id must appear as an entry name in its decimal form, e.g. id 12 needs an entry "12"; a
     * null listing or map counts as missing, while an empty map passes.
     */
    private static boolean containsAllIds(String[] actionIds, Map<Integer, ExerciseVo> vo) {
        if (actionIds == null || vo == null) {
            return false;
        }
        Set<String> set = new HashSet<>();
        for (String item : actionIds) {
            set.add(item);
        }

        for (Integer key : vo.keySet()) {
            if (!set.contains(key + "")) {
                return false;
            }
        }

        return true;
    }
}
