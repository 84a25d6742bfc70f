/*
 * Reads and writes rows of the SQLite table workout, where each row holds a save time, a user id,
 * a workout date and the sessions as a JSON array in the info column. Each method that touches the
 * database opens its own helper and database, runs one query or write, and closes cursor, database
 * and helper in a finally block, so no connection is kept between calls. The read methods rebuild
 * each row into a WorkoutHistory and then shape the result as a flat list, a map keyed by
 * formatted day, week periods, or the newest session of each exercise type. A save that gets a
 * result other than -1 requests a sync, and caught errors become empty, zero, null or false
 * results.
 */
package sports.physical.fitness.data;

import android.content.ContentValues;
import android.content.Context;
import sports.physical.fitness.service.ClickReceiver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import sports.physical.fitness.model.WorkoutHistory;
import sports.physical.fitness.model.WorkoutPeriod;
import sports.physical.fitness.model.WorkoutRecord;
import sports.physical.fitness.utils.DateFormatter;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.WorkoutCache;

/**
 * Workout database access.
 */
public class WorkoutStore {
    /**
     * Inserts the record when its recordId is -1 and otherwise updates the row whose _id equals
     * recordId; a null record returns false before any database is opened.
     */
    public static boolean saveWorkout(Context context, WorkoutHistory record) {
        SevenMinsDbHelper dbHelper = null;
        SQLiteDatabase db = null;
        // rt stays -1 unless the write call returns: insert gives the new row id or -1 when it
        // fails, while update gives the number of rows it changed.
        long rt = -1;
        if (record == null)
            return false;
        try {
            dbHelper = new SevenMinsDbHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // time stamps the moment of saving and is kept apart from the workout's own date;
            // getExercises orders rows by this column.
            values.put("time",
                    DateFormatUtils.currentTimeMillis());
            String jsonStr = record.toJsonString();
            // When the record yields no JSON, info is left out of the values, so an insert leaves
            // that column unset and an update keeps the text already stored.
            if (jsonStr != null)
                values.put("info", jsonStr);
            values.put("uid", record.userId);
            values.put("date", record.date);

            if (record.recordId == -1) // insert new record
                rt = db.insert("workout", null, values);
            else
                rt = db.update("workout", values,
                        "_id" + "="
                                + record.recordId, null);
            // Reached only when the write call didn't throw, and while the database is still open.
            WorkoutCache.INSTANCE.markRecentStale();
        } catch (Exception e) {
            EventLogger2.logErrorEvent(context, "DataBaseUtils-1", e, false);
            e.printStackTrace();
        } finally {
            // The database is closed before its helper, on both the success and the failure path.
            if (db != null)
                db.close();
            if (dbHelper != null)
                dbHelper.close();
        }
        // Sync is requested only after the database and helper are closed, and only when rt was
        // set by the write.
        if (rt != -1) ClickReceiver.requestSync(context);
        return rt != -1;
    }

