/*
 * Gson type token carrying List<ActionItem>, used to decode a saved plan's stored actions.
 */
package caldarex.core.util.action.data;

import com.cylalor.workouthelper.vo.ActionItem;

import java.util.List;

public final class MyPlanActionListToken extends com.google.gson.reflect.TypeToken<List<ActionItem>> {
    MyPlanActionListToken() {
    }
}
