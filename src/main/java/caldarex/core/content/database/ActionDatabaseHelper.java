/*
 * Defines the SQLite file action_mapping.db at schema version 1 with two tables keyed by
 * action_id: action_mapping for each action's JSON and action_download for its version JSON. The
 * static openers build a fresh helper on every call and hand back the database; ActionJsonStore
 * and ActionDownloadStore close it after each operation.
 */
package caldarex.core.content.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ActionDatabaseHelper extends SQLiteOpenHelper {
    public ActionDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public ActionDatabaseHelper(Context contex, String name, int version) {
        this(contex, name, null, version);
    }

    public ActionDatabaseHelper(Context context) {
        this(context, "action_mapping.db", 1);
    }

    public static SQLiteDatabase openReadable(Context context) {
        return new ActionDatabaseHelper(context).getReadableDatabase();
    }

    public static SQLiteDatabase openWritable(Context context) {
        return new ActionDatabaseHelper(context).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // action_id INTEGER PRIMARY KEY makes it the rowid, so an insert with CONFLICT_REPLACE and
        // an existing id overwrites that row.
        sqLiteDatabase.execSQL("CREATE TABLE action_mapping" +
                "(action_id INTEGER PRIMARY KEY," +
                "action_json TEXT," +
                "extra_text TEXT," +
                "extra_long INTEGER," +
                "extra_float REAL);");
        sqLiteDatabase.execSQL("CREATE TABLE action_download" +
                "(action_id INTEGER PRIMARY KEY," +
                "version_json INTEGER NOT NULL," +
                "extra_text TEXT," +
                "extra_long INTEGER," +
                "extra_float REAL);");
    }

    /**
     * Left empty, so raising the version number runs no schema change on existing tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
