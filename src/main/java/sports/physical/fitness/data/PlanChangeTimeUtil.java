/*
 * Records and looks up the time a workout plan was last changed, per plan type and day, in a
 * Gson-serialized map stored through Kotpref. recordTime loads the whole map, stamps the entry for
 * a type and day with the current time and saves the map back, while getLatestTime reads an entry
 * and falls back to zero. For special types a change stamped under ALL_DAY counts for every day,
 * so the later of the two times is returned.
 */
package sports.physical.fitness.data;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import sports.physical.fitness.utils.WorkoutUtils;

public final class PlanChangeTimeUtil {
  /**
   * Day value under which a change covering the whole plan is recorded.
   */
  public static final int ALL_DAY = -1;
  public static final PlanChangeTimeCompanion Companion = new PlanChangeTimeCompanion();

  public static final class PlanChangeTimeCompanion {

    private PlanChangeTimeCompanion() {
    }
    public final long getLatestTime(int type, int day) {
      long allDayTime = 0L;
      long time;
      // Breaking out of this block skips the zero fallback, so time holds the stored value only
      // when the map, its time map and the entry all exist.
      lookup: {
        PlanChangeTimeUtil.PlanChangeTimeSp sp = PlanChangeTimeUtil.PlanChangeTimeSp.INSTANCE;
        PlanChangeTimeMap map = sp.getData();
        if (map != null) {
          Map timeMap = map.getTimeMap();
          if (timeMap != null) {
            PlanChangeTime changeTime = (PlanChangeTime)timeMap.get(timeKey(type, day));
            if (changeTime != null) {
              time = changeTime.getTime();
              break lookup;
            }
          }
        }

        time = 0L;
      }

      // special types also take a change recorded for the whole plan into account
      if (WorkoutUtils.isSpecialType(type)) {
        PlanChangeTimeMap allDayMap = PlanChangeTimeUtil.PlanChangeTimeSp.INSTANCE.getData();
        if (allDayMap != null) {
          Map allDayTimes = allDayMap.getTimeMap();
          if (allDayTimes != null) {
            PlanChangeTime allDayChange = (PlanChangeTime)allDayTimes.get(timeKey(type, PlanChangeTimeUtil.ALL_DAY));
            if (allDayChange != null) {
              allDayTime = allDayChange.getTime();
            }
          }
        }

        // For example, a day entry of 1000 and an all-day entry of 2000 give 2000; with neither
        // stored the result is 0.
        return Math.max(allDayTime, time);
      }

      return time;
    }

    /**
     * Builds keys like 3_5 for type 3, day 5, and 3_-1 for the whole-plan entry of type 3.
     */
    private final String timeKey(int type, int day) {
      StringBuilder builder = new StringBuilder();
      builder.append(type);
      builder.append('_');
      builder.append(day);
      return builder.toString();
    }

    public final void recordTime(int type, int day) {
      PlanChangeTimeUtil.PlanChangeTimeSp sp = PlanChangeTimeUtil.PlanChangeTimeSp.INSTANCE;
      PlanChangeTimeMap stored = sp.getData();
      Object map = stored;
      if (stored == null) {
        map = new PlanChangeTimeMap(new LinkedHashMap());
      }

      if (((PlanChangeTimeMap)map).getTimeMap() == null) {
        ((PlanChangeTimeMap)map).setTimeMap(new LinkedHashMap());
      }

      Map timeMap = ((PlanChangeTimeMap)map).getTimeMap();
      if (timeMap != null) {
        // Putting under an existing key replaces the earlier time, so only the latest change per
        // type and day is kept.
        timeMap.put(this.timeKey(type, day), new PlanChangeTime(type, day, System.currentTimeMillis()));
      }

      // Writing the map back through setData is what hands the new entry to the preference store.
      sp.setData((PlanChangeTimeMap)map);
    }
  }

  public static final class PlanChangeTimeSp extends com.chibatching.kotpref.KotprefModel {
    static final KProperty[] properties = new KProperty[]{
    Reflection.mutableProperty1(new MutablePropertyReference1Impl(PlanChangeTimeUtil.PlanChangeTimeSp.class, "data", "getData()Lsports/physical/fitness/data/PlanChangeTimeMap;", 0))
    };
    public static final PlanChangeTimeUtil.PlanChangeTimeSp INSTANCE = new PlanChangeTimeUtil.PlanChangeTimeSp();
    private static final String prefName;
    private static final ReadWriteProperty dataPref;

    static {
      prefName = "PlanChangeTimeSp";
      boolean commitByDefault = INSTANCE.getCommitAllPropertiesByDefault();
      // TypeToken keeps the generic map type so Gson can rebuild a PlanChangeTimeMap when reading.
      Type type = (new com.google.gson.reflect.TypeToken<PlanChangeTimeMap>() {}).getType();
      Intrinsics.checkExpressionValueIsNotNull(type, "object : TypeToken<T>() {}.type");
      Context context = INSTANCE.getContext();
      String key = null;
      if (context != null) {
        key = context.getString(sports.physical.fitness.R.string.plan_change_time);
      }

      // The default is null, so getData returns null until something has been stored, which is why
      // both companion methods check for null.
      dataPref = new com.chibatching.kotpref.gsonpref.GsonNullablePref<>(type, null, key, commitByDefault, false);
    }


    private PlanChangeTimeSp() {
      super();
    }
    @Override
    public String getKotprefName() {
      return prefName;
    }
    public final void setData(PlanChangeTimeMap map) {
      dataPref.setValue(this, properties[0], map);
    }

    public final PlanChangeTimeMap getData() {
      return (PlanChangeTimeMap)dataPref.getValue(this, properties[0]);
    }
  }
}
