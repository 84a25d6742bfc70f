/*
 * Opens the local SQLite database and creates its workout and user tables on first use.
 */
package sports.physical.fitness.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SevenMinsDbHelper extends SQLiteOpenHelper {

  private static final String DATABASE_NAME = "sevenmins.db";
  /**
   * SQLiteOpenHelper compares this with the stored version, calling onCreate for a new database
   * and onUpgrade for an older one.
   */
  private static final int DATABASE_VERSION = 1;

  public SevenMinsDbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Both tables share an auto-increment _id, a uid defaulting to 0, text info and an integer
    // time column.
    String sql = "CREATE TABLE workout (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
            + "uid INTEGER DEFAULT 0," + "date INTEGER," + "info TEXT," + "time INTEGER,"
            + "temp1 TEXT," + "temp2 TEXT," + "temp3 TEXT)";
    db.execSQL(sql);

    sql = "CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
            + "uid INTEGER DEFAULT 0," + "info TEXT," + "time INTEGER,"
            + "setting TEXT," + "temp1 TEXT," + "temp2 TEXT," + "temp3 TEXT)";
    db.execSQL(sql);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

}
