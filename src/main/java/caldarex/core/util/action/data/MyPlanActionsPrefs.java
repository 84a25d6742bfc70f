/*
 * Kotpref model for the action list of one saved training plan, with one preference file for each
 * plan id. The list is held as JSON under "plan_actions" with an empty-string default, and
 * getPlanActions decodes it with Gson into ActionItem objects.
 */
package caldarex.core.util.action.data;

import com.chibatching.kotpref.KotprefModel;
import com.cylalor.workouthelper.vo.ActionItem;

import com.google.gson.Gson;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import java.util.ArrayList;
import java.util.List;

public final class MyPlanActionsPrefs extends KotprefModel {
    static final KProperty[] $$delegatedProperties;
    private final long planId;
    private final String prefKey;
    private final ReadWriteProperty planActionsDelegate;

    static {
        MutablePropertyReference1Impl planActionsJson = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(MyPlanActionsPrefs.class), "planActionsJson", "getPlanActionsJson()Ljava/lang/String;");
        Reflection.mutableProperty1(planActionsJson);
        $$delegatedProperties = new KProperty[]{planActionsJson};
    }

    public MyPlanActionsPrefs(long planId) {
        super();
        this.planId = planId;
        // Example: plan 15 uses my_plan_actions_15. TrainingPlansPrefs passes the absolute id, so
        // its lookups for plans 15 and -15 both read this file.
        prefKey = "my_plan_actions_" + this.planId;
        planActionsDelegate = stringPref("", "plan_actions", false);
    }

    @Override
    public String getKotprefName() {
        return prefKey;
    }

    public final List<ActionItem> getPlanActions() {
        try {
            // There is no empty-string check here. Gson returns null for empty input, and that
            // becomes an empty list, as does any parse failure after printing.
            List<ActionItem> actions = new Gson().fromJson(getPlanActionsJson(), new MyPlanActionListToken().getType());
            return actions != null ? actions : new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public final String getPlanActionsJson() {
        return (String) planActionsDelegate.getValue(this, $$delegatedProperties[0]);
    }
}
