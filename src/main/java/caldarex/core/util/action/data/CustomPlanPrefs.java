/*
 * Kotpref model for one custom plan's action list, with a separate preference file for each plan
 * id and variant pair. The list is stored as a JSON string under "plan_actions". getPlanActions
 * decodes it with Gson and treats empty, null or unparsable JSON as an empty list.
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

public final class CustomPlanPrefs extends KotprefModel {
    static final KProperty[] $$delegatedProperties;
    private final long planId;
    private final int variant;
    private final String prefKey;
    private final ReadWriteProperty planActionsDelegate;

    static {
        // Property reference read by the delegate. Its index in $$delegatedProperties must match
        // the one getPlanActionsJson passes.
        MutablePropertyReference1Impl planActionsJson = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(CustomPlanPrefs.class), "planActionsJson", "getPlanActionsJson()Ljava/lang/String;");
        Reflection.mutableProperty1(planActionsJson);
        $$delegatedProperties = new KProperty[]{planActionsJson};
    }

    public CustomPlanPrefs(long planId, int variant) {
        super();
        this.planId = planId;
        this.variant = variant;
        // Example: plan 7 with variant 2 uses the preference file custom_workout_plan_7_2.
        prefKey = "custom_workout_plan_" + this.planId + '_' + this.variant;
        // The default is an empty string, so a plan with nothing saved reads as "".
        planActionsDelegate = stringPref("", "plan_actions", false);
    }

    @Override
    public String getKotprefName() {
        return prefKey;
    }

    public final List<ActionItem> getPlanActions() {
        String planActionsJson = getPlanActionsJson();
        // An empty string returns early and never reaches Gson.
        if (planActionsJson.length() == 0) {
            return new ArrayList<>();
        }
        try {
            // JSON null decodes to null and becomes an empty list. Malformed JSON is printed and
            // also gives an empty list.
            List<ActionItem> actions = new Gson().fromJson(planActionsJson, new CustomPlanActionListToken().getType());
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
