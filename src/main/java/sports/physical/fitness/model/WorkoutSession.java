/*
 * Records one exercise run as an id, start and end times and a list of pauses, with -1 meaning
 * unset, and converts it to and from JSON objects; getDuration gives the active time between start
 * and end.
 */
package sports.physical.fitness.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutSession implements Serializable {

    public int id = 0;

    public long start = -1;

    public long end = -1;

    public ArrayList<PauseRecord> pauses = new ArrayList<>();

    public WorkoutSession() {
    }

    public WorkoutSession(JSONObject json) {
        parseJson(json);
    }

    private void parseJson(JSONObject json) {
        if (json != null && !json.equals("")) {
            try {

                id = json.getInt("id");
                start = json.getLong("start");
                end = json.getLong("end");

                // A missing pauses key throws here after id, start and end are already set,
                // leaving pauses empty.
                JSONArray pauseArray = json.getJSONArray("pauses");
                for (int i = 0; i < pauseArray.length(); i++) {
                    PauseRecord pause = new PauseRecord(pauseArray.getJSONObject(i));
                    pauses.add(pause);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Subtracts each pause whose both ends are positive from end minus start: start 1000, end 5000
     * and a pause from 2000 to 2500 give 3500; unset times or a negative result give 0.
     */
    public long getDuration() {
        if (start > 0 && end > 0) {

            long duration = end - start;

            for (int i = 0; i < pauses.size(); i++) {
                PauseRecord pr = pauses.get(i);
                if (pr.end > 0 && pr.start > 0) {
                    duration -= (pr.end - pr.start);
                }
            }

            if (duration >= 0) {
                return duration;
            }
        }

        return 0;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Unset sessions serialize as an empty object.
        if (start != -1) {
            try {
                json.put("id", id);
                json.put("start", start);
                json.put("end", end);

                JSONArray pauseArray = new JSONArray();
                for (PauseRecord pause : pauses) {
                    JSONObject pJson = pause.toJson();
                    pauseArray.put(pJson);
                }
                json.put("pauses", pauseArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }


}
