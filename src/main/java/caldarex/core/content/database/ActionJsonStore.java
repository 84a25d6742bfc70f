/*
 * Reads, replaces and clears rows of the action_mapping table, each pairing an action_id with its
 * action JSON. Every public method is synchronized on the class, opens and closes its own
 * database, and logs errors rather than throwing them. insertActions writes a whole list inside
 * one transaction and returns how many rows were written.
 */
package caldarex.core.content.database;

import android.database.Cursor;

import caldarex.core.content.ActionResource;

import java.util.ArrayList;
import java.util.List;

public class ActionJsonStore {
    private static void closeQuietly(android.database.sqlite.SQLiteDatabase database) {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Rows that throw on read are logged and skipped; a null cursor gives an empty list.
     */
    private static List<ActionJson> readActions(Cursor cursor) {
        List<ActionJson> result = new ArrayList<>();
        if (cursor == null) return result;
        int idIndex = cursor.getColumnIndex("action_id");
        int jsonIndex = cursor.getColumnIndex("action_json");
        while (cursor.moveToNext()) {
            try {
                int actionId = cursor.getInt(idIndex);
                String actionJson = cursor.getString(jsonIndex);
                result.add(new ActionJson(actionId, actionJson));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Removes every row of the table; failures are only logged.
     */
    public synchronized static void clearMappings() {
        android.database.sqlite.SQLiteDatabase database = null;
        try {
            database = ActionDatabaseHelper.openWritable(ActionResource.app);
            database.delete("action_mapping", null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeQuietly(database);
        }
    }

    /**
     * Returns null both when no row matches and when the query fails.
     */
    public synchronized static ActionJson getAction(int action_id) {
        android.database.sqlite.SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = ActionDatabaseHelper.openReadable(ActionResource.app);
            String where = "action_id = " + action_id;
            cursor = database.query("action_mapping", new String[]{"action_id", "action_json"}, where, null, null, null, null, "1");
            List<ActionJson> actions = readActions(cursor);
            if (actions.size() > 0) {
                return actions.get(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            closeQuietly(database);
        }
        return null;
    }

    /**
     * An error is logged and yields an empty list, the same result as an empty table.
     */
    public synchronized static List<ActionJson> getAllActions() {
        List<ActionJson> actions = new ArrayList<>();
        android.database.sqlite.SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = ActionDatabaseHelper.openReadable(ActionResource.app);
            cursor = db.query("action_mapping", new String[]{"action_id", "action_json"}, null, null, null, null, null, null);
            actions = readActions(cursor);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            closeQuietly(db);
        }
        return actions;
    }

    /**
     * Catching per row keeps one failed insert from ending the batch; returns 1 for a written row
     * and 0 otherwise.
     */
    private static int insertAction(android.database.sqlite.SQLiteDatabase database, ActionJson actionJson) {
        try {
            long rowId = database.insertWithOnConflict("action_mapping", null, actionJson.toContentValues(), android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
            return rowId == -1 ? 0 : 1;
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

    public synchronized static int insertActions(List<ActionJson> actions) {
        int success = 0;
        android.database.sqlite.SQLiteDatabase database = null;
        try {
            database = ActionDatabaseHelper.openWritable(ActionResource.app);
            // With one transaction for the batch, all written rows are committed together at
            // endTransaction.
            database.beginTransaction();
            for (int i = 0; i < actions.size(); i++) {
                success += insertAction(database, actions.get(i));
            }
            // Reached even when some rows returned 0, so the rows that did succeed are committed;
            // for three actions with one failure the method returns 2.
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Commits when marked successful and rolls back otherwise, e.g. a null list throws at
            // actions.size(), rolls back and returns 0; skipped when opening failed and database
            // is still null.
            if (database != null) database.endTransaction();
            closeQuietly(database);
        }
        return success;
    }
}
