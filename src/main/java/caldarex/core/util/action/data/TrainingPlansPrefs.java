/*
 * Single Kotpref model over the my_training_plans preference file. That file holds all saved plans
 * as one JSON map from plan id to plan, plus a rename code and a current plan id. getPlan decodes
 * the whole map on each call and treats missing or deleted plans as absent. It then fills the
 * plan's actions from the MyPlanActionsPrefs file for the absolute plan id, because actions are
 * stored apart from the plan map.
 */
package caldarex.core.util.action.data;

import com.chibatching.kotpref.KotprefModel;
import com.cylalor.workouthelper.vo.MyTrainingPlan;

import com.google.gson.Gson;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import java.util.HashMap;
import java.util.Map;

public final class TrainingPlansPrefs extends KotprefModel {
    static final KProperty[] $$delegatedProperties;
    private static String prefKey = "my_training_plans";
    public static final TrainingPlansPrefs INSTANCE;
    private static final ReadWriteProperty trainingPlansJsonDelegate;
    private static final ReadWriteProperty renameCodeDelegate;
    private static final ReadWriteProperty curPlanIdDelegate;

    private TrainingPlansPrefs() {
        super();
    }

    static {
        MutablePropertyReference1Impl trainingPlansJson = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(TrainingPlansPrefs.class), "trainingPlansJson", "getTrainingPlansJson()Ljava/lang/String;");
        Reflection.mutableProperty1(trainingPlansJson);
        MutablePropertyReference1Impl renameCode = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(TrainingPlansPrefs.class), "renameCode", "getRenameCode()I");
        Reflection.mutableProperty1(renameCode);
        MutablePropertyReference1Impl curPlanId = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(TrainingPlansPrefs.class), "curPlanId", "getCurPlanId()J");
        Reflection.mutableProperty1(curPlanId);
        // This order fixes the index each getter passes: 0 is the plans JSON, 1 the rename code
        // and 2 the current plan id.
        $$delegatedProperties = new KProperty[]{trainingPlansJson, renameCode, curPlanId};
        // INSTANCE must exist before the delegates, because they are created through it.
        INSTANCE = new TrainingPlansPrefs();
        trainingPlansJsonDelegate = INSTANCE.stringPref("", "my_training_plans_json", false);
        // Defaults: rename code 1 and current plan id 0.
        renameCodeDelegate = INSTANCE.intPref(1, "my_training_rename_code", true);
        curPlanIdDelegate = INSTANCE.longPref(0L, "current_plan_id_record", true);
    }

    @Override
    public String getKotprefName() {
        return prefKey;
    }

    public final String getTrainingPlansJson() {
        return (String) trainingPlansJsonDelegate.getValue(this, $$delegatedProperties[0]);
    }

    private final Map<Long, MyTrainingPlan> getPlansMap() {
        Map<Long, MyTrainingPlan> map;
        // Empty JSON gives an empty map. Otherwise Gson parses the stored string, and a parse
        // failure is printed and also gives an empty map.
        if (getTrainingPlansJson().length() == 0) {
            map = new HashMap<>();
        } else {
            try {
                // Gson turns the JSON object's string keys into Long ids, and JSON null becomes an
                // empty map.
                Map<Long, MyTrainingPlan> plans = new Gson().fromJson(getTrainingPlansJson(), new PlanMapTypeToken().getType());
                return plans != null ? plans : new HashMap<>();
            } catch (Exception e) {
                e.printStackTrace();
                return new HashMap<>();
            }
        }
        return map;
    }

    public final MyTrainingPlan getPlan(long planId) {
        Map<Long, MyTrainingPlan> plansMap = getPlansMap();
        if (plansMap.isEmpty()) {
            return null;
        }
        MyTrainingPlan plan = plansMap.get(Long.valueOf(planId));
        if (plan == null) {
            return null;
        }
        // Soft-deleted plans are treated like missing ones.
        if (plan.isDeleted()) {
            return null;
        }
        // Example: plan -3 reads its actions from my_plan_actions_3. The plan is freshly decoded
        // on every call, so setting actions here leaves the stored plans JSON unchanged.
        plan.setActions(new MyPlanActionsPrefs(Math.abs(planId)).getPlanActions());
        return plan;
    }
}
