/*
 * Gson type token carrying List<ActionItem>, used to decode a custom plan's stored actions.
 */
package caldarex.core.util.action.data;

import com.cylalor.workouthelper.vo.ActionItem;

import java.util.List;

public final class CustomPlanActionListToken extends com.google.gson.reflect.TypeToken<List<ActionItem>> {
    CustomPlanActionListToken() {
    }
}
