/*
 * Turns a JSON array of action objects into ActionJson records, each pairing the object's
 * action_id with that object's own serialized text; any JSON error yields an empty list instead.
 */
package caldarex.core.net.downloader.action;

import caldarex.core.content.database.ActionJson;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActionJsonParserKt {
    public static final List<ActionJson> parseActionJsonList(String mappingJson) {
        Intrinsics.checkNotNullParameter(mappingJson, "mappingJson");
        try {
            List<ActionJson> actions = new ArrayList<>();
            JSONArray fullJsonArray = new JSONArray(mappingJson);
            int length = fullJsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject actionJSONObject = fullJsonArray.getJSONObject(i);
                String jsonStr = actionJSONObject.toString();
                Intrinsics.checkNotNullExpressionValue(jsonStr, "actionJSONObject.toString()");
                // getInt throws JSONException when action_id is missing or not numeric. The catch
                // below then drops every entry, including ones already parsed.
                int actionId = actionJSONObject.getInt("action_id");
                actions.add(new ActionJson(actionId, jsonStr));
            }
            return actions;
        } catch (JSONException e) {
            // The error is written only in debug mode, and the caller cannot tell a malformed
            // array from an empty one.
            DownloaderLogKt.logError("convertMappingToActionJsonList error", e);
            return CollectionsKt.emptyList();
        }
    }
}
