package sports.physical.fitness.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import sports.physical.fitness.model.BodyMetric;
import sports.physical.fitness.model.BodyRecord;

/**
 * Weight and height records (weight in lb, height in cm), one row a day, in user_stats.
 */
public class StatsDao {

    public static double getLatestWeight(Context context) {
        return getLatestStat(context).getWeight();
    }

    /** The newest record with a weight; an empty one (weight 0, time 0) when there is none. */
    public static BodyMetric getLatestStat(Context context) {
        BodyMetric stat = new BodyMetric();
        List<BodyRecord> list = query(context, "weight>0", null, "date DESC LIMIT 1");
        if (!list.isEmpty()) {
            stat.setWeight(list.get(0).weight);
            stat.setTimestamp(list.get(0).date);
        }
        return stat;
    }

    /** The newest weight stored up to the end of the day that starts at dayStart. */
    public static double getWeightFrom(Context context, long dayStart) {
        List<BodyRecord> list = query(context, "weight>0 AND date<?",
                new String[]{String.valueOf(DateFormatUtils.truncateToDay(dayStart) + 86400000L)}, "date DESC LIMIT 1");
        return list.isEmpty() ? 0 : list.get(0).weight;
    }

    public static List<BodyRecord> getAllStats(Context context) {
        return query(context, null, null, "date ASC");
    }

    public static List<BodyRecord> getStatsBetween(Context context, long from, long to) {
        return query(context, "date>=? AND date<=?", new String[]{String.valueOf(from), String.valueOf(to)}, "date ASC");
    }

    public static boolean saveWeight(Context context, long time, double weight) {
        return save(context, time, weight, 0, System.currentTimeMillis());
    }

    public static boolean saveStat(Context context, long date, double weight, double height) {
        return save(context, date, weight, height, System.currentTimeMillis());
    }

    public static boolean saveWeightHeight(Context context, long date, double weight, double height) {
        return saveStat(context, date, weight, height);
    }

    public static boolean saveStatRecord(Context context, BodyRecord record) {
        return save(context, record.date, record.weight, record.height, record.timeStamp);
    }

    /** Writes the day's row; a weight or height of 0 or less keeps the value the row has. */
    private static boolean save(Context context, long time, double weight, double height, long timeStamp) {
        long day = DateFormatUtils.truncateToDay(time);
        UserStatsDbHelper helper = new UserStatsDbHelper(context);
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("date", day);
            if (weight > 0) values.put("weight", weight);
            if (height > 0) values.put("height", height);
            values.put("temp1", String.valueOf(timeStamp));
            String[] args = {String.valueOf(day)};
            return db.update("user_stats", values, "date=?", args) > 0 || db.insert("user_stats", null, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) db.close();
            helper.close();
        }
    }

    private static List<BodyRecord> query(Context context, String where, String[] args, String order) {
        List<BodyRecord> list = new ArrayList<>();
        UserStatsDbHelper helper = new UserStatsDbHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query("user_stats", new String[]{"height", "weight", "date", "temp1"}, where, args, null, null, order);
            while (cursor.moveToNext()) {
                String ts = cursor.getString(3);
                list.add(new BodyRecord(cursor.getDouble(0), cursor.getDouble(1), cursor.getLong(2),
                        ts == null ? cursor.getLong(2) : Long.parseLong(ts)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
            helper.close();
        }
        return list;
    }
}
