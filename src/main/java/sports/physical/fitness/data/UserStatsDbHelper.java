/*
 * Opens the version 1 SQLite database for user statistics and creates its user_stats table when
 * the file is first made; onUpgrade does nothing.
 */
package sports.physical.fitness.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserStatsDbHelper extends SQLiteOpenHelper {
    public UserStatsDbHelper(Context context) {
        super(context, "sevenmins_userstats.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Rows without measurements keep weight and height 0 and feel -1.
        database.execSQL("CREATE TABLE user_stats (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,uid INTEGER DEFAULT 0,date INTEGER,weight REAL DEFAULT 0,height REAL DEFAULT 0,feel INTEGER DEFAULT -1,note TEXT,temp1 TEXT,temp2 TEXT,temp3 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
