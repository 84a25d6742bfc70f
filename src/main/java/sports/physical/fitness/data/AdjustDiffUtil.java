/*
 * Keeps one integer difficulty offset in a Kotpref store, limited to -8 through 6, and maps it to
 * a plan id and to arrow icons. The static methods only forward to the Companion singleton, which
 * holds all the logic. The stored value defaults lazily from the push-up level. It can be seeded
 * once from the old push-up level, stepped by one or two with a timestamp, or reset by
 * restoreAdjust. After a change, onAdjustFinish records the plan change time, clears the cache and
 * data for the old plan, and posts a RefreshEvent.
 */
package sports.physical.fitness.data;

import android.content.Context;

import com.chibatching.kotpref.KotprefModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import org.greenrobot.eventbus.EventBus;

import sports.physical.fitness.R;
import sports.physical.fitness.event.RefreshEvent;
import sports.physical.fitness.utils.ActionDataUtil;
import sports.physical.fitness.utils.ActionIdMapper;
import sports.physical.fitness.utils.CloudDataManager;
import sports.physical.fitness.utils.RemoteConfigHelper;
import sports.physical.fitness.utils.WorkoutUtils;

public final class AdjustDiffUtil {

    /**
     * Both bounds are inclusive; the step methods clamp to them. getPlanIdForDiff has a case for
     * every value in this range except -1.
     */
    public static final int MIN_DIFF = -8;
    public static final int MAX_DIFF = 6;
    public static final Companion Companion = new Companion(null);

    /**
     * 15 rows and 8 columns. The row comes from changeFactor (6 gives row 0, down to -7 giving row
     * 13, any other value row 14). Power arrows use the even columns and cardio arrows the odd
     * ones. Each cell is D1, D2, U1, U2 or "-".
     */
    private static final String[][] arrowStatusArray = new String[][]{
            {"D2", "D2", "D2", "D2", "-", "-", "-", "-"},
            {"D2", "D2", "D2", "D2", "U2", "U2", "-", "-"},
            {"D2", "D2", "D2", "D2", "U2", "U2", "U2", "U2"},
            {"D2", "D2", "D2", "D2", "U2", "U2", "U2", "U2"},
            {"D2", "D2", "D2", "D2", "U2", "U2", "U2", "U2"},
            {"D1", "D1", "D1", "D1", "U2", "U2", "U2", "U2"},
            {"D1", "D1", "D2", "D1", "U1", "U1", "U2", "U2"},
            {"D2", "D1", "D2", "D1", "U1", "U1", "U1", "U1"},
            {"D1", "D1", "D1", "D1", "U2", "U1", "U2", "U1"},
            {"D1", "D1", "D1", "D1", "U1", "U1", "U2", "U1"},
            {"D1", "D2", "D1", "D1", "U1", "U1", "U1", "U1"},
            {"D1", "D1", "D2", "D2", "U1", "U2", "U1", "U1"},
            {"D1", "D2", "D2", "D2", "U1", "U1", "U1", "U1"},
            {"D2", "D1", "-", "-", "U1", "U2", "U2", "U2"},
            {"-", "-", "-", "-", "U2", "U1", "U2", "U2"}
    };

    public static final class DiffSettings extends KotprefModel {
        public static final DiffSettings instance;
        static final KProperty[] properties;
        private static final ReadWriteProperty diffPref;
        private static final ReadWriteProperty updateTimePref;
        private static final String prefKey;
        /**
         * The default diff is computed on first use and then cached for the life of the process.
         */
        private static final Lazy defaultDiffLazy;

        static {
            MutablePropertyReference1Impl diffProperty = new MutablePropertyReference1Impl(DiffSettings.class, "diff", "getDiff()I", 0);
            Reflection.mutableProperty1(diffProperty);
            MutablePropertyReference1Impl updateTimeProperty = new MutablePropertyReference1Impl(DiffSettings.class, "diffUpdateTime", "getDiffUpdateTime()J", 0);
            Reflection.mutableProperty1(updateTimeProperty);
            KProperty[] props = {diffProperty, updateTimeProperty};
            properties = props;

            instance = new DiffSettings();
            // defaultDiffLazy must be assigned before the diff pref is created, because
            // getDefaultDiff reads it while building that pref's default.
            defaultDiffLazy = LazyKt.lazy(DefaultDiffProvider.INSTANCE);
            prefKey = "adjust_diff_data";
            diffPref = instance.intPref(instance.getDefaultDiff(), R.string.adjust_diff_data, false);
            // An update time of 0 means the diff has never been stepped.
            updateTimePref = instance.longPref(0L, R.string.adjust_diff_update_time, false);
        }

        private DiffSettings() {
            super();
        }

        @Override
        public String getKotprefName() {
            return prefKey;
        }

