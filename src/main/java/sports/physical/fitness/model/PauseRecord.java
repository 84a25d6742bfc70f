/*
 * Stores one pause as start and end times, -1 meaning unset, and converts it to and from JSON
 * objects.
 */
package sports.physical.fitness.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PauseRecord implements Serializable {
    public long start = -1, end = -1;

    public PauseRecord() {
    }

    public PauseRecord(JSONObject json) {
        parseJson(json);
    }

    /**
     * Uses getLong, so a missing or non-numeric key throws; the exception is printed, and start
     * may already be set while end stays -1.
     */
    private void parseJson(JSONObject json) {
        if (json != null && !json.equals("")) {
            try {
                start = json.getLong("start");
                end = json.getLong("end");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty object while start is -1, so unset pauses serialize as {}.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        if (start != -1) {
            try {
                json.put("start", start);
                json.put("end", end);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
