/*
 * Builds one history record from a JSON array of session entries: each entry holding a start key
 * becomes a WorkoutRecord, adds to the running totals and joins sessions, which is kept ordered
 * with the newest start first. calculateDuration and getLevel read those sessions back, and toJson
 * and toJsonString write them out again, with or without the record's date, user id and record id.
 */
package sports.physical.fitness.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutHistory {
    public int userId;

    public long date;

    public int recordId = -1;

    public WorkoutHistory(Context context, int recordId, int userId, long date, JSONArray data) {
        this.recordId = recordId;
        this.userId = userId;
        this.date = date;

        parseSessions(context, data);
    }

    /**
     * Field initializers run before the constructor body, so sessions and both totals exist when
     * parseSessions is called even though they are declared below the constructor.
     */
    public ArrayList<WorkoutRecord> sessions = new ArrayList<>();
    public long totalTime = 0;
    /**
     * Sums what computeCalories returns for each parsed entry.
     */
    public long totalMinutes = 0;

    /**
     * A null array leaves sessions empty; one malformed entry throws and stops the loop, keeping
     * only entries parsed before it, and entries with neither key are skipped.
     */
    private void parseSessions(Context context, JSONArray data) {
        if (data != null) {
            try {
                ArrayList<Long> endList = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject json = data.getJSONObject(i);

                    // Parse 'start' trigger.
                    if (json.has("start")) {
                        WorkoutRecord workoutData = new WorkoutRecord(json);
                        totalTime += workoutData.getTotalDuration();
                        totalMinutes += workoutData.computeCalories(context);
                        sessions.add(workoutData);

                        SessionComparator comparator = new SessionComparator();
                        // Sorting after each add keeps sessions ordered at every step.
                        Collections.sort(sessions, comparator);
                    } else if (json.has("end_time")) {
                        endList.add(json.getLong("end_time"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public long getDate() {
        return date;
    }

    public ArrayList<WorkoutRecord> getSessions() {
        return sessions;
    }

    /**
     * Adds end minus start of each exercise in each session, without deducting pauses; any
     * exception is printed and the sum so far is returned.
     */
    public long calculateDuration() {
        long duration = 0;
        try {
            if (sessions != null) {
                for (WorkoutRecord session : sessions) {
                    for (WorkoutSession exerciseRecord : session.exercises) {
                        duration += exerciseRecord.end - exerciseRecord.start;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Returns the first session's type, which after sorting belongs to the latest-starting
     * session, and 11 when there is none.
     */
    public int getLevel() {
        try {
            if (sessions != null && sessions.size() > 0) {
                WorkoutRecord firstSession = sessions.get(0);
                if (firstSession != null) {
                    return firstSession.type;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 11;
    }

    public JSONObject toJson() {
        JSONObject historyJson = new JSONObject();
        try {
            historyJson.put("date", date);
            historyJson.put("uid", userId);
            historyJson.put("_id", recordId);

            JSONArray sessionsJson = new JSONArray();
            for (WorkoutRecord session : sessions) {
                sessionsJson.put(session.toJson());
            }
            historyJson.put("list", sessionsJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historyJson;
    }

    /**
     * Writes only the sessions array, without date, uid or _id.
     */
    public String toJsonString() {
        JSONArray jsonArray = new JSONArray();
        for (WorkoutRecord session : sessions) {
            jsonArray.put(session.toJson());
        }
        return jsonArray.toString();
    }

    /**
     * Orders by startTime descending: starts 100 and 200 sort as 200, 100, and equal starts
     * compare as 0.
     */
    class SessionComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            WorkoutRecord session1 = (WorkoutRecord) o1;
            WorkoutRecord session2 = (WorkoutRecord) o2;

            return session2.startTime > session1.startTime ? 1 : (session2.startTime < session1.startTime ? -1 : 0);
        }
    }

}