    /**
     * Splits every row into Sunday-to-Saturday periods, newest week first, and adds each row's
     * non-null sessions and its totalTime to the period that holds it.
     */
    public static List<WorkoutPeriod> getWeekGroups(Context context) {
        List<WorkoutPeriod> weekGroups = new ArrayList<WorkoutPeriod>();
        SevenMinsDbHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            dbHelper = new SevenMinsDbHelper(context);
            db = dbHelper.getReadableDatabase();
            // Sorting by date descending keeps all rows of one week next to each other, which the
            // single lastWeek check below depends on.
            cursor = db.query("workout", null, null, null,
                    null, null, "date desc");
            WorkoutPeriod lastWeek = null;
            // Returning here still runs the finally block, so everything is closed and an empty
            // list comes back.
            if (cursor == null)
                return weekGroups;

            while (cursor.moveToNext()) {
                int colId = cursor
                        .getColumnIndex("_id");
                int id = cursor.getInt(colId);
                int colDate = cursor.getColumnIndex(
                        "date");
                long date = cursor.getLong(colDate);
                int colUid = cursor.getColumnIndex(
                        "uid");
                int uid = cursor.getInt(colUid);
                JSONArray jsonRecord = null;
                int colJsonInfo = cursor.getColumnIndex(
                        "info");
                String jsonInfo = cursor.getString(colJsonInfo);
                // A null, empty or literal null info value means no sessions JSON; malformed text
                // throws a JSONException that ends the loop through the catch, so only the periods
                // built so far are returned.
                if (jsonInfo != null && !jsonInfo.equals("")
                        && !jsonInfo.equals("null"))
                    jsonRecord = new JSONArray(jsonInfo);
                WorkoutHistory r = new WorkoutHistory(context,
                        id, uid, date, jsonRecord);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(date);
                // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so adding 1 - day moves back
                // to Sunday, then the time is set to the start of that day; a Wednesday (4) moves
                // back 3 days.
                cal.add(Calendar.DAY_OF_MONTH,
                        1 - cal.get(Calendar.DAY_OF_WEEK));
                cal.setTimeInMillis(DateFormatUtils.truncateToDay(cal.getTimeInMillis()));
                long weekStart = cal.getTimeInMillis();
                // 7 minus DAY_OF_WEEK moves forward to Saturday, day 7; from Sunday, day 1, that
                // adds 6 days, and the time is then set to the last millisecond of that day.
                cal.add(Calendar.DAY_OF_MONTH,
                        7 - cal.get(Calendar.DAY_OF_WEEK));
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                cal.set(Calendar.MILLISECOND, 999);
                long weekEnd = cal.getTimeInMillis();
                // A new period is added only when lastWeek is absent or rejects this row's date;
                // since its bounds come from this row, the following rows of the same week join
                // it, and weeks with no rows get no period.
                if (lastWeek == null || !lastWeek.isInRange(date)) {
                    lastWeek = new WorkoutPeriod(weekStart, weekEnd);
                    weekGroups.add(lastWeek);
                }
                for (WorkoutRecord session : r.getSessions()) {
                    if (session != null) {
                        lastWeek.addRecord(session);
                    }
                }
                // totalTime is added once per row, on top of the sessions added one by one above.
                lastWeek.total += r.totalTime;
            }
        } catch (Exception e) {
            EventLogger2.logErrorEvent(context, "DataBaseUtils-3", e, false);
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
            if (dbHelper != null)
                dbHelper.close();
        }
        return weekGroups;
    }

    /**
     * Returns one WorkoutHistory per row, ordered by date ascending when isAsc is true and
     * descending otherwise; after a failure the rows read so far are still returned.
     */
    public static List<WorkoutHistory> getWorkouts(Context context,
                                                           boolean isAsc) {
        List<WorkoutHistory> recordObjs = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SevenMinsDbHelper dbHelper = null;
        try {
            dbHelper = new SevenMinsDbHelper(context);
            db = dbHelper.getReadableDatabase();
            String order = "date";
            order += isAsc ? " asc" : " desc";
            cursor = db.query("workout", null, null, null,
                    null, null, order);
            if (cursor == null)
                return recordObjs;
            while (cursor.moveToNext()) {
                int colId = cursor
                        .getColumnIndex("_id");
                int id = cursor.getInt(colId);
                int colData = cursor.getColumnIndex(
                        "date");
                long date = cursor.getLong(colData);
                int colUid = cursor.getColumnIndex(
                        "uid");
                int uid = cursor.getInt(colUid);
                JSONArray jsonRecord = null;
                int colJsonInfo = cursor.getColumnIndex(
                        "info");
                String jsonInfo = cursor.getString(colJsonInfo);
                if (jsonInfo != null && !jsonInfo.equals("")
                        && !jsonInfo.equals("null"))
                    jsonRecord = new JSONArray(jsonInfo);
                WorkoutHistory r = new WorkoutHistory(context, id, uid,
                        date, jsonRecord);
                recordObjs.add(r);
            }
        } catch (Exception e) {
            EventLogger2.logErrorEvent(context, "DataBaseUtils-3", e, false);
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
            if (dbHelper != null)
                dbHelper.close();
        }
        return recordObjs;
    }

    /**
     * Both bounds are inclusive millisecond values. Keys are the dates formatted by DateFormatter,
     * so rows whose dates format alike share one key and the row read later replaces the earlier
     * one; with date descending, that is the older row.
     */
    public static Map<String, WorkoutHistory> getWorkoutsBetween(Context context,
                                                                         long sDate, long eDate) {
        Map<String, WorkoutHistory> recordObjs = new HashMap<String, WorkoutHistory>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SevenMinsDbHelper dbHelper = null;
        try {
            dbHelper = new SevenMinsDbHelper(context);
            db = dbHelper.getReadableDatabase();
            // The two bounds are longs joined straight into the where clause and compared against
            // the date column.
            String where = "date" + " >= " + sDate
                    + " and " + "date" + " <= " + eDate;
            cursor = db.query("workout", null, where, null,
                    null, null, "date desc");
            if (cursor == null)
                return recordObjs;
            while (cursor.moveToNext()) {
                int colId = cursor
                        .getColumnIndex("_id");
                int id = cursor.getInt(colId);
                int colData = cursor.getColumnIndex(
                        "date");
                long date = cursor.getLong(colData);
                int colUid = cursor.getColumnIndex(
                        "uid");
                int uid = cursor.getInt(colUid);
                JSONArray jsonRecord = null;
                int colJsonInfo = cursor.getColumnIndex(
                        "info");
                String jsonInfo = cursor.getString(colJsonInfo);
                if (jsonInfo != null && !jsonInfo.equals("")
                        && !jsonInfo.equals("null"))
                    jsonRecord = new JSONArray(jsonInfo);
                WorkoutHistory r = new WorkoutHistory(context, id, uid,
                        date, jsonRecord);
                String dateStr = DateFormatter.formatDate(date);
                recordObjs.put(dateStr, r);
            }
        } catch (Exception e) {
            EventLogger2.logErrorEvent(context, "DataBaseUtils-4", e, false);
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
            if (dbHelper != null)
                dbHelper.close();
        }
        return recordObjs;
    }

    /**
     * Reads every row, newest save time first, then keeps one session per exercise type; an empty
     * table or a failed query gives an empty list.
     */
    public static ArrayList<WorkoutRecord> getExercises(Context context) {
        ArrayList<WorkoutRecord> exercises = new ArrayList<WorkoutRecord>();
        List<WorkoutHistory> recordObjs = new ArrayList<WorkoutHistory>();
        SQLiteDatabase db = null;
        SevenMinsDbHelper dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = new SevenMinsDbHelper(context);
            db = dbHelper.getReadableDatabase();
            // Ordering by time rather than date lets the most recently saved row win for a type,
            // even when it holds an earlier workout date.
            cursor = db.query("workout", null, null, null,
                    null, null, "time desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int colId = cursor.getColumnIndex(
                            "_id");
                    int id = cursor.getInt(colId);
                    int colUid = cursor.getColumnIndex(
                            "uid");
                    int uid = cursor.getInt(colUid);
                    JSONArray jsonRecord = null;
                    int colJsonInfo = cursor.getColumnIndex(
                            "info");
                    String jsonInfo = cursor.getString(colJsonInfo);
                    int colData = cursor.getColumnIndex(
                            "date");
                    long date = cursor.getLong(colData);
                    if (jsonInfo != null && !jsonInfo.equals("")
                            && !jsonInfo.equals("null"))
                        jsonRecord = new JSONArray(jsonInfo);
                    WorkoutHistory r = new WorkoutHistory(context, id, uid,
                            date, jsonRecord);
                    recordObjs.add(r);
                }

            }
        } catch (Exception e) {
            EventLogger2.logErrorEvent(context, "DataBaseUtils-2", e, false);
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
            if (dbHelper != null)
                dbHelper.close();
        }
        // Latest session per exercise type, in order of first appearance
        LinkedHashMap<Integer, WorkoutRecord> exerciseMap = new LinkedHashMap<Integer, WorkoutRecord>();
        if (recordObjs.size() > 0) {
            for (WorkoutHistory re : recordObjs) {
                // Rows whose info was empty still have a history here, and their sessions field is
                // iterated directly.
                if (re != null)
                    for (WorkoutRecord session : re.sessions) {
                        if (session != null) {
                            // Keys keep the order in which a type first appears (newest row first,
                            // as sorted by time), and only the first session seen for a type is
                            // kept, so it comes from the row with the newest time.
                            if (!exerciseMap.containsKey(session.type))
                                exerciseMap.put(session.type, session);
                        }
                    }
            }
        }
        // Each type key maps to exactly one session, so the list holds one entry per type in the
        // key order.
        for (int t : exerciseMap.keySet()) {
            exercises.add(exerciseMap.get(t));
        }

        return exercises;
    }

    /**
     * Counts all rows with count(*), which returns one row even for an empty table, giving 0
     * there; any failure also yields 0 and is only printed, not logged as an event.
     */
    public static int getWorkoutCount(Context context) {
        int result = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SevenMinsDbHelper dbHelper = null;
        try {
            dbHelper = new SevenMinsDbHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("select count(*) as count  from workout", null);

            // The getCount check guards moveToFirst and getInt, so result keeps 0 when the cursor
            // holds no row.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex("count");
                result = cursor.getInt(index);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return result;
    }

    /**
     * Matches the date column exactly, so only a row stored with the same millisecond value is
     * found; when several match, the last one read is returned, and null comes back when none
     * does.
     */
    public static WorkoutHistory getWorkoutByDate(Context context, long date) {
        WorkoutHistory result = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SevenMinsDbHelper dbHelper = null;
        try {
            dbHelper = new SevenMinsDbHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.query("workout", null, "date" + " = " + date, null,
                    null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int colId = cursor.getColumnIndex(
                            "_id");
                    int id = cursor.getInt(colId);
                    int colUid = cursor.getColumnIndex(
                            "uid");
                    int uid = cursor.getInt(colUid);
                    JSONArray jsonRecord = null;
                    int colJsonInfo = cursor.getColumnIndex(
                            "info");
                    String jsonInfo = cursor.getString(colJsonInfo);
                    if (jsonInfo != null && !jsonInfo.equals("")
                            && !jsonInfo.equals("null"))
                        jsonRecord = new JSONArray(jsonInfo);
                    // The date argument is passed instead of reading the column, since the where
                    // clause makes the two equal.
                    WorkoutHistory r = new WorkoutHistory(context, id, uid,
                            date, jsonRecord);
                    result = r;
                }
            }

        } catch (Exception e) {
            EventLogger2.logErrorEvent(context, "DataBaseUtils-2", e, false);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return result;
    }

    /**
     * Counts sessions in histories dated from the start of the current week up to now, summing the
     * session list of each entry in getWorkoutsBetween's map; rows that share a formatted date add
     * only once, as only one of them stays in the map.
     */
    public static int getWeekSetCount(Context context) {
        int count = 0;
        long weekStart = DateFormatUtils.getWeekStartMillis();
        long currentTimeStamp = System.currentTimeMillis();

        Map<String, WorkoutHistory> workoutMap = getWorkoutsBetween(context,
                weekStart, currentTimeStamp);
        // An empty map, including one returned after a failed query, leaves the count at 0.
        for (String date : workoutMap.keySet()) {
            WorkoutHistory history = workoutMap.get(date);
            count += history.getSessions().size();
        }
        return count;
    }
}
