package caldarex.core.util.action.data;

import com.cylalor.kotpref.d_2;
import com.cylalor.workouthelper.vo.ActionItem;

import g.a0.d.o;
import g.a0.d.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-plan preference file "my_plan_actions_<planId>" holding the plan's actions as JSON under
 * "plan_actions", default "".
 */
public final class MyPlanActionsPrefs extends d_2 {
    static final g.e0.g_2[] $$delegatedProperties;
    private final long planId;
    private final String prefKey;
    private final g.b0.b_2 planActionsDelegate;

    static {
        o planActionsJson = new o(x.b(MyPlanActionsPrefs.class), "planActionsJson", "getPlanActionsJson()Ljava/lang/String;");
        x.d(planActionsJson);
        $$delegatedProperties = new g.e0.g_2[]{planActionsJson};
    }

    public MyPlanActionsPrefs(long planId) {
        super(null, null, 3, null);
        this.planId = planId;
        prefKey = "my_plan_actions_" + this.planId;
        planActionsDelegate = y(this, "", "plan_actions", false, false, 12, null);
    }

    @Override
    public String l() {
        return prefKey;
    }

    public final List<ActionItem> getPlanActions() {
        try {
            // Unlike CustomPlanPrefs, empty JSON also goes to the parser. A null result or any
            // exception yields a fresh empty list.
            List<ActionItem> actions = new e.e.d.e_2().j(getPlanActionsJson(), new MyPlanActionListToken().e());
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
