/*
 * Keeps action lists in the exercise preferences as JSON, each under a key derived by
 * getActionKey, beside a key with _UPT appended that holds its last change time in milliseconds.
 * saveActions, loadActions and getLastUpdateTime map the workout id through
 * ActionIdMapper.toLegacyId before deriving the key. actionsToJson and parseActions convert
 * between ActionItem lists and {"actions":[...]} text. The clear methods remove lists but stamp a
 * fresh time, so a removal also counts as a change, and readAllPrefsJson turns the whole
 * preference file into one JSON object.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import sports.physical.fitness.data.PlanChangeTimeUtil;
import sports.physical.fitness.data.PrefsCache;

public class ActionDataUtil {

  /**
   * readAllPrefsJson treats any key containing this anywhere as a timestamp, not only keys that
   * end in it.
   */
  private static String updateTimeSuffix = "_UPT";

  /**
   * 读取SP文件中的所有数据
   */
  public static JSONObject readAllPrefsJson(Context context) {
    Map<String, String> pairs =
            (Map<String, String>) PrefsCache.getExerciseCachePrefs(context).getAll();
    JSONObject allPrefs = new JSONObject();
    try {
      Set<String> keys = pairs.keySet();
      for (String key : keys) {
        String value = pairs.get(key);
        // An unparseable timestamp is stored as 0 rather than dropped. Any other value must be
        // JSON object text; if it is not, the throw ends the whole loop and only the keys handled
        // before it are returned.
        if (key.contains(updateTimeSuffix)) {
          long time = 0L;
          try {
            time = Long.parseLong(value);
          } catch (Exception e) {
            e.printStackTrace();
          }
          allPrefs.put(key, time);
        } else {
          JSONObject valueJson = new JSONObject(value);
          allPrefs.put(key, valueJson);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return allPrefs;
  }

  /**
   * Null items are skipped, and any exception, including a null list, returns {}. Example: one
   * item with actionId 5, originalActionId 5, time 30, rest 10 and no unit gives one entry with id
   * 5, time 30, srcActionId 5 and rest 10, and no unit field.
   */
  public static String actionsToJson(ArrayList<com.cylalor.workouthelper.vo.ActionItem> actions) {
    try {
      JSONObject objCover = new JSONObject();
      JSONArray array = new JSONArray();
      for (int i = 0; i < actions.size(); i++) {
        com.cylalor.workouthelper.vo.ActionItem item = actions.get(i);
        if (item != null) {
          // 创建对象
          JSONObject itemJson = new JSONObject();
          // "id" is the action shown, "srcActionId" the plan's own action it stands in for.
          itemJson.put("id", item.actionId);
          itemJson.put("time", item.time);
          itemJson.put("srcActionId", item.originalActionId);
          if (item.unit != null) {
            itemJson.put("unit", item.unit);
          }
          itemJson.put("rest", item.rest);
          array.put(itemJson);
        }
      }
      objCover.put("actions", array);
      return objCover.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new JSONObject().toString();
  }

  /**
   * Fixed workouts ignore newExerciseId. Workouts 21 and 25 number their keys from newExerciseId +
   * 1, so index 0 under 25 gives l/d_1. An id not listed falls back to workoutId_newExerciseId, so
   * 30 and 2 give 30_2.
   */
  public static String getActionKey(Context context, int workoutId, int newExerciseId) {
    switch (workoutId) {
      case 11:
        int logicWorkoutId = WorkoutUtils.getPushUpLevel(context, workoutId);
        if (logicWorkoutId == 0) {
          return "l0/d_ch_1";
        } else if (logicWorkoutId == 1) {
          return "l1/d_ch_1";
        }else if (logicWorkoutId == 2) {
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
      case 21: {
        // At levels 0 and 1, only indexes divisible by 3 get a level prefix. Example: level 0 with
        // index 3 gives l0/u/d_4, while index 4 gives u/d_5, the same key level 2 uses. Any other
        // level returns the empty string.
        int logicId = WorkoutUtils.getPushUpLevel(context, workoutId);
        if (logicId == 0) {
          if (newExerciseId % 3 == 0) {
            return "l0/u/d_" + (newExerciseId + 1);
          } else {
            return "u/d_" + (newExerciseId + 1);
          }
        } else if (logicId == 1) {
          if (newExerciseId % 3 == 0) {
            return "l1/u/d_" + (newExerciseId + 1);
          } else {
            return "u/d_" + (newExerciseId + 1);
          }
        }else if (logicId == 2) {
          return "u/d_" + (newExerciseId + 1);
        }
        return "";
      }
      case 22:
        return "d_le_1";
      case 23:
        return "d_le_2";
      case 24:
        return "d_le_3";
      case 25:
        return "l/d_" + (newExerciseId + 1);
      case 26:
        return "d_ar_1";
      case 27:
        return "d_ar_2";
      case 28:
        return "d_ar_3";
    }
    return workoutId + "_" + newExerciseId;
  }

  /**
   * Text that is null, empty or lacks an actions array gives an empty list. A missing id or time
   * throws, and the catch returns the items parsed before it. A missing or zero srcActionId falls
   * back to id, and a missing rest becomes 0.
   */
  public static ArrayList<com.cylalor.workouthelper.vo.ActionItem> parseActions(String currentValue) {
    ArrayList<com.cylalor.workouthelper.vo.ActionItem> actions = new ArrayList<>();
    try {
      if (!TextUtils.isEmpty(currentValue)) {
        JSONObject root = new JSONObject(currentValue);
        JSONArray array = root.optJSONArray("actions");
        if (array != null) {
          for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            com.cylalor.workouthelper.vo.ActionItem actionItem = new com.cylalor.workouthelper.vo.ActionItem();
            actionItem.actionId = item.getInt("id");
            actionItem.time = item.getInt("time");
            int srcActionId = item.optInt("srcActionId");
            actionItem.originalActionId = srcActionId != 0 ? srcActionId : actionItem.actionId;
            actionItem.rest = item.optInt("rest");
            if (item.has("unit")) {
              actionItem.unit = item.getString("unit");
            }
            actions.add(actionItem);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return actions;
  }

  /**
   * A key with nothing stored reads as the empty default, which parseActions turns into an empty
   * list.
   */
  public static ArrayList<com.cylalor.workouthelper.vo.ActionItem> loadActions(Context context, int workoutId,
                                                  int newExerciseId) {
    workoutId = ActionIdMapper.toLegacyId(workoutId);
    String actionJson = PrefsCache.getExerciseString(context,
            ActionDataUtil.getActionKey(context, workoutId, newExerciseId), "");
    return parseActions(actionJson);
  }

  public static long getLastUpdateTime(Context context, int workoutId, int newExerciseId) {
    workoutId = ActionIdMapper.toLegacyId(workoutId);
    // With no timestamp stored this reads "0", and an unparseable value also ends as 0.
    String lastUpdateTime = PrefsCache.getExerciseStringOrDefault(context,
            ActionDataUtil.getActionKey(context, workoutId, newExerciseId) + updateTimeSuffix, "0");
    long time = 0;
    try {
      time = Long.parseLong(lastUpdateTime);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return time;
  }

  /**
   * Clears every list a workout can own, whichever level is current. Workout 25 and special ids
   * walk indexes 0 to 27, which are positions 1 to 28, and special ids also clear the l0/u, u and
   * l1/u keys at each position. Workout 11 clears all three level keys, and any other id clears
   * its index-0 key.
   */
  public static void clearDataForType(Context context, int workoutId) {
    Map<String, String> pairs =
            (Map<String, String>) PrefsCache.getExerciseCachePrefs(context).getAll();
    if (ActionIdMapper.isInSpecialList(workoutId) || workoutId == 25) {
      for (int i = 0; i < 28; i++) {
        String key = getActionKey(context, workoutId, i);
        clearKeyIfPresent(context, key, pairs);
        if (ActionIdMapper.isInSpecialList(workoutId)) {
          int datPosition = i + 1;
          clearKeyIfPresent(context, "l0/u/d_" + datPosition, pairs);
          clearKeyIfPresent(context, "u/d_" + datPosition, pairs);
          clearKeyIfPresent(context, "l1/u/d_" + datPosition, pairs);
        }
      }
    } else {
      if (workoutId == 11) {
        clearKeyIfPresent(context, "l0/d_ch_1", pairs);
        clearKeyIfPresent(context, "l1/d_ch_1", pairs);
        clearKeyIfPresent(context, "d_ch_1", pairs);
      } else {
        String key = getActionKey(context, workoutId, 0);
        clearKeyIfPresent(context, key, pairs);
      }
    }
  }

  /**
   * Follows the same rules for a single index. Special ids and 25 clear the key for newExerciseId,
   * and special ids also clear the three variants at newExerciseId + 1. Workout 11 still clears
   * all three level keys.
   */
  public static void clearDataForAction(Context context, int workoutId, int newExerciseId) {
    Map<String, String> pairs =
            (Map<String, String>) PrefsCache.getExerciseCachePrefs(context).getAll();
    if (ActionIdMapper.isInSpecialList(workoutId) || workoutId == 25) {
      String key = getActionKey(context, workoutId, newExerciseId);
      clearKeyIfPresent(context, key, pairs);
      if (ActionIdMapper.isInSpecialList(workoutId)) {
        int datPosition = newExerciseId + 1;
        clearKeyIfPresent(context, "l0/u/d_" + datPosition, pairs);
        clearKeyIfPresent(context, "u/d_" + datPosition, pairs);
        clearKeyIfPresent(context, "l1/u/d_" + datPosition, pairs);
      }
    } else {
      if (workoutId == 11) {
        clearKeyIfPresent(context, "l0/d_ch_1", pairs);
        clearKeyIfPresent(context, "l1/d_ch_1", pairs);
        clearKeyIfPresent(context, "d_ch_1", pairs);
      } else {
        String key = getActionKey(context, workoutId, newExerciseId);
        clearKeyIfPresent(context, key, pairs);
      }
    }
  }

  /**
   * Stamping the time lets getLastUpdateTime report the removal. Presence is checked against the
   * snapshot taken before any removal, so a key passed twice in one clear call is removed and
   * stamped twice.
   */
  public static void clearKeyIfPresent(Context context, String key,
                                       Map<String, ?> pairs) {
    if (pairs.containsKey(key)) {
      PrefsCache.removeExerciseKey(context, key);
      PrefsCache.setExerciseStringValue(context, key + updateTimeSuffix,
              System.currentTimeMillis() + "");
    }
  }

  /**
   * Writing only when the JSON differs keeps the timestamp and the PlanChangeTimeUtil record for
   * real changes: saving the same list twice writes only the first time. The list is written
   * before its timestamp, and the special-list check uses the legacy id.
   */
  public static void saveActions(Context context, int workoutId, int newExerciseId,
                                 ArrayList<com.cylalor.workouthelper.vo.ActionItem> actions) {
    workoutId = ActionIdMapper.toLegacyId(workoutId);
    // 检查修改不修改update-time
    String oldValue = PrefsCache.getExerciseString(context,
            getActionKey(context, workoutId, newExerciseId), "");
    String newValue = actionsToJson(actions);
    if (!TextUtils.equals(oldValue, newValue)) {
      PrefsCache.setExerciseString(context, getActionKey(context, workoutId, newExerciseId),
              actionsToJson(actions));
      PrefsCache.setExerciseStringValue(context,
              getActionKey(context, workoutId, newExerciseId) + updateTimeSuffix,
              System.currentTimeMillis() + "");
      if (ActionIdMapper.isInSpecialList(workoutId)) {
        PlanChangeTimeUtil.Companion.recordTime(workoutId, newExerciseId);
      }
    }
  }
}