        public final int getDiff() {
            // Indexes 0 and 1 of properties must stay in the order diff, then diffUpdateTime, as
            // built in the static block.
            return ((Number) diffPref.getValue(this, properties[0])).intValue();
        }

        public final long getDiffUpdateTime() {
            return ((Number) updateTimePref.getValue(this, properties[1])).longValue();
        }

        public final void setDiff(int diff) {
            diffPref.setValue(this, properties[0], diff);
        }

        public final void setDiffUpdateTime(long time) {
            updateTimePref.setValue(this, properties[1], time);
        }

        public final int getDefaultDiff() {
            // The first call runs DefaultDiffProvider; later calls return that same number even if
            // the push-up level changes.
            return ((Number) defaultDiffLazy.getValue()).intValue();
        }
    }

    /**
     * Chooses between the cardio and power drawable sets and shifts the table column by one for
     * cardio.
     */
    public enum ArrowType {
        CARDIO,
        POWER
    }

    public static final void adjustOldPushUpLevel(Context context, boolean force) {
        Companion.migrateOldLevel(context, force);
    }

    public static final int getChangeArrowResId(int changeFactor, int newDiff, ArrowType arrowType) {
        return Companion.getArrowResId(changeFactor, newDiff, arrowType);
    }

    public static final int getCurrDiff() {
        return Companion.getCurrentDiff();
    }

    public static final int getDiffPlanId() {
        return Companion.getDiffPlanId();
    }

    public static final int getDiffPlanId(int diff) {
        return Companion.getPlanIdForDiff(diff);
    }

    public static final void littleEasier() {
        Companion.decreaseDiffByOne();
    }

    public static final void littleHarder() {
        Companion.increaseDiffByOne();
    }

    public static final void muchEasier() {
        Companion.decreaseDiffByTwo();
    }

    public static final void muchHarder() {
        Companion.increaseDiffByTwo();
    }

    public static final void onAdjustFinish(Context context, int oldPlanId, boolean clearWorkoutFinish) {
        Companion.onAdjustFinish(context, oldPlanId, clearWorkoutFinish);
    }

    /**
     * Runs synchronously and returns Unit.INSTANCE, even though its signature takes a
     * continuation.
     */
    public static final Object restoreAdjust(Context context, int oldPlanId, Continuation<? super Unit> continuation) {
        return Companion.restoreAdjustSuspend(context, oldPlanId, continuation);
    }


    public static final class Companion {
        private Companion() {
        }

        public final void migrateOldLevel(Context context, boolean force) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Runs when force is true, or when remote config enables it and it has not run before.
            if ((force || RemoteConfigHelper.shouldAdjustOldPushUpLevel(context)) && (force || !AppSettings.INSTANCE.getHasAdjustPushUpLevel())) {
                int diff;
                // Push-up level 0 gives -1, level 2 gives 1, and any other level gives 0;
                // DefaultDiffProvider uses the same mapping.
                switch (WorkoutUtils.getPushUpLevel(context, 21)) {
                    case 0:
                        diff = -1;
                        break;
                    case 1:
                    default:
                        diff = 0;
                        break;
                    case 2:
                        diff = 1;
                        break;
                }
                DiffSettings.instance.setDiff(diff);
                // Marks the migration as done, so later calls without force skip it.
                AppSettings.INSTANCE.setHasAdjustPushUpLevel(true);
            }
        }

