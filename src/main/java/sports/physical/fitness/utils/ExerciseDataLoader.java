/*
 * Loads one exercise day's JSON by id, preferring a string cached in PrefsCache and falling back
 * to a decoded bundled asset. loadExerciseData first clears the cache once when the stored data
 * version is below 5, then picks a source. It parses array-shaped text with parseExerciseJson and
 * anything else with Gson into the requested type. Errors are printed and swallowed at each stage,
 * so a null or actionless ChallengeDay signals failure.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zj.lib.guidetips.GuideTipsLoader2;
import com.obrobex.baseadlib.log.AdErrorReporter;
import sports.physical.fitness.challenge.ChallengeDay;
import sports.physical.fitness.challenge.WorkoutAction;
import sports.physical.fitness.data.PrefsCache;

/**
 * 加载练习数据
 */
public class ExerciseDataLoader {

    /**
     * 读取并解密 Assets 文件
     * 
     * @param context    上下文
     * @param exerciseId 动作ID
     * @return 解密后的 JSON 字符串
     */
    public static String readEncryptedAsset(Context context, String exerciseId) {
        String result;
        try {
            // Any exception becomes an empty string, which then triggers the reporting below.
            result = GuideTipsLoader2.readAssetText(context.getAssets(), exerciseId);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        // TextUtils.isEmpty also covers a null result. The failure goes to both the event log and
        // the ad error reporter, and the empty or null text is still returned.
        if (TextUtils.isEmpty(result)) {
            EventLogger2.logEventWithParams(context, "asset解密失败", "", "");
            AdErrorReporter.getInstance().log(context, "asset解密失败");
        }
        return result;
    }

    /**
     * 解析旧格式 JSON 数组
     * 
     * @param jsonString JSON 数组字符串
     * @return ChallengeDay 对象
     */
    public static ChallengeDay parseExerciseJson(String jsonString) {
        ChallengeDay day = new ChallengeDay();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            // Only the first element of the outer array is read; any further elements are ignored.
            JSONObject firstObject = jsonArray.getJSONObject(0);
            JSONArray exerciseArray = firstObject.getJSONArray("exercise");

            ArrayList<WorkoutAction> actions = new ArrayList<>();
            for (int i = 0; i < exerciseArray.length(); i++) {
                WorkoutAction action = new WorkoutAction();
                JSONObject exerciseObj = exerciseArray.getJSONObject(i);

                action.setActionId(exerciseObj.getInt("actionId"));
                action.setDuration(exerciseObj.getInt("time"));

                if (exerciseObj.has("unit")) {
                    String unit = exerciseObj.getString("unit");
                    // Any unit other than "s" becomes "num"; without a unit key the type is left
                    // unset.
                    action.setType(TextUtils.equals(unit, "s") ? "s" : "num");
                }

                if (exerciseObj.has("rest")) {
                    action.setIndex(exerciseObj.getInt("rest"));
                }

                actions.add(action);
            }
            // Set only after every element parses, so one bad element leaves the day with no
            // actions from this text rather than a partial list.
            day.setActions(actions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * 加载练习数据
     * 
     * @param context       上下文
     * @param exerciseId    动作ID
     * @param exerciseClass 解析的目标类型
     * @return ChallengeDay 解析后的数据
     */
    public static ChallengeDay loadExerciseData(Context context, String exerciseId, Type exerciseClass) {
        // 检查数据版本迁移
        int dataVersion = PrefsCache.getIntValue( context, "exercise_data_version", 0);
        // Runs on every call but clears only once, because version 5 is stored right after.
        if (dataVersion < 5) {
            PrefsCache.clearExerciseCache(context);
            PrefsCache.setIntPrefWithNotify( context, "exercise_data_version", 5);
        }

        ChallengeDay exerciseDay = null;

        // 1. 尝试从 PrefsCache 读取缓存
        String jsonString = PrefsCache.getExerciseString( context, exerciseId, "");
        if (!TextUtils.isEmpty(jsonString)) {
            JSONObject testObj;
            try {
                testObj = new JSONObject(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
                testObj = null;
            }
            // A cached string that is not a JSON object, including array-form text, is replaced by
            // asset text.
            if (testObj == null) {
                // 缓存无法解析为 JSON 对象，从 asset 重读
                jsonString = readEncryptedAsset(context, exerciseId);
            }
            // Writes back whichever text survived, even when it is the cached text unchanged.
            PrefsCache.setExerciseString(
                    context, exerciseId, jsonString);
        } else {
            // 2. 缓存无数据，从 Asset 加载并解密
            jsonString = readEncryptedAsset(context, exerciseId);
        }

        // 3. 解析数据
        if (jsonString != null) {
            try {
                // The "[{" prefix selects the array parser. Any other text, including an empty
                // string, goes to Gson with exerciseClass.
                if (jsonString.startsWith("[{")) {
                    exerciseDay = parseExerciseJson(jsonString);
                } else {
                    // Gson returns null for empty input, so an empty asset read ends as a null
                    // result.
                    exerciseDay = new com.google.gson.Gson().fromJson(jsonString, exerciseClass);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // May be null when both sources fail or parsing throws; callers must check.
        return exerciseDay;
    }
}
