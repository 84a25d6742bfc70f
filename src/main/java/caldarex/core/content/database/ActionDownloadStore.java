/*
 * Reads and writes the action_download table, which holds one row of version JSON per action_id.
 * Every public method except setListener is synchronized on the class and opens and closes its own
 * database. putVersionValue performs a read-modify-write: it reads through getDownload, merges one
 * key into the JSON, writes with insertDownload, then notifies the static listener. The class-wide
 * lastReadFailed flag, set by getDownload, is how putVersionValue tells a missing row from a
 * failed read.
 */
package caldarex.core.content.database;

import android.database.Cursor;

import caldarex.core.content.ActionResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActionDownloadStore {
    /**
     * Assigned through setListener or directly; while null, writes produce no callback.
     */
    public static ActionChangeListener listener;
    /**
     * Reset at the start of every getDownload call and set to true only if that call threw.
     */
    private static boolean lastReadFailed;

    private static void closeQuietly(android.database.sqlite.SQLiteDatabase database) {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * A row that throws while being read is logged and skipped, so the list can be shorter than
     * the cursor; a null cursor gives an empty list.
     */
    private static List<ActionDownload> readDownloads(Cursor cursor) {
        List<ActionDownload> result = new ArrayList<>();
        if (cursor == null) return result;
        int idIndex = cursor.getColumnIndex("action_id");
        int versionIndex = cursor.getColumnIndex("version_json");
        while (cursor.moveToNext()) {
            try {
                int actionId = cursor.getInt(idIndex);
                String version = cursor.getString(versionIndex);
                result.add(new ActionDownload(actionId, version));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public synchronized static ActionDownload getDownload(int action_id) {
        // Cleared first so a failure from an earlier call is not taken as this call's result.
        lastReadFailed = false;
        android.database.sqlite.SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = ActionDatabaseHelper.openReadable(ActionResource.app);
            String where = "action_id = " + action_id;
            // Limit "1" returns at most one row; the primary key already allows no more.
            cursor = database.query("action_download", new String[]{"action_id", "version_json"}, where, null, null, null, null, "1");
            List<ActionDownload> downloads = readDownloads(cursor);
            if (downloads.size() > 0) {
                return downloads.get(0);
            }
        } catch (Throwable e) {
            lastReadFailed = true;
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            closeQuietly(database);
        }
        // null covers both a missing row and a failed query; lastReadFailed tells them apart.
        return null;
    }

    /**
     * A failure is logged and yields an empty list, the same result as an empty table.
     */
    public synchronized static List<ActionDownload> getAllDownloads() {
        List<ActionDownload> downloads = new ArrayList<>();
        android.database.sqlite.SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = ActionDatabaseHelper.openReadable(ActionResource.app);
            cursor = database.query("action_download", new String[]{"action_id", "version_json"}, null, null, null, null, null, null);
            downloads = readDownloads(cursor);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            closeQuietly(database);
        }
        return downloads;
    }

    /**
     * Returns 1 when the row is written and 0 when the insert fails or throws.
     */
    public synchronized static int insertDownload(ActionDownload download) {
        android.database.sqlite.SQLiteDatabase database = null;
        try {
            database = ActionDatabaseHelper.openWritable(ActionResource.app);
            // CONFLICT_REPLACE turns this into an upsert on action_id; insertWithOnConflict
            // reports failure as -1.
            long rowId = database.insertWithOnConflict("action_download", null, download.toContentValues(), android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
            return rowId == -1 ? 0 : 1;
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeQuietly(database);
        }
    }

    public static void setListener(ActionChangeListener actionChangeListener) {
        listener = actionChangeListener;
    }

    /**
     * 生成version json
     */
    public synchronized static void putVersionValue(int action_id, String key, int value) {
        try {
            ActionDownload d = getDownload(action_id);
            // Stops without writing after a failed read, so stored keys are not replaced by a JSON
            // object holding only the new key.
            if (lastReadFailed) return;
            ActionDownload download = null;
            // A missing row or empty JSON starts a fresh object, e.g. key "color" with value 3
            // gives {"color":3}.
            if (d == null || d.getVersionJson().isEmpty()) {
                JSONObject version = new JSONObject();
                version.put(key, value);
                download = new ActionDownload(action_id, version.toString());
            } else {
                // Merges into the stored object: {"color":3} with key "size" and value 2 becomes
                // {"color":3,"size":2}, and an existing key is overwritten; malformed stored JSON
                // throws, is caught below, and nothing is written.
                JSONObject version = new JSONObject(d.getVersionJson());
                version.put(key, value);
                download = new ActionDownload(action_id, version.toString());
            }
            // No notification is sent when the write fails.
            if (insertDownload(download) == 0) return;
            if (listener != null) {
                // reload is false for the key "attrs" or any key containing "text" (e.g.
                // "title_text") and true otherwise (e.g. "color").
                listener.onActionChanged(action_id, !(key.equals("attrs") || key.contains("text")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
