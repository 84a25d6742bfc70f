package caldarex.core.util.action.data;

import com.cylalor.kotpref.d_2;
import com.cylalor.workouthelper.vo.MyTrainingPlan;

import g.a0.d.o;
import g.a0.d.x;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton preference file "my_training_plans" holding all plans as one JSON map keyed by plan
 * id, plus a rename code and the current plan id.
 */
public final class TrainingPlansPrefs extends d_2 {
    static final g.e0.g_2[] $$delegatedProperties;
    private static String prefKey = "my_training_plans";
    public static final TrainingPlansPrefs INSTANCE;
    private static final g.b0.b_2 trainingPlansJsonDelegate;
    private static final g.b0.b_2 renameCodeDelegate;
    private static final g.b0.b_2 curPlanIdDelegate;

    private TrainingPlansPrefs() {
        super(null, null, 3, null);
    }

    static {
        o trainingPlansJson = new o(x.b(TrainingPlansPrefs.class), "trainingPlansJson", "getTrainingPlansJson()Ljava/lang/String;");
        x.d(trainingPlansJson);
        o renameCode = new o(x.b(TrainingPlansPrefs.class), "renameCode", "getRenameCode()I");
        x.d(renameCode);
        o curPlanId = new o(x.b(TrainingPlansPrefs.class), "curPlanId", "getCurPlanId()J");
        x.d(curPlanId);
        // The getters index this array, so its order must stay: 0 is the plans JSON.
        $$delegatedProperties = new g.e0.g_2[]{trainingPlansJson, renameCode, curPlanId};
        INSTANCE = new TrainingPlansPrefs();
        d_2 kotPref = INSTANCE;
        // Defaults: plans JSON "", rename code 1, current plan id 0.
        trainingPlansJsonDelegate = y(kotPref, "", "my_training_plans_json", false, false, 12, null);
        renameCodeDelegate = d_2.s(INSTANCE, 1, "my_training_rename_code", true, false, 8, null);
        curPlanIdDelegate = d_2.w(INSTANCE, 0L, "current_plan_id_record", true, false, 8, null);
    }

    @Override
    public String l() {
        return prefKey;
    }

    public final String getTrainingPlansJson() {
        return (String) trainingPlansJsonDelegate.a(this, $$delegatedProperties[0]);
    }

    /**
     * Empty JSON, a null parse result or a parse failure each give a fresh empty map, never null.
     * Every call parses again.
     */
    private final Map<Long, MyTrainingPlan> getPlansMap() {
        Map<Long, MyTrainingPlan> map;
        if (getTrainingPlansJson().length() == 0) {
            map = new HashMap<>();
        } else {
            try {
                Map<Long, MyTrainingPlan> plans = new e.e.d.e_2().j(getTrainingPlansJson(), new PlanMapTypeToken().e());
                return plans != null ? plans : new HashMap<>();
            } catch (Exception e) {
                e.printStackTrace();
                return new HashMap<>();
            }
        }
        return map;
    }

    /**
     * Returns null for an unknown or deleted plan.
     */
    public final MyTrainingPlan getPlan(long planId) {
        Map<Long, MyTrainingPlan> plansMap = getPlansMap();
        if (plansMap.isEmpty()) {
            return null;
        }
        MyTrainingPlan plan = plansMap.get(Long.valueOf(planId));
        if (plan == null) {
            return null;
        }
        if (plan.isDeleted()) {
            return null;
        }
        // Actions are keyed by the absolute id, so plans -5 and 5 share one action list.
        // Math.abs(Long.MIN_VALUE) stays negative.
        plan.setActions(new MyPlanActionsPrefs(Math.abs(planId)).getPlanActions());
        return plan;
    }
}
