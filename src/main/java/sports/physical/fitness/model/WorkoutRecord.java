/*
 * Serializable record of one workout: start and end times, a type and day, a list of ids, the
 * exercise sessions performed, a feel level and calories. The JSONObject constructor rebuilds it
 * and toJson writes it back under the same keys. A startTime of -1 marks a record with nothing to
 * save. Calorie estimation is delegated to CalorieCalculator.
 */
package sports.physical.fitness.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sports.physical.fitness.utils.CalorieCalculator;

public class WorkoutRecord implements Serializable {
    public long endTime;
    public int type;
    public int day;
    public ArrayList<Integer> ids;
    public ArrayList<WorkoutSession> exercises;
    public int feelLevel;
    public double calories;
    public long startTime;

    public WorkoutRecord() {
        // -1 in startTime, endTime and feelLevel marks values not yet set, and toJson checks
        // startTime for this.
        startTime = -1;
        endTime = -1;
        type = 0;
        day = 0;
        ids = new ArrayList<>();
        exercises = new ArrayList<>();
        feelLevel = -1;
        calories = 0d;
    }

    public WorkoutRecord(JSONObject jsonObject) {
        this();
        parseJson(jsonObject);
    }

    private void parseJson(JSONObject jsonObj) {
        if (jsonObj == null || jsonObj.equals("")) {
            return;
        }
        try {
            type = jsonObj.optInt("type", 0);
            // start, end, ids and exercises are required. A missing one throws: fields already
            // read stay set and later fields keep their defaults, so feelLevel and calories are
            // lost whenever any required key is absent.
            startTime = jsonObj.getLong("start");
            // day is optional and stays 0 when absent.
            if (jsonObj.has("day")) {
                day = jsonObj.getInt("day");
            }
            endTime = jsonObj.getLong("end");
            JSONArray idArray = jsonObj.getJSONArray("ids");
            for (int i = 0; i < idArray.length(); i++) {
                ids.add(idArray.getInt(i));
            }
            JSONArray exerciseArray = jsonObj.getJSONArray("exercises");
            for (int j = 0; j < exerciseArray.length(); j++) {
                WorkoutSession session = new WorkoutSession(exerciseArray.getJSONObject(j));
                exercises.add(session);
            }
            feelLevel = jsonObj.optInt("feelLevel", -1);
            calories = jsonObj.optDouble("calories", 0d);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public double computeCalories(Context dataAppContext) {
        return CalorieCalculator.calculateActionCalories(dataAppContext, this);
    }

    public int getExerciseCount() {
        return exercises != null ? exercises.size() : 0;
    }

    public long getTotalDuration() {
        long duration = 0;
        // Sums each session's getDuration in the unit WorkoutSession uses; an empty list gives 0.
        for (int i = 0; i < exercises.size(); i++) {
            duration += exercises.get(i).getDuration();
        }
        return duration;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // A record never given a start time serializes to an empty object rather than to
            // partial data.
            if (startTime != -1) {
                object.put("type", type);
                object.put("start", startTime);
                object.put("day", day);
                object.put("end", endTime);
                JSONArray idArray = new JSONArray();
                for (Integer id : ids) {
                    idArray.put(id);
                }
                object.put("ids", idArray);

                JSONArray exerciseArray = new JSONArray();
                for (WorkoutSession session : exercises) {
                    exerciseArray.put(session.toJson());
                }
                object.put("exercises", exerciseArray);
                object.put("feelLevel", feelLevel);
                object.put("calories", calories);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