        public final int getArrowResId(int changeFactor, int newDiff, ArrowType arrowType) {
            Intrinsics.checkNotNullParameter(arrowType, "arrowType");
            int diffIndex;

            // Example: changeFactor 0 gives row 6, newDiff -1 gives column 0, and CARDIO shifts to
            // column 1. Row 6 column 1 is D1, so the result is icon_adj_cardio_d1.
            switch (changeFactor) {
                case -7: diffIndex = 13; break;
                case -6: diffIndex = 12; break;
                case -5: diffIndex = 11; break;
                case -4: diffIndex = 10; break;
                case -3: diffIndex = 9; break;
                case -2: diffIndex = 8; break;
                case -1: diffIndex = 7; break;
                case 0: diffIndex = 6; break;
                case 1: diffIndex = 5; break;
                case 2: diffIndex = 4; break;
                case 3: diffIndex = 3; break;
                case 4: diffIndex = 2; break;
                case 5: diffIndex = 1; break;
                case 6: diffIndex = 0; break;
                default: diffIndex = 14; break;
            }

            int changeIndex;
            // Only -2, -1 and 1 get their own columns; 0, 2 and every other value share column 6.
            switch (newDiff) {
                case -2: changeIndex = 2; break;
                case -1: changeIndex = 0; break;
                case 1: changeIndex = 4; break;
                default: changeIndex = 6; break;
            }

            if (arrowType == ArrowType.CARDIO) {
                changeIndex++;
            }

            // This default is returned only if the lookup throws.
            int drawableResId = R.drawable.icon_adj_cardio_u1;  // default
            try {
                // getOrNull returns null for a column outside the row, which is then treated as
                // "-".
                String status = ArraysKt.getOrNull(arrowStatusArray[diffIndex], changeIndex);
                if (status == null) {
                    status = "-";
                }
                // "-" and any unknown status go to the default branch and get the d2 drawable.
                switch (status) {
                    case "D1":
                        drawableResId = (arrowType == ArrowType.CARDIO) ? R.drawable.icon_adj_cardio_d1 : R.drawable.icon_adj_power_d1;
                        break;
                    default:
                        drawableResId = (arrowType == ArrowType.CARDIO) ? R.drawable.icon_adj_cardio_d2 : R.drawable.icon_adj_power_d2;
                        break;
                    case "U1":
                        drawableResId = (arrowType == ArrowType.CARDIO) ? R.drawable.icon_adj_cardio_u1 : R.drawable.icon_adj_power_u1;
                        break;
                    case "U2":
                        drawableResId = (arrowType == ArrowType.CARDIO) ? R.drawable.icon_adj_cardio_u2 : R.drawable.icon_adj_power_u2;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return drawableResId;
        }

        public final int getCurrentDiff() {
            return DiffSettings.instance.getDiff();
        }

        public final int getDiffPlanId() {
            return getPlanIdForDiff(getCurrentDiff());
        }

        public final void decreaseDiffByOne() {
            DiffSettings instance = DiffSettings.instance;
            // Example: a diff of -8 gives -9 here, which is clamped back to -8.
            int newDiff = instance.getDiff() - 1;
            instance.setDiff(Math.max(MIN_DIFF, newDiff));
            // The timestamp is written even when clamping leaves the diff unchanged.
            instance.setDiffUpdateTime(System.currentTimeMillis());
        }

        public final void increaseDiffByOne() {
            DiffSettings instance = DiffSettings.instance;
            int newDiff = instance.getDiff() + 1;
            instance.setDiff(Math.min(MAX_DIFF, newDiff));
            instance.setDiffUpdateTime(System.currentTimeMillis());
        }

        public final void decreaseDiffByTwo() {
            DiffSettings instance = DiffSettings.instance;
            // Example: a diff of -7 minus 2 gives -9, which is clamped to -8.
            int newDiff = instance.getDiff() - 2;
            instance.setDiff(Math.max(MIN_DIFF, newDiff));
            instance.setDiffUpdateTime(System.currentTimeMillis());
        }

        public final void increaseDiffByTwo() {
            DiffSettings instance = DiffSettings.instance;
            int newDiff = instance.getDiff() + 2;
            // Example: a diff of 5 plus 2 gives 7, which is clamped to 6.
            instance.setDiff(Math.min(MAX_DIFF, newDiff));
            instance.setDiffUpdateTime(System.currentTimeMillis());
        }

        public final void onAdjustFinish(Context context, int oldPlan, boolean clearWorkoutFinish) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Records the change time for the plan being left; the second argument is -1.
            PlanChangeTimeUtil.Companion.recordTime(oldPlan, -1);
            CloudDataManager.getSharedInstance().clearCache();
            ActionDataUtil.clearDataForType(context, oldPlan);
            // Listeners receive REFRESH_LIST together with the clearWorkoutFinish flag.
            EventBus.getDefault().post(new RefreshEvent(RefreshEvent.RefreshType.REFRESH_LIST, clearWorkoutFinish));
        }

        public final Object restoreAdjustSuspend(Context context, int currentPlan, Continuation<? super Unit> continuation) {
            CloudDataManager.Companion manager = CloudDataManager.Companion;
            // Deletes the workouts for the standard ids of 10490, 10504 and 10498. These are the
            // plan ids getPlanIdForDiff returns for -1 (or out of range), 0 and 1.
            manager.deleteWorkout(context, ActionIdMapper.toStandardId(10490));
            manager.deleteWorkout(context, ActionIdMapper.toStandardId(10504));
            manager.deleteWorkout(context, ActionIdMapper.toStandardId(10498));
            // Resets to the cached default diff, then finishes with clearWorkoutFinish set to
            // true.
            DiffSettings.instance.setDiff(DiffSettings.instance.getDefaultDiff());
            onAdjustFinish(context, currentPlan, true);
            return Unit.INSTANCE;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Example: a diff of 3 returns 10500; -1 or any value outside -8..6 returns 10490.
         */
        public final int getPlanIdForDiff(int diff) {
            switch (diff) {
                case -8: return 10497;
                case -7: return 10496;
                case -6: return 10495;
                case -5: return 10494;
                case -4: return 10493;
                case -3: return 10492;
                case -2: return 10491;
                case 0: return 10504;
                case 1: return 10498;
                case 2: return 10499;
                case 3: return 10500;
                case 4: return 10501;
                case 5: return 10502;
                case 6: return 10503;
                default: return 10490;
            }
        }
    }
}
