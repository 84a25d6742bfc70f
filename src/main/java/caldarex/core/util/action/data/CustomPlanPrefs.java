package caldarex.core.util.action.data;

import com.cylalor.kotpref.d_2;
import com.cylalor.workouthelper.vo.ActionItem;

import g.a0.d.o;
import g.a0.d.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores one custom plan's action list as JSON in its own preference file, named per plan and
 * variant. For example, plan 7 variant 2 gives "custom_workout_plan_7_2".
 */
public final class CustomPlanPrefs extends d_2 {
    static final g.e0.g_2[] $$delegatedProperties;
    private final long planId;
    private final int variant;
    private final String prefKey;
    private final g.b0.b_2 planActionsDelegate;

    static {
        o planActionsJson = new o(x.b(CustomPlanPrefs.class), "planActionsJson", "getPlanActionsJson()Ljava/lang/String;");
        x.d(planActionsJson);
        $$delegatedProperties = new g.e0.g_2[]{planActionsJson};
    }

    public CustomPlanPrefs(long planId, int variant) {
        super(null, null, 3, null);
        this.planId = planId;
        this.variant = variant;
        prefKey = "custom_workout_plan_" + this.planId + '_' + this.variant;
        // Defaults to "" under "plan_actions", which getPlanActions treats as an empty list.
        planActionsDelegate = y(this, "", "plan_actions", false, false, 12, null);
    }

    @Override
    public String l() {
        return prefKey;
    }

    public final List<ActionItem> getPlanActions() {
        String planActionsJson = getPlanActionsJson();
        // Empty JSON skips the parser and returns a fresh empty list.
        if (planActionsJson.length() == 0) {
            return new ArrayList<>();
        }
        try {
            List<ActionItem> actions = new e.e.d.e_2().j(planActionsJson, new CustomPlanActionListToken().e());
            // A null result or any parse exception also yields a fresh empty list, never null.
            return actions != null ? actions : new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public final String getPlanActionsJson() {
        return (String) planActionsDelegate.a(this, $$delegatedProperties[0]);
    }
}
